/*
 * Forwards each result that V3NetworkCaller produces. Config results go to ConfigStateHolder;
 * account and alert results go to the listener set by setInterface, and catalog results go to the
 * one set by setCatalogInterface. Until a listener is set, results meant for it are dropped by the
 * safe call. Many action handlers reuse the list handlers with isAdditional false, so a renew or
 * hold change reaches the listener as a fresh list. V3NetworkCaller is taken through a Provider
 * and resolved only when a config download is launched.
 */
package com.pritetor.capiramobilev3.base.network

import com.pritetor.capiramobilev3.account.data.V3AccountItemsResponse
import com.pritetor.capiramobilev3.account.data.V3AccountRequestResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryResponse
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.alerts.data.V3AlertsResponse
import com.pritetor.capiramobilev3.base.config.ConfigState
import com.pritetor.capiramobilev3.base.config.ConfigStateHolder
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.base.data.V3ConfigLastUpdateResponse
import com.pritetor.capiramobilev3.base.data.V3Logger
import com.pritetor.capiramobilev3.catalog.network.V3CarouselsResponse
import com.pritetor.capiramobilev3.catalog.network.V3CatalogItemsResponse
import com.pritetor.capiramobilev3.catalog.network.V3NetworkCatalogResponseManagerInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/** Routes each result of V3NetworkCaller: config to ConfigStateHolder, the rest to the registered listeners. */
@Singleton
class V3NetworkResponseManager @Inject constructor(
    private val configStateHolder: ConfigStateHolder,
    private val v3NetworkInterfaceManager: V3NetworkInterfaceManager,
    private val v3NetworkCaller: Provider<V3NetworkCaller>
) {
    /**
     * Each slot holds one listener; calling the setter again replaces it rather than adding a
     * second.
     */
    private var networkInterface: V3NetworkResponseManagerInterface? = null
    private var catalogInterface: V3NetworkCatalogResponseManagerInterface? = null

    fun setInterface(networkInterface: V3NetworkResponseManagerInterface) {
        this.networkInterface = networkInterface
    }

    fun setCatalogInterface(networkInterface: V3NetworkCatalogResponseManagerInterface) {
        catalogInterface = networkInterface
    }

    /**
     * ConfigStateHolder decides whether a download is needed and runs the lambda only in that
     * case. The request is built from its current appcode and libcode.
     */
    fun handleConfigLastUpdated(response: V3ConfigLastUpdateResponse, forceDownloadConfig: Boolean) {
        configStateHolder.handleConfigLastUpdated(response, forceDownloadConfig) {
            val request = V3ConfigRequest(configStateHolder.appcode, configStateHolder.libcode)
            // Each download runs in a new IO scope that is not tied to any lifecycle, so leaving
            // the screen does not cancel it.
            CoroutineScope(Dispatchers.IO).launch {
                // isConfigRequest is set to true for the config download.
                v3NetworkCaller.get().request(NetworkRequest.ConfigJSONString(request), isConfigRequest = true)
            }
        }
    }

    fun handleConfigString(response: Response<ResponseBody>) {
        // restartRetrofit goes along as a callback, so that calls after a new config can be built
        // on the host that config names.
        configStateHolder.handleConfigString(response, v3NetworkInterfaceManager::restartRetrofit)
    }

    fun handleAccountLogin(response: V3AccountRequestResponse, password: String?) {
        networkInterface?.handleAccountLogin(response, password)
    }

    fun handleSilentRefreshPatronList(responses: List<V3AccountRequestResponse>, alerts: List<Alerts>) {
        networkInterface?.handleSilentRefreshPatronList(responses, alerts)
    }

    fun handleAccountGetSummary(response: V3AccountSummaryResponse) {
        networkInterface?.handleAccountGetSummary(response)
    }

    /**
     * isAdditional comes from the caller and tells the listener whether this is a further page of
     * the list.
     */
    fun handleAccountGetFinesFees(response: V3AccountItemsResponse, isAdditional: Boolean) {
        networkInterface?.handleAccountGetFinesFees(response, isAdditional)
    }

    fun handleAccountGetCheckouts(response: V3AccountItemsResponse, isAdditional: Boolean) {
        networkInterface?.handleAccountGetCheckouts(response, isAdditional)
    }

    fun handleAccountGetHolds(response: V3AccountItemsResponse, isAdditional: Boolean) {
        networkInterface?.handleAccountGetHolds(response, isAdditional)
    }

    fun handleAccountGetReadingHistory(response: V3AccountItemsResponse, isAdditional: Boolean) {
        networkInterface?.handleAccountGetReadingHistory(response, isAdditional)
    }

    /**
     * A self-checkout reply is handled as a fresh checkout list.
     */
    fun handleAccountSelfCheckout(response: V3AccountItemsResponse) = handleAccountGetCheckouts(response, false)

    /**
     * Each holds action below, suspend, unsuspend, cancel and pickup change, is handled as a fresh
     * holds list.
     */
    fun handleAccountHoldsSuspendItems(response: V3AccountItemsResponse) = handleAccountGetHolds(response, false)

    fun handleAccountHoldsUnSuspendItems(response: V3AccountItemsResponse) = handleAccountGetHolds(response, false)

    fun handleAccountHoldsCancelItems(response: V3AccountItemsResponse) = handleAccountGetHolds(response, false)

    fun handleAccountHoldsModifyPickupLocation(response: V3AccountItemsResponse) = handleAccountGetHolds(response, false)

    /**
     * The patron and pickup location are only logged; the response itself goes on as a fresh holds
     * list.
     */
    fun handleAccountPlaceHold(response: V3AccountItemsResponse, patron: V3PatronAccount, pickupLocation: PickupLocations) {
        logger.Function("handleAccountPlaceHold").logAction("Hold for ${patron.name} at ${pickupLocation.name}")
        handleAccountGetHolds(response, false)
    }

    /**
     * Renew and renew-all replies are both handled as a fresh checkout list.
     */
    fun handleAccountCheckoutsRenewItems(response: V3AccountItemsResponse) = handleAccountGetCheckouts(response, false)

    fun handleAccountCheckoutsRenewAllItems(response: V3AccountItemsResponse) = handleAccountGetCheckouts(response, false)

    fun handleAlertsRegister(response: V3AlertsResponse, isSilentRequest: Boolean, navigateBackOnSave: Boolean) {
        networkInterface?.handleAlertsRegister(response, isSilentRequest, navigateBackOnSave)
    }

    fun handleAlertsRetrieve(response: V3AlertsResponse) {
        networkInterface?.handleAlertsRetrieve(response)
    }

    fun handleCatalogSearchISBN(response: V3CatalogItemsResponse) {
        catalogInterface?.handleCatalogSearchISBN(response)
    }

    fun handleAllCarouselItems(response: V3CarouselsResponse) {
        catalogInterface?.handleAllCarouselItems(response)
    }

    fun handleHomeCarouselItems(response: V3CarouselsResponse) {
        catalogInterface?.handleHomeCarouselItems(response)
    }

    fun handleCatalogItemSimilar(response: V3CatalogItemsResponse) {
        catalogInterface?.handleCatalogItemSimilar(response)
    }

    fun handleCatalogItemRecommendations(response: V3CatalogItemsResponse) {
        catalogInterface?.handleCatalogItemRecommendations(response)
    }

    fun handleCatalogItemDetails(response: V3CatalogItemsResponse) {
        catalogInterface?.handleCatalogItemDetails(response)
    }

    /**
     * A first page goes out with false and the next handler sends true, so the listener can tell a
     * new search from more results.
     */
    fun handleCatalogSearchResults(response: V3CatalogItemsResponse) {
        catalogInterface?.handleCatalogSearchResults(response, false)
    }

    fun handleCatalogAdditionalSearchResults(response: V3CatalogItemsResponse) {
        catalogInterface?.handleCatalogSearchResults(response, true)
    }

    /**
     * Logs the failure, then tells the listener with repeat set to false.
     */
    fun handleFailedNetworkCall(e: Exception) {
        logger.Function("handleFailedNetworkCall").logError(e.toString())
        networkInterface?.handleFailedNetworkCall(e, false)
    }

    /**
     * Here the listener gets no exception and repeat set to true.
     */
    fun handleRepeatFailedNetworkCall() {
        logger.Function("handleRepeatFailedNetworkCall").logError("Request dropped inside the failure window")
        networkInterface?.handleFailedNetworkCall(null, true)
    }

    /**
     * The config state becomes NetworkError before the listener is told, so both the config flow
     * and the listener see the failure.
     */
    fun handleFailedConfigCall(e: Exception) {
        logger.Function("handleFailedConfigCall").logError(e.toString())
        configStateHolder.setConfigState(ConfigState.NetworkError)
        networkInterface?.handleFailedNetworkCall(e, false)
    }

    companion object {
        /**
         * One logger, titled after the class, serves every handler; each call tags its line with
         * the handler's name.
         */
        private val logger = V3Logger("V3NetworkResponseManager")
    }
}
