package com.pritetor.capiramobilev3

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pritetor.capiramobilev3.base.data.ContextFunctions
import com.pritetor.capiramobilev3.stubs.FakeAndroidKeyStore
import com.pritetor.capiramobilev3.stubs.LibraryStandIn
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** Each test: the keystore and library server stand-ins, then the app started as a user starts it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    lateinit var server: MockWebServer
    lateinit var activity: MainActivity
    private var scenario: ActivityScenario<MainActivity>? = null
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startStandIns() {
        FakeAndroidKeyStore.install()
        server = LibraryStandIn.start()
    }

    @After
    fun stopAll() {
        scenario?.close()
        server.shutdown()
    }

    fun launch(): MainActivity {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java).apply { onActivity { activity = it } }
        return activity
    }

    fun startHome() = launch().also { waitFor("New Arrivals") }

    /** Results reach the main looper from the network threads, so it is run while waiting. */
    fun waitUntil(condition: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String) = waitUntil { shows(text) }

    fun click(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text, substring = true)[0].performClick()
    }

    /** Holds each of the stand-in's answers back by the given seconds; returns the dispatcher that answers at once. */
    fun delayAnswers(seconds: Long): Dispatcher {
        val answers = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answers.dispatch(request).setBodyDelay(seconds, TimeUnit.SECONDS)
        }
        return answers
    }

    /** Writes a saved config: the bundled one as changed by edit. */
    fun saveConfig(edit: (JsonObject) -> Unit) {
        val json = app.resources.openRawResource(R.raw.v3config).bufferedReader().use { JsonParser.parseString(it.readText()).asJsonObject }
        edit(json)
        File(app.filesDir, ContextFunctions.CONFIG_FILE).writeText(json.toString())
    }

    /** Adds an account through My account, as a user does. */
    fun addAccount(barcode: String, pin: String) {
        click("My account")
        click("Add account")
        waitUntil { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(barcode)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(pin)
        compose.onAllNodesWithText("Add account")[0].performClick()
    }
}
