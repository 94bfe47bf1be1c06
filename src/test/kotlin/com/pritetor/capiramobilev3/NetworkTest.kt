package com.pritetor.capiramobilev3

import com.pritetor.capiramobilev3.account.data.V3AccountParameters
import com.pritetor.capiramobilev3.account.data.V3AccountRequest
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRequest
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.base.data.V3DeviceInfo
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3ConfigRequest
import com.pritetor.capiramobilev3.base.network.V3LogRequest
import com.pritetor.capiramobilev3.catalog.network.V3CatalogRequest
import com.pritetor.capiramobilev3.stubs.LibraryStandIn
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Test

class NetworkTest : AppTest() {
    private val ada = V3AccountRequest(V3AccountParameters("1001", "1234"))
    private fun ada(vararg ids: String, pickup: String? = null) = ada.copy(itemIds = ids.toList(), pickupLocation = pickup)
    /**
     * Blocks until request returns, so the assertions right after each send expect the result to
     * have reached its view model by then.
     */
    private fun send(request: NetworkRequest, isAdditional: Boolean = false, isConfigRequest: Boolean = false) =
        runBlocking { activity.v3NetworkCaller.request(request, isAdditional, isConfigRequest) }

    @Test
    fun everyRequestKindReachesTheServerAndItsResultTheListener() {
        startHome()
        val main = activity.mainViewModel
        val catalog = activity.catalogViewModel
        val data = LibraryStandIn.data
        val patron = data.patrons.first()

        LibraryStandIn.data.configLastUpdated = 7
        send(NetworkRequest.ConfigLastUpdated(V3ConfigRequest("capira", "main"), false), isConfigRequest = true)
        waitUntil { activity.configStateHolder.config.lastUpdated == 7 }

        // Logs in as patron 1002, whose name Ben Borrower then appears among all accounts.
        send(NetworkRequest.AccountLogin(ada.copy(parameters = V3AccountParameters("1002", "5678"))))
        waitUntil { activity.accountStateHolder.allAccounts.value.any { it.name == "Ben Borrower" } }
        send(NetworkRequest.SilentRefreshPatronList(listOf(V3AccountRequest(V3AccountParameters("1002", "5678")))))
        send(NetworkRequest.AccountGetSummary(ada))
        send(NetworkRequest.AccountGetFinesFees(ada))
        send(NetworkRequest.AccountGetFinesFees(ada), isAdditional = true)
        // Ada's two fines are 2.5 and 0.75; the isAdditional call appends its copy to the first
        // list instead of replacing it.
        assertEquals(listOf(2.5, 0.75, 2.5, 0.75), main.finesFeesResults.value!!.map { it.amount })
        send(NetworkRequest.AccountGetReadingHistory(ada))
        assertEquals(listOf("The Secret Garden", "Emma"), main.readingHistoryResults.value!!.map { it.title })
        send(NetworkRequest.AccountGetCheckouts(ada))
        val due = main.checkoutsResults.value!!.first { it.id == "c9" }.date
        send(NetworkRequest.AccountCheckoutsRenewItems(ada("c9")))
        assertEquals(java.time.LocalDate.parse(due).plusDays(14).toString(), main.checkoutsResults.value!!.first { it.id == "c9" }.date)
        send(NetworkRequest.AccountCheckoutsRenewAllItems(ada))
        send(NetworkRequest.AccountSelfCheckout(ada("c2")))
        // renewAll only moves dates; self-checkout of c2 appends Garden Birds after Ada's Moby
        // Dick and Foundation.
        assertEquals(listOf("Moby Dick", "Foundation", "Garden Birds"), main.checkoutsResults.value!!.map { it.title })
        send(NetworkRequest.AccountGetHolds(ada))
        send(NetworkRequest.AccountHoldsSuspendItems(ada("c8")))
        send(NetworkRequest.AccountHoldsSuspendItemsWithDate(ada("c11"), "2027-01-01", "2027-02-01"))
        assertEquals(listOf("suspended", "suspended until 2027-02-01"), main.holdsResults.value!!.map { it.status })
        send(NetworkRequest.AccountHoldsUnSuspendItems(ada("c8")))
        send(NetworkRequest.AccountHoldsCancelItems(ada("c11")))
        send(NetworkRequest.AccountHoldsModifyPickupLocation(ada("c8", pickup = "branch")))
        send(NetworkRequest.AccountPlaceHold(ada("c1", pickup = "main"), V3PatronAccount("Ada Reader"), PickupLocations("main", "Main")))
        // Unsuspend makes Dune active again, cancel drops Persuasion, and placing c1 adds The
        // Secret Garden as active, leaving two active holds.
        assertEquals(listOf("active", "active"), main.holdsResults.value!!.map { it.status })
        assertEquals(listOf("branch", "main"), patron.holds.map { it.pickupLocation })

        val device = V3DeviceInfo(uuid = "u-1", topicIds = listOf("events"))
        send(NetworkRequest.AlertsRegister(V3AlertsRequest(device), isSilentRequest = false, navigateBackOnSave = false))
        assertEquals(listOf("events"), data.devices["u-1"]!!.topicIds)
        assertEquals(R.string.your_alert_preferences_have_been_saved_successfully, main.message.value)
        send(NetworkRequest.AlertsRetrieve(V3AlertsRequest(device)))
        send(NetworkRequest.SilentErrorLogReport(V3LogRequest("boom", "u-1")))
        send(NetworkRequest.SilentLogReport(V3LogRequest("hello")))
        // The error report lands in the error log and the plain one in the general log, so
        // concatenating the two gives this order.
        assertEquals(listOf("boom", "hello"), (data.errorLog + data.log).map { it.message })

        send(NetworkRequest.CatalogSearchISBN(V3CatalogRequest(isbn = "9780000000080")))
        // This ISBN belongs to c8, Dune.
        assertEquals(listOf("Dune"), catalog.isbnResults.value!!.map { it.title })
        send(NetworkRequest.CatalogItemDetails(V3CatalogRequest(itemId = "c10")))
        assertEquals("Emma", catalog.itemDetails.value?.title)
        send(NetworkRequest.CatalogItemSimilar(V3CatalogRequest(itemId = "c10")))
        // Similar items share the author and exclude the item itself, so Emma's only match is
        // Persuasion.
        assertEquals(listOf("Persuasion"), catalog.similarItems.value!!.map { it.title })
        send(NetworkRequest.CatalogItemRecommendations(V3CatalogRequest(itemId = "c11")))
        // Only Classics contains c11; its six ids less c11 give 5 recommendations.
        assertEquals(5, catalog.recommendedItems.value!!.size)
        send(NetworkRequest.CatalogAllCarouselItems)
        assertEquals(listOf("New Arrivals", "Popular", "Classics"), catalog.allCarouselResults.value!!.map { it.title })
        send(NetworkRequest.CatalogHomeCarouselItems)
        assertEquals(2, catalog.homeCarouselResults.value!!.size)
        send(NetworkRequest.CatalogSearchResults(V3CatalogRequest(term = "garden")))
        send(NetworkRequest.CatalogAdditionalSearchResults(V3CatalogRequest(term = "garden", page = 2)))
        // Garden matches 7 items; page one brings 5 and the additional page-two request adds the
        // remaining 2.
        assertEquals(7, catalog.searchResults.value!!.size)
    }

    @Test
    fun aFailureOpensTheWindowInWhichRepeatsAreDroppedButConfigCallsPass() {
        startHome()
        // With the server down the first call fails, shows the error message and opens the window.
        server.shutdown()
        send(NetworkRequest.AccountGetFinesFees(ada))
        assertEquals(R.string.something_went_wrong_please_try_again_later, activity.mainViewModel.message.value)
        server = LibraryStandIn.start()
        activity.mainViewModel.message.value = null
        send(NetworkRequest.AccountGetFinesFees(ada))
        assertNull(activity.mainViewModel.finesFeesResults.value)
        // The repeat inside the window never reaches the server and leaves the fines empty.
        assertEquals(0, server.requestCount)
        assertEquals(R.string.something_went_wrong_please_try_again_later, activity.mainViewModel.message.value)
        send(NetworkRequest.ConfigLastUpdated(V3ConfigRequest("capira", "main"), false), isConfigRequest = true)
        // A config request is not held back by the window.
        assertEquals(1, server.requestCount)
        // Waits past the window, which the test takes to be under 3.1 seconds, after which Ada's 2
        // fines load.
        Thread.sleep(3100)
        send(NetworkRequest.AccountGetFinesFees(ada))
        assertEquals(2, activity.mainViewModel.finesFeesResults.value!!.size)
    }

    @Test
    fun aRequestCancelledMidCallIsNoFailureAndHoldsNothingBack() {
        startHome()
        // delayAnswers(2) returns a dispatcher that is put on the server only after the cancel is
        // checked, before the last request.
        val answers = delayAnswers(2)
        val sent = server.requestCount
        var returned = false
        runBlocking {
            val call = launch { activity.v3NetworkCaller.request(NetworkRequest.AccountGetFinesFees(ada)); returned = true }
            // Polls until the server has recorded the request, so the cancel lands while the call
            // is in flight.
            while (server.requestCount == sent) delay(10)
            call.cancel()
        }
        // The test expects cancellation to stop the call before the flag is set, and no error
        // message to appear.
        assertFalse(returned)
        assertNull(activity.mainViewModel.message.value)
        server.dispatcher = answers
        send(NetworkRequest.AccountGetFinesFees(ada))
        // Had the cancel counted as a failure, this repeat would fall in the window and be
        // dropped, as in the previous test.
        assertEquals(2, activity.mainViewModel.finesFeesResults.value!!.size)
    }
}
