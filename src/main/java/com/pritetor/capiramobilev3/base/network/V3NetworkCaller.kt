/*
 * Sends each kind of NetworkRequest to its fetch method on V3NetworkInterfaceManager, then passes
 * the result to the matching handler on V3NetworkResponseManager. request() is the one entry
 * point. It also keeps a short block after a failure: once a call throws, further non-config calls
 * are refused for more than 3000 ms, and each refused call is reported to the response manager.
 * Cancellations are rethrown and do not start the block. The two setter methods only forward
 * listeners to the response manager.
 */
package com.pritetor.capiramobilev3.base.network

import android.util.Log

import com.pritetor.capiramobilev3.account.data.V3AccountRequestResponse
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.catalog.network.V3NetworkCatalogResponseManagerInterface

import kotlinx.coroutines.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance means one shared failure timestamp, so a failure from any caller blocks
 * requests from every other caller too.
 */
@Singleton
class V3NetworkCaller @Inject constructor(
    private val v3NetworkInterfaceManager: V3NetworkInterfaceManager,
    private val v3NetworkResponseManager: V3NetworkResponseManager
) {

    /**
     * Zero means no failure is pending. Any exception in request() but a cancellation sets this,
     * config calls included. It is cleared only once shouldRequest() sees more than 3000 ms have
     * passed, never by a later success.
     */
    private var failedCallTimestamp: Long = 0

    /**
     * Returns true when no failure is pending, or when the pending one is old enough. In that
     * second case it also clears the timestamp, so only a new failure starts another block.
     * Example: a failure at 10,000 ms and a call at 12,000 gives a gap of 2000, so the call is
     * refused. A call at 13,000 gives exactly 3000, which is not greater, so it is still refused.
     * A call at 13,001 clears the block and is allowed.
     */
    private fun shouldRequest(): Boolean {
        if (failedCallTimestamp != 0L) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - failedCallTimestamp) > 3000) {
                failedCallTimestamp = 0
                return true
            } else {
                // The refusal does not touch the timestamp, so repeated refused calls do not
                // stretch the window past its first failure.
                v3NetworkResponseManager.handleRepeatFailedNetworkCall()
                return false
            }
        }
        return true
    }

    /**
     * Only forwards the listener; this class keeps no reference to it.
     */
    fun setV3NetworkCallerInterface(networkInterface: V3NetworkResponseManagerInterface) {
        v3NetworkResponseManager.setInterface(networkInterface)
    }

    /**
     * Same forwarding, for the separate catalog listener.
     */
    fun setV3NetworkCatalogCallerInterface(networkInterface: V3NetworkCatalogResponseManagerInterface) {
        v3NetworkResponseManager.setCatalogInterface(networkInterface)
    }

    /**
     * isAdditional reaches only the fines, checkouts, holds and reading-history handlers.
     * isConfigRequest skips the failure check and picks the config failure handler. A refused call
     * returns without running any branch and without calling any failure handler.
     */
    suspend fun request(networkRequest: NetworkRequest, isAdditional: Boolean = false, isConfigRequest: Boolean = false) {
        // With isConfigRequest true, the short-circuit means shouldRequest() never runs, so a
        // config call neither clears a stale timestamp nor reports a repeat failure.
        val canRequest = isConfigRequest || shouldRequest()
        if (canRequest) {
            try {
                // In each branch the handler runs only if its fetch returned without throwing. An
                // exception from either the fetch or the handler lands in the catch below.
                when (networkRequest) {

                    is NetworkRequest.ConfigLastUpdated -> {
                        val configLastUpdatedResponse = v3NetworkInterfaceManager.getV3ConfigLastUpdated(networkRequest.request)
                        v3NetworkResponseManager.handleConfigLastUpdated(configLastUpdatedResponse, networkRequest.forceDownloadConfig)
                    }
                    is NetworkRequest.ConfigJSONString -> {
                        val configJSON = v3NetworkInterfaceManager.getV3ConfigString(networkRequest.request)
                        v3NetworkResponseManager.handleConfigString(configJSON)
                    }

                    is NetworkRequest.AccountLogin -> {
                        val accountLoginResponse = v3NetworkInterfaceManager.requestV3AccountLogin(networkRequest.request)
                        // The password is taken from the request parameters and handed to the
                        // handler next to the response.
                        v3NetworkResponseManager.handleAccountLogin(accountLoginResponse, networkRequest.request.parameters.password)
                    }

                    is NetworkRequest.SilentErrorLogReport -> {
                        // No handler receives the log responses. A failure here still sets the
                        // failure timestamp and calls handleFailedNetworkCall like any other
                        // request.
                        v3NetworkInterfaceManager.requestV3ErrorLogEntry(networkRequest.request)
                    }

                    is NetworkRequest.SilentLogReport -> {
                        v3NetworkInterfaceManager.requestV3LogEntry(networkRequest.request)
                    }

                    is NetworkRequest.SilentRefreshPatronList -> {
                        // Patrons are processed one after another, with a login and then a summary
                        // call for each. If any call throws, the loop stops and the handler is
                        // never given partial lists.
                        val accountLoginResponseList = mutableListOf<V3AccountRequestResponse>()
                        val alertsList = mutableListOf<Alerts>()
                        for (request in networkRequest.requests) {
                            val accountLoginResponse = v3NetworkInterfaceManager.requestV3AccountLogin(request)
                            // The request's password is written onto the returned patron. The safe
                            // calls skip this when responseData or patron is null, but the
                            // response is still added to the list.
                            accountLoginResponse.responseData?.patron?.password = request.parameters.password
                            accountLoginResponseList.add(accountLoginResponse)

                            // Also grab alerts to display pop up
                            val patronSummary = v3NetworkInterfaceManager.getV3AccountSummary(request)
                            // Alerts from all patrons go into one list. A null alerts list adds
                            // nothing: two alerts for one patron and null for the next leaves two
                            // in the list.
                            val summaryAlertsList = patronSummary.summaryResponseData?.alerts
                            alertsList.addAll(summaryAlertsList.orEmpty())
                        }
                        v3NetworkResponseManager.handleSilentRefreshPatronList(accountLoginResponseList, alertsList)
                    }

                    is NetworkRequest.AccountGetSummary -> {
                        val accountGetSummary = v3NetworkInterfaceManager.getV3AccountSummary(networkRequest.request)
                        v3NetworkResponseManager.handleAccountGetSummary(accountGetSummary)
                    }

                    is NetworkRequest.AccountGetFinesFees -> {
                        val accountGetFinesFees = v3NetworkInterfaceManager.getV3FinesFees(networkRequest.request)
                        // isAdditional is passed through unchanged, as in the checkouts, holds and
                        // reading-history branches below.
                        v3NetworkResponseManager.handleAccountGetFinesFees(accountGetFinesFees, isAdditional)
                    }

                    is NetworkRequest.AccountGetCheckouts -> {
                        val accountGetCheckouts = v3NetworkInterfaceManager.getV3MyCheckouts(networkRequest.request)
                        v3NetworkResponseManager.handleAccountGetCheckouts(accountGetCheckouts, isAdditional)
                    }

                    is NetworkRequest.AccountGetHolds -> {
                        val accountGetHolds = v3NetworkInterfaceManager.getV3MyHolds(networkRequest.request)
                        v3NetworkResponseManager.handleAccountGetHolds(accountGetHolds, isAdditional)
                    }

                    is NetworkRequest.AccountGetReadingHistory -> {
                        val accountGetReadingHistory = v3NetworkInterfaceManager.getV3ReadingHistory(networkRequest.request)
                        v3NetworkResponseManager.handleAccountGetReadingHistory(accountGetReadingHistory, isAdditional)
                    }

                    is NetworkRequest.AccountSelfCheckout -> {
                        val selfCheckoutResponse = v3NetworkInterfaceManager.requestSelfCheckout(networkRequest.request)
                        v3NetworkResponseManager.handleAccountSelfCheckout(selfCheckoutResponse)
                    }

                    is NetworkRequest.AccountHoldsSuspendItems -> {
                        val holdsSuspendItems = v3NetworkInterfaceManager.requestV3MyHoldsSuspendItems(networkRequest.request)
                        v3NetworkResponseManager.handleAccountHoldsSuspendItems(holdsSuspendItems)
                    }

                    is NetworkRequest.AccountHoldsSuspendItemsWithDate -> {
                        // The start and end dates come from the request object and go to the fetch
                        // as separate arguments, but the response goes to the same handler as
                        // plain suspension.
                        val holdsSuspendItems = v3NetworkInterfaceManager.requestV3MyHoldsSuspendItemsWithDate(networkRequest.request, networkRequest.startDate, networkRequest.endDate)
                        v3NetworkResponseManager.handleAccountHoldsSuspendItems(holdsSuspendItems)
                    }

                    is NetworkRequest.AccountHoldsUnSuspendItems -> {
                        val holdsUnSuspendItems = v3NetworkInterfaceManager.requestV3MyHoldsUnSuspendItems(networkRequest.request)
                        v3NetworkResponseManager.handleAccountHoldsUnSuspendItems(holdsUnSuspendItems)
                    }

                    is NetworkRequest.AccountHoldsCancelItems -> {
                        val holdsCancelItems = v3NetworkInterfaceManager.requestV3MyHoldsCancelItems(networkRequest.request)
                        v3NetworkResponseManager.handleAccountHoldsCancelItems(holdsCancelItems)
                    }

                    is NetworkRequest.AccountHoldsModifyPickupLocation -> {
                        val holdsModifyPickupLocation = v3NetworkInterfaceManager.requestV3MyHoldsModifyPickupLocation(networkRequest.request)
                        v3NetworkResponseManager.handleAccountHoldsModifyPickupLocation(holdsModifyPickupLocation)
                    }

                    is NetworkRequest.AccountPlaceHold -> {
                        val accountPlaceHold = v3NetworkInterfaceManager.requestV3MyAccountPlaceHold(networkRequest.request)
                        // The patron and pickup location carried on the request go to the handler
                        // with the response.
                        v3NetworkResponseManager.handleAccountPlaceHold(accountPlaceHold, networkRequest.patron, networkRequest.pickupLocation)
                    }

                    is NetworkRequest.AccountCheckoutsRenewItems -> {
                        val checkoutsRenewItems = v3NetworkInterfaceManager.requestV3MyCheckoutsRenewItems(networkRequest.request)
                        v3NetworkResponseManager.handleAccountCheckoutsRenewItems(checkoutsRenewItems)
                    }

                    is NetworkRequest.AccountCheckoutsRenewAllItems -> {
                        val checkoutsRenewAllItems = v3NetworkInterfaceManager.requestV3MyCheckoutsRenewAllItems(networkRequest.request)
                        v3NetworkResponseManager.handleAccountCheckoutsRenewAllItems(checkoutsRenewAllItems)
                    }

                    is NetworkRequest.AlertsRegister -> {
                        val alertsRegisterResponse = v3NetworkInterfaceManager.requestV3AlertsRegister(networkRequest.request)
                        // Both flags from the request are passed to the handler with the response;
                        // this class does not read them.
                        v3NetworkResponseManager.handleAlertsRegister(alertsRegisterResponse, networkRequest.isSilentRequest, networkRequest.navigateBackOnSave)
                    }

                    is NetworkRequest.AlertsRetrieve -> {
                        val alertsRetrieveResponse = v3NetworkInterfaceManager.requestV3AlertsRetrieve(networkRequest.request)
                        v3NetworkResponseManager.handleAlertsRetrieve(alertsRetrieveResponse)
                    }

                    is NetworkRequest.CatalogSearchISBN -> {
                        val catalogSearchResponse = v3NetworkInterfaceManager.requestV3CatalogSearchISBN(networkRequest.request)
                        v3NetworkResponseManager.handleCatalogSearchISBN(catalogSearchResponse)
                    }

                    //CATALOG START
                    is NetworkRequest.CatalogAllCarouselItems -> {
                        // Both carousel fetches take no argument from the request.
                        val catalogAllCarouselItemsResponse  = v3NetworkInterfaceManager.getV3AllCarouselItems()
                        v3NetworkResponseManager.handleAllCarouselItems(catalogAllCarouselItemsResponse)
                    }

                    is NetworkRequest.CatalogHomeCarouselItems -> {
                        val catalogHomeCarouselItemsResponse  = v3NetworkInterfaceManager.getV3HomeCarouselItems()
                        v3NetworkResponseManager.handleHomeCarouselItems(catalogHomeCarouselItemsResponse)
                    }

                    is NetworkRequest.CatalogItemSimilar -> {
                        val catalogItemSimilarResponse  = v3NetworkInterfaceManager.getV3CatalogItemSimilar(networkRequest.request)
                        v3NetworkResponseManager.handleCatalogItemSimilar(catalogItemSimilarResponse)
                    }

                    is NetworkRequest.CatalogItemRecommendations -> {
                        val catalogItemRecommendationsResponse  = v3NetworkInterfaceManager.getV3CatalogItemRecommendations(networkRequest.request)
                        v3NetworkResponseManager.handleCatalogItemRecommendations(catalogItemRecommendationsResponse)
                    }

                    is NetworkRequest.CatalogItemDetails -> {
                        val catalogItemDetailsResponse = v3NetworkInterfaceManager.getV3CatalogItemDetails(networkRequest.request)
                        v3NetworkResponseManager.handleCatalogItemDetails(catalogItemDetailsResponse)
                    }

                    is NetworkRequest.CatalogSearchResults -> {
                        val catalogSearchResultsResponse  = v3NetworkInterfaceManager.getV3SearchResults(networkRequest.request)
                        v3NetworkResponseManager.handleCatalogSearchResults(catalogSearchResultsResponse)
                    }

                    is NetworkRequest.CatalogAdditionalSearchResults -> {
                        // Uses the same fetch as CatalogSearchResults; only the chosen handler
                        // separates a first page from later results.
                        val catalogAdditionalSearchResultsResponse  = v3NetworkInterfaceManager.getV3SearchResults(networkRequest.request)
                        v3NetworkResponseManager.handleCatalogAdditionalSearchResults(catalogAdditionalSearchResultsResponse)
                    }
                    //CATALOG END
                }
                // Reached only after the branch and its handler returned without throwing. A
                // request with no matching branch also logs here.
                Log.i("performNetworkRequest", "Request = " + networkRequest)
            } catch(e: CancellationException) {
                // The caller was cancelled, not the call failed: no window, and the caller stops.
                throw e
            } catch(e: Exception) {
                // Config failures set the timestamp too. Config calls ignore the block, but the
                // non-config calls that follow are refused until the window passes.
                failedCallTimestamp = System.currentTimeMillis()
                // Config failures go only to their own handler and are not logged here. Other
                // failures are handled first and then logged.
                if (isConfigRequest) {
                    v3NetworkResponseManager.handleFailedConfigCall(e)
                } else {
                    v3NetworkResponseManager.handleFailedNetworkCall(e)
                    Log.e("performNetworkRequest", "Network call failed: " + e)
                }
            }
        }
    }
}
