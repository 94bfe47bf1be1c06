package com.pritetor.capiramobilev3.account.data

import com.pritetor.capiramobilev3.alerts.data.Alerts

/** A stored account; password is the PIN that was sent at login, kept to refresh the account. */
data class V3PatronAccount(
    val name: String? = null,
    val barcode: String? = null,
    var password: String? = null,
    val expirationDate: String? = null
)

/** One request type for every account call: the patron's barcode and PIN, and the items acted on. */
data class V3AccountRequest(
    val parameters: V3AccountParameters = V3AccountParameters(),
    val itemIds: List<String>? = null,
    val pickupLocation: String? = null
)

data class V3AccountParameters(val barcode: String? = null, val password: String? = null)

data class V3AccountRequestResponse(val responseData: V3AccountResponseData? = null)

data class V3AccountResponseData(val patron: V3PatronAccount? = null)

data class V3AccountSummaryResponse(val summaryResponseData: V3AccountSummary? = null)

data class V3AccountSummary(val alerts: List<Alerts>? = null)

/** A fine, checkout, hold or reading-history entry; amount is a fine's, date a due or read date. */
data class V3AccountItem(
    val id: String? = null,
    val title: String? = null,
    val amount: Double? = null,
    val date: String? = null,
    val status: String? = null
)

/** The account's fines, checkouts, holds or history; an action answers with the list it changed. */
data class V3AccountItemsResponse(val message: String? = null, val items: List<V3AccountItem>? = null)

fun getExamplePatronAccount() = V3PatronAccount("John Smith", "123123123", "1234", "06/01/2027")

fun getExamplePatronAccountList() = listOf(getExamplePatronAccount(), V3PatronAccount("Jane Doe", "456456456", "4321"))
