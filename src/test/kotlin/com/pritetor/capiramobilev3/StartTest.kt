package com.pritetor.capiramobilev3

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pritetor.capiramobilev3.base.config.ConfigState
import com.pritetor.capiramobilev3.base.data.V3ConfigLastUpdateResponse
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import java.io.File

class StartTest : AppTest() {
    @Test
    fun startDownloadsTheNewerConfigSavesItAndShowsHome() {
        startHome()
        assertTrue(shows("More collections"))
        assertEquals(2, activity.configStateHolder.config.lastUpdated)
        assertTrue(File(app.filesDir, "v3config.json").readText().contains("Branch Library"))
    }

    @Test
    fun twoLibrariesShowTheSelectionAndThePickForcesADownload() {
        saveConfig { config ->
            config.add("libraries", JsonArray().apply {
                for (code in listOf("main", "branch")) add(JsonObject().apply { addProperty("libcode", code); addProperty("name", "$code library") })
            })
            config.addProperty("lastUpdated", 5)
        }
        launch()
        waitFor("Please select your library")
        click("branch library")
        waitFor("New Arrivals")
        assertEquals("branch", activity.sharedPreferenceFunctions.getSelectedLibrary()?.libcode)
        assertEquals("branch", activity.configStateHolder.config.libraries?.first()?.libcode)
    }

    @Test
    fun aFailedConfigCallTellsTheUserAndKeepsTheCachedConfig() {
        server.shutdown()
        launch()
        waitFor("Something went wrong")
        // The cached config's lastUpdated of 1 survives the failed call.
        waitUntil { activity.configStateHolder.config.lastUpdated == 1 }
        assertEquals(ConfigState.NetworkError, activity.configStateHolder.configState.value)
    }

    @Test
    fun configRules() {
        startHome()
        val holder = activity.configStateHolder
        var downloads = 0
        // With no date and a false second argument nothing is fetched; the call with true, and the
        // one with date 3 (newer than the loaded 2), each download once.
        holder.handleConfigLastUpdated(V3ConfigLastUpdateResponse(null), false) { downloads++ }
        assertEquals(0, downloads)
        holder.handleConfigLastUpdated(V3ConfigLastUpdateResponse(null), true) { downloads++ }
        holder.handleConfigLastUpdated(V3ConfigLastUpdateResponse(3), false) { downloads++ }
        assertEquals(2, downloads)
        var restarts = 0
        // Malformed JSON still ends in the fully loaded state without calling the restart
        // callback, while a null body gives NetworkError.
        holder.handleConfigString(Response.success("{not json".toResponseBody())) { restarts++ }
        assertEquals(ConfigState.DisplayFullyLoadedScreen, holder.configState.value)
        assertEquals(0, restarts)
        holder.handleConfigString(Response.success<okhttp3.ResponseBody>(null)) { restarts++ }
        assertEquals(ConfigState.NetworkError, holder.configState.value)
    }
}
