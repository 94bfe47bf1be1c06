/*
 * Defines the Gson-shaped classes for the library configuration and the helpers that read them.
 * Every field is nullable or has a default, so a key missing from the JSON keeps that default
 * instead of failing the parse. Flags stay strings and go through getBoolean, and the primary
 * colour string goes through getPrimaryColor, which falls back to V3Blue.
 */
package com.pritetor.capiramobilev3.base.data

import androidx.compose.ui.graphics.Color
import com.google.gson.JsonParser
import com.pritetor.capiramobilev3.ui.theme.V3Blue

/** The library's configuration: the bundled raw/v3config, replaced by the one that the server sends. */
data class V3Config(
    val appCode: String? = null,
    val apiHost: String? = null,
    val lastUpdated: Int = 0,
    val libraries: List<Library>? = null,
    val libraryConfiguration: LibraryConfiguration? = null
)

data class Library(val libcode: String? = null, val name: String? = null)

data class LibraryConfiguration(
    val screenConfig: ScreenConfig? = null,
    val customScreens: List<CustomScreen>? = null
)

data class ScreenConfig(
    val system: SystemConfig? = null,
    val home: HomeConfig? = null,
    val digitalCardInformation: DigitalCardInformation? = null
)

data class SystemConfig(
    val firebaseDisableAnalyticsReporting: String? = null,
    val systemCurrencyCode: String? = null,
    val primaryColor: String? = null
)

data class HomeConfig(
    val displayCarousel: String? = null,
    val displayMoreCarousels: String? = null,
    val displaySearchBar: String? = null
)

data class DigitalCardInformation(val directions: String? = null, val barcodeFormat: String? = null)

data class CustomScreen(val id: String? = null, val title: String? = null, val isFirstScreen: String? = null)

data class PickupLocations(val id: String? = null, val name: String? = null)

data class V3ConfigLastUpdateResponse(val lastUpdated: Int? = null)

/**
 * parseColor throws on a null or unparseable string, and any exception yields V3Blue. For example,
 * "#FF0000" gives red, while a missing primaryColor gives V3Blue.
 */
fun V3Config.getPrimaryColor(): Color = try {
    Color(android.graphics.Color.parseColor(libraryConfiguration?.screenConfig?.system?.primaryColor))
} catch (e: Exception) {
    V3Blue
}

/** Config flags are the strings "true" and "false"; anything else, null included, is false. */
fun getBoolean(value: String?): Boolean = value.toBoolean()

/**
 * The JvmName keeps this extension from clashing on the JVM with the top-level
 * getBoolean(String?), since both would otherwise compile to the same static signature.
 */
@JvmName("getBooleanOf")
fun String?.getBoolean(): Boolean = getBoolean(this)

/**
 * Returns true only for a JSON object. An array, a bare value or malformed text all give false,
 * and parse exceptions are swallowed.
 */
fun isJSONValid(json: String): Boolean = try {
    JsonParser.parseString(json).isJsonObject
} catch (e: Exception) {
    false
}
