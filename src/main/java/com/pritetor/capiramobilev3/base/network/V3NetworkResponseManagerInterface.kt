package com.pritetor.capiramobilev3.base.network

import com.pritetor.capiramobilev3.account.data.V3AccountItemsResponse
import com.pritetor.capiramobilev3.account.data.V3AccountRequestResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryResponse
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.alerts.data.V3AlertsResponse

/**
 * Receives the account and alert results that V3NetworkResponseManager routes. Holds and checkout
 * actions answer with the changed list, so they arrive through handleAccountGetHolds and
 * handleAccountGetCheckouts.
 */
interface V3NetworkResponseManagerInterface {
    fun handleAccountLogin(response: V3AccountRequestResponse, password: String?)
    fun handleSilentRefreshPatronList(responses: List<V3AccountRequestResponse>, alerts: List<Alerts>)
    fun handleAccountGetSummary(response: V3AccountSummaryResponse)
    fun handleAccountGetFinesFees(response: V3AccountItemsResponse, isAdditional: Boolean)
    fun handleAccountGetCheckouts(response: V3AccountItemsResponse, isAdditional: Boolean)
    fun handleAccountGetHolds(response: V3AccountItemsResponse, isAdditional: Boolean)
    fun handleAccountGetReadingHistory(response: V3AccountItemsResponse, isAdditional: Boolean)
    fun handleAlertsRegister(response: V3AlertsResponse, isSilentRequest: Boolean, navigateBackOnSave: Boolean)
    fun handleAlertsRetrieve(response: V3AlertsResponse)
    /** A failed call; repeat is true for a call dropped inside the failure window. */
    fun handleFailedNetworkCall(e: Exception?, repeat: Boolean)
}
