package com.pritetor.capiramobilev3

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.stubs.LibraryStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountsTest : AppTest() {
    private val names get() = activity.accountStateHolder.allAccounts.value.map { it.name }

    @Test
    fun addTwoAccountsThenAfterARestartRemoveOneAndMakeTheOtherDefault() {
        startHome()
        addAccount("1001", "9999")
        waitFor("Barcode or PIN incorrect")
        click("My account")
        addAccount("1001", "1234")
        waitFor("Ada Reader")
        addAccount("1002", "5678")
        waitFor("Ben Borrower")
        addAccount("1002", "5678")
        waitFor("This account has already been added")
        val raw = app.getSharedPreferences("V3", 0).all.toString()
        // The plain preference values must hold neither account name nor the word patrons.
        assertFalse(raw, raw.contains("Reader") || raw.contains("Borrower") || raw.contains("patrons"))

        activity.accountStateHolder.allAccounts.value = emptyList()
        LibraryStandIn.data.patrons[1].name = "Ben B. Borrower"
        launch()
        waitUntil { names == listOf("Ada Reader", "Ben B. Borrower") }
        click("My account")
        waitFor("Ben B. Borrower")
        // Swiping the account right removes it, both from the state holder and from storage.
        compose.onAllNodesWithText("Ben B. Borrower")[0].performTouchInput { swipeRight() }
        waitUntil { names == listOf("Ada Reader") }
        assertEquals(listOf("Ada Reader"), activity.sharedPreferenceFunctions.getPatronList().map { it.name })
        click("Ada Reader")
        waitUntil { activity.accountStateHolder.defaultAccount.value?.name == "Ada Reader" }
        assertTrue(shows("Ada Reader"))
    }

    @Test
    fun storageRules() {
        startHome()
        val prefs = activity.sharedPreferenceFunctions
        val ada = V3PatronAccount("Ada Reader", "1001", "1234")
        val lists = mutableListOf<List<V3PatronAccount>>()
        var finished = 0
        prefs.savePatron(ada, { list, _ -> lists += list }) { finished++ }
        prefs.savePatron(ada.copy(), { list, _ -> lists += list }) { finished++ }
        // Saving an equal copy calls neither callback, so each count stays at 1.
        assertEquals(1, finished)
        assertEquals(1, lists.size)

        prefs.setDefaultPatron(ada.copy(name = "Renamed"))
        var default: V3PatronAccount? = ada
        prefs.removePatron(ada) { list, d -> lists += list; default = d }
        // Removing the account clears the default even though it was stored under another name,
        // and leaves the list empty.
        assertNull(default)
        assertTrue(prefs.getPatronList().isEmpty())
    }

    @Test
    fun aDeviceIsRegisteredAsNewOnItsFirstLaunchAndAfterResetTopicIdsOnly() {
        startHome()
        val prefs = activity.sharedPreferenceFunctions
        val uuid = prefs.getSavedDeviceInfo().uuid
        val devices = LibraryStandIn.data.devices
        waitUntil { devices[uuid]?.topicIds == listOf("general") && prefs.getSavedDeviceInfo().topicIds == listOf("general") }
        prefs.saveTopicIDs(listOf("events"))
        launch()
        waitUntil { devices[uuid]?.topicIds == listOf("events") && prefs.getSavedDeviceInfo().topicIds == listOf("events") }
        // After the reset the next launch registers the general topic again, while the device
        // keeps its uuid.
        prefs.resetTopicIds()
        launch()
        waitUntil { devices[uuid]?.topicIds == listOf("general") }
        assertEquals(uuid, prefs.getSavedDeviceInfo().uuid)
    }
}
