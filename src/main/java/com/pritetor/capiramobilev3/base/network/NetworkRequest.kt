/*
 * Gives each server call one request type that carries its body plus any extra values the response
 * side needs back. For example, AccountPlaceHold keeps the patron and pickup location for
 * V3NetworkResponseManager.handleAccountPlaceHold to log, and ConfigLastUpdated keeps the force
 * flag for handleConfigLastUpdated. Because the class is sealed, a when over it with no else
 * branch must name every kind. Adding a kind therefore forces each such when to handle it.
 */
package com.pritetor.capiramobilev3.base.network

import com.pritetor.capiramobilev3.account.data.V3AccountRequest
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRequest
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.catalog.network.V3CatalogRequest

/** One kind per call that V3NetworkCaller.request makes. */
sealed class NetworkRequest {
    /**
     * forceDownloadConfig is passed unchanged to V3NetworkResponseManager.handleConfigLastUpdated.
     */
    data class ConfigLastUpdated(val request: V3ConfigRequest, val forceDownloadConfig: Boolean) : NetworkRequest()
    data class ConfigJSONString(val request: V3ConfigRequest) : NetworkRequest()
    data class AccountLogin(val request: V3AccountRequest) : NetworkRequest()
    data class SilentErrorLogReport(val request: V3LogRequest) : NetworkRequest()
    data class SilentLogReport(val request: V3LogRequest) : NetworkRequest()
    /**
     * Holds one request per stored account. Their responses come back together as a list,
     * alongside the alerts, in handleSilentRefreshPatronList.
     */
    data class SilentRefreshPatronList(val requests: List<V3AccountRequest>) : NetworkRequest()
    data class AccountGetSummary(val request: V3AccountRequest) : NetworkRequest()
    data class AccountGetFinesFees(val request: V3AccountRequest) : NetworkRequest()
    data class AccountGetCheckouts(val request: V3AccountRequest) : NetworkRequest()
    data class AccountGetHolds(val request: V3AccountRequest) : NetworkRequest()
    data class AccountGetReadingHistory(val request: V3AccountRequest) : NetworkRequest()
    data class AccountSelfCheckout(val request: V3AccountRequest) : NetworkRequest()
    data class AccountHoldsSuspendItems(val request: V3AccountRequest) : NetworkRequest()
    /**
     * The two dates become the startDate and endDate query parameters on the holds/suspend
     * endpoint.
     */
    data class AccountHoldsSuspendItemsWithDate(val request: V3AccountRequest, val startDate: String, val endDate: String) : NetworkRequest()
    data class AccountHoldsUnSuspendItems(val request: V3AccountRequest) : NetworkRequest()
    data class AccountHoldsCancelItems(val request: V3AccountRequest) : NetworkRequest()
    data class AccountHoldsModifyPickupLocation(val request: V3AccountRequest) : NetworkRequest()
    data class AccountPlaceHold(val request: V3AccountRequest, val patron: V3PatronAccount, val pickupLocation: PickupLocations) : NetworkRequest()
    data class AccountCheckoutsRenewItems(val request: V3AccountRequest) : NetworkRequest()
    data class AccountCheckoutsRenewAllItems(val request: V3AccountRequest) : NetworkRequest()
    /**
     * Both flags are passed unchanged to handleAlertsRegister.
     */
    data class AlertsRegister(val request: V3AlertsRequest, val isSilentRequest: Boolean, val navigateBackOnSave: Boolean) : NetworkRequest()
    data class AlertsRetrieve(val request: V3AlertsRequest) : NetworkRequest()
    data class CatalogSearchISBN(val request: V3CatalogRequest) : NetworkRequest()
    /**
     * The carousel calls take no body, so these are data objects.
     */
    data object CatalogAllCarouselItems : NetworkRequest()
    data object CatalogHomeCarouselItems : NetworkRequest()
    data class CatalogItemSimilar(val request: V3CatalogRequest) : NetworkRequest()
    data class CatalogItemRecommendations(val request: V3CatalogRequest) : NetworkRequest()
    data class CatalogItemDetails(val request: V3CatalogRequest) : NetworkRequest()
    data class CatalogSearchResults(val request: V3CatalogRequest) : NetworkRequest()
    /**
     * On the response side, this differs from CatalogSearchResults only in the flag:
     * handleCatalogAdditionalSearchResults passes true.
     */
    data class CatalogAdditionalSearchResults(val request: V3CatalogRequest) : NetworkRequest()
}

/**
 * Serves as the body of both config calls, lastUpdated and the full config.
 */
data class V3ConfigRequest(val appCode: String, val libCode: String)

/**
 * uuid may be left null.
 */
data class V3LogRequest(val message: String, val uuid: String? = null)
