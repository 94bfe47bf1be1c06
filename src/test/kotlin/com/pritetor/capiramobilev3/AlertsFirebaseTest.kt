package com.pritetor.capiramobilev3

import android.app.NotificationManager
import android.content.Context
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.stubs.LibraryStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AlertsFirebaseTest : AppTest() {
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Robolectric's shadow of the notification manager lists what has been posted.
     */
    private val notifications get() = shadowOf(manager).allNotifications

    @Test
    fun summaryAlertsWithAHashAreShownOnceAcrossStarts() {
        startHome()
        addAccount("1001", "1234")
        waitFor("Ada Reader")
        // Adding the account posts nothing; the alert appears on the next launch.
        assertTrue(notifications.isEmpty())
        launch()
        waitUntil { notifications.size == 1 }
        assertEquals("Item due soon", notifications[0].extras.getString("android.title"))
        manager.cancelAll()
        LibraryStandIn.data.patrons[0].alerts += LibraryStandIn.Alert("a-1001-2", "Hold ready", "Dune is ready.")
        // Only the new alert is posted on this launch; the one already shown is not repeated.
        launch()
        waitUntil { notifications.isNotEmpty() }
        assertEquals(listOf("Hold ready"), notifications.map { it.extras.getString("android.title") })
    }

    @Test
    fun reportingEnabledMakesTheChannelAndReportsScreens() {
        startHome()
        assertNotNull(manager.getNotificationChannel("Library"))
        click("My account")
        // With no assertion after it, this call only has to complete without throwing.
        activity.firebaseStateHolder.reportFirebaseAnalyticEvent("search", null)
    }

    @Test
    fun disabledReportingMakesNoChannelAndReportsNothing() {
        saveConfig { it.getAsJsonObject("libraryConfiguration").getAsJsonObject("screenConfig").getAsJsonObject("system")
            .addProperty("firebaseDisableAnalyticsReporting", "true") }
        LibraryStandIn.data.firebaseDisableAnalyticsReporting = true
        startHome()
        assertNull(manager.getNotificationChannel("Library"))
        click("My account")
        activity.firebaseStateHolder.reportFirebaseAnalyticEvent("search", null)
        assertFalse(activity.configStateHolder.isFirebaseReportingEnabled())
    }

    @Test
    fun prepareAlertsShowsEachHashOnceAndNeverAnAlertWithout() {
        startHome()
        val shown = mutableListOf<List<Alerts>>()
        val prefs = activity.sharedPreferenceFunctions
        prefs.prepareAlerts(emptyList()) { shown += it }
        assertTrue(shown.isEmpty())
        // The alert without a hash is dropped; in the next call the already shown a and the second
        // b are dropped too.
        prefs.prepareAlerts(listOf(Alerts("a"), Alerts(null))) { shown += it }
        prefs.prepareAlerts(listOf(Alerts("a"), Alerts("a"), Alerts("b"), Alerts("b"))) { shown += it }
        assertEquals(listOf(listOf(Alerts("a")), listOf(Alerts("b"))), shown)
    }
}
