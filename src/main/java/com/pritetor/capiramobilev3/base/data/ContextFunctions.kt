package com.pritetor.capiramobilev3.base.data

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pritetor.capiramobilev3.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** The config on disk: the one that createJsonFile saved last, else the bundled raw/v3config. */
@Singleton
class ContextFunctions @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val configFile get() = File(context.filesDir, CONFIG_FILE)

    val jsonConfig: JsonObject
        get() = JsonParser.parseString(readConfig()).asJsonObject

    val v3Config: V3Config
        get() = Gson().fromJson(readConfig(), V3Config::class.java)

    private fun readConfig(): String = configFile.takeIf { it.exists() }?.readText()
        ?: context.resources.openRawResource(R.raw.v3config).bufferedReader().use { it.readText() }

    fun createJsonFile(json: String) {
        configFile.writeText(json)
    }

    companion object {
        const val CONFIG_FILE = "v3config.json"
    }
}

/** Sets the brightness of the activity's window; a context without a window is left alone. */
fun setWindowBrightness(context: Context, brightness: Float) {
    val window = (context as? Activity)?.window ?: return
    window.attributes = window.attributes.apply { screenBrightness = brightness }
}
