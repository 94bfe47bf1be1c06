package com.pritetor.capiramobilev3

import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountListingsTest : AppTest() {
    /**
     * Waiting for each name means the second account is added only after the first login has
     * finished.
     */
    private fun withTwoAccounts() {
        startHome()
        addAccount("1001", "1234")
        waitFor("Ada Reader")
        addAccount("1002", "5678")
        waitFor("Ben Borrower")
    }

    private fun open(listing: String, account: String) {
        click("My account")
        click(listing)
        click(account)
    }

    @Test
    fun theCardWalletShowsTheChosenCardAndSwitchesToTheOther() {
        withTwoAccounts()
        open("View my card", "Ben Borrower")
        waitFor("1002")
        compose.onNodeWithContentDescription("CODE_128").assertExists()
        click("Ada Reader")
        waitFor("1001")
        assertFalse(shows("1002"))
        assertTrue(shows("Expires 2027-06-01"))
        // The card screen raises the window to full brightness; going home must restore the
        // original that mainViewModel holds.
        assertEquals(1f, activity.window.attributes.screenBrightness)
        click("Home")
        waitUntil { activity.window.attributes.screenBrightness == activity.mainViewModel.originalScreenBrightness }
    }

    @Test
    fun finesShowInTheConfigCurrencyAndAnotherAccountNeverShowsThem() {
        withTwoAccounts()
        open("Fines", "Ada Reader")
        waitFor("$2.50")
        assertTrue(shows("$0.75"))
        activity.onBackPressedDispatcher.onBackPressed()
        // With answers held back a second, the second account's fines are still loading when
        // checked: the first account's fines must already be gone and a reload still pending.
        delayAnswers(1)
        click("Ben Borrower")
        compose.waitForIdle()
        assertFalse(shows("$2.50"))
        assertTrue(activity.mainViewModel.shouldReloadFinesFees())
        waitFor("No fines or fees found")
        assertFalse(activity.mainViewModel.shouldReloadFinesFees())
    }

    @Test
    fun readingHistoryShowsOrSaysNoneAndItsSearchEndsOnTheResults() {
        withTwoAccounts()
        open("Reading history", "Ben Borrower")
        waitFor("No reading history found")
        activity.onBackPressedDispatcher.onBackPressed()
        click("Ada Reader")
        waitFor("The Secret Garden")
        activity.catalogViewModel.setCatalogSearchTerm("Dune")
        click("Search catalog")
        waitFor("Frank Herbert")
    }
}
