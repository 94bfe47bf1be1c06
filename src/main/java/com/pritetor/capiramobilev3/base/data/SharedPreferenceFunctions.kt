/*
 * Keeps the app's local state in encrypted shared preferences and reacts to storage requests from
 * MainViewModel. The view model must be handed in through initializeStorageStateObserver: that
 * call registers the device from stored and current device info, then starts a collector on
 * storageState. Each StorageState that arrives is sent to a handler that reads or writes JSON in
 * the "V3" preferences file, then hands the result back through view model callbacks. Patrons, the
 * default patron, alert topic ids, seen alert hashes, the device UUID, the messaging token and a
 * first-launch flag are all kept as separate keys in that one file.
 */
package com.pritetor.capiramobilev3.base.data

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKey
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.base.navigation.Constants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One instance is shared by everyone who injects it, so the preference file, the view model
 * reference and the collector started here are shared too.
 */
@Singleton
class SharedPreferenceFunctions @Inject constructor(
    @ApplicationContext
    internal val context: Context
) {

    /**
     * Keys held as constants; the library, device info, UUID and patron list keys are written as
     * string literals inside their methods instead.
     */
    companion object {
        private const val KEY_FIREBASE_MESSAGING_TOKEN = "firebaseMessagingToken"
        private const val KEY_ALERT_TOPIC_IDS = "alertTopicIds"
        private const val KEY_DEFAULT_PATRON = "defaultPatron"
        private const val KEY_STORED_MESSAGE_HASHES = "storedMessageHashes"
        private const val KEY_PREVIOUSLY_LAUNCHED = "previouslyLaunched"
        private val debug = V3Logger("SharedPreferenceFunctions")
    }

    /**
     * Set by initializeStorageStateObserver; any handler that runs before that call would fail
     * when it reads this property.
     */
    internal lateinit var mainViewModel: MainViewModel
    /**
     * Built in the property initializer from the injected context, so every method below reads and
     * writes the encrypted file.
     */
    private val sharedPref = getSharedPreferences()

    /**
     * The master key is an AES-256-GCM key under the default alias; with
     * EncryptedSharedPreferences, preference names are encrypted with deterministic AES-SIV so
     * lookups by key still work, while values use AES-GCM.
     */
    private fun getSharedPreferences(): SharedPreferences {
        val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            context,
            "V3",
            masterKey,
            PrefKeyEncryptionScheme.AES256_SIV,
            PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * The order matters: the view model is stored first because both the device registration
     * callback and the collector call it.
     */
    fun initializeStorageStateObserver(mainViewModel: MainViewModel) {
        this.mainViewModel = mainViewModel
        // Device registration runs on the calling thread before the collector is launched.
        passDeviceInfo(initializeObserverCallback(mainViewModel))
        storageStateObserver()
    }

    /** Hands the device info and the previously-launched flag on to the device registration. */
    private fun initializeObserverCallback(mainViewModel: MainViewModel): (V3DeviceInfo?, Boolean) -> Unit =
        { deviceInfo, previouslyLaunched -> mainViewModel.registerDevice(deviceInfo, previouslyLaunched) }

    /**
     * Launches a Main-dispatcher coroutine that runs for as long as storageState keeps emitting,
     * and routes each state to one storage operation.
     */
    private fun storageStateObserver() {
        val function = debug.Function("storageStateObserver")
        CoroutineScope(Dispatchers.Main).launch {
            mainViewModel.storageState.collect {
                if (it is StorageState.Initialize) {
                    function.logState("StorageState.Initialize")
                    // On start-up the cached patrons are shown first, and then a silent refresh is
                    // asked for; with no stored patrons, neither happens.
                    val patrons = getPatronList()
                    if (patrons.isNotEmpty()) {
                        refreshPatronList(mainViewModel::updatePatronList)
                        mainViewModel.silentRefreshPatronList(patrons)
                    }
                } else if (it is StorageState.AddPatron) {
                    function.logState("StorageState.AddPatron")
                    // onFinish navigates back only when the patron was actually added; a duplicate
                    // leaves the screen as it is.
                    savePatron(it.patron, mainViewModel::updatePatronList) {
                        mainViewModel.navigateByRoute(Constants.ROUTE_BACK)
                    }
                } else if (it is StorageState.RemovePatron) {
                    function.logState("StorageState.RemovePatron")
                    removePatron(it.patron, mainViewModel::updatePatronList)
                } else if (it is StorageState.SetDefaultPatron) {
                    function.logState("StorageState.SetDefaultPatron")
                    setDefaultPatron(it.patron)
                } else if (it == StorageState.RefreshPatronList) {
                    function.logState("StorageState.RefreshPatronList")
                    refreshPatronList(mainViewModel::updatePatronList)
                } else if (it is StorageState.SilentRefreshPatronList) {
                    function.logState("StorageState.SilentRefreshPatronList")
                    // The new list replaces the stored one before the alerts that came with it are
                    // filtered and shown.
                    updateCachedPatronList(it.patrons.toMutableList(), mainViewModel::updatePatronList)
                    prepareAlerts(it.alerts) { alerts ->
                        mainViewModel.displayScheduledAlerts(alerts, context)
                    }
                } else if (it is StorageState.SaveAlertTopicPreferences) {
                    function.logState("StorageState.SaveAlertTopicPreferences")
                    // Topic ids are written both into the saved device info and under their own
                    // key, which getCurrentDeviceInfo reads on the next start.
                    val deviceInfo = getSavedDeviceInfo()
                    deviceInfo.topicIds = it.topicIds
                    saveTopicIDs(it.topicIds)
                    saveDeviceInfo(deviceInfo)
                } else if (it is StorageState.ProcessAlerts) {
                    function.logState("StorageState.ProcessAlerts")
                    prepareAlerts(it.scheduledAlerts) { alerts ->
                        mainViewModel.displayScheduledAlerts(alerts, context)
                    }
                }
            }
        }
    }

    /**
     * Returns null when nothing is stored, because Gson yields null for a null string, and also
     * when parsing throws.
     */
    fun getSelectedLibrary(): Library? {
        val function = debug.Function("getSelectedLibrary")
        return try {
            val libraryJson = sharedPref.getString("library", null)
            val libraryType = object : TypeToken<Library>() {}.type
            Gson().fromJson<Library>(libraryJson, libraryType)
        } catch (e: Exception) {
            function.logError(e.toString())
            null
        }
    }

    fun saveSelectedLibrary(library: Library) {
        val function = debug.Function("saveSelectedLibrary")
        sharedPref.edit().putString("library", Gson().toJson(library)).apply()
        function.logAction("Saved selected library")
    }

    fun resetSelectedLibrary() {
        val function = debug.Function("resetSelectedLibrary")
        // Writing null here leaves the key holding no library, so getSelectedLibrary then returns
        // null.
        sharedPref.edit().putString("library", null).apply()
        function.logAction("Reset selected library")
    }

    /**
     * Compares the stored device info with the one built now; the registration callback gets the
     * current info either way. Example: on a fresh install the stored value is the empty default,
     * so the else branch runs, the callback gets false for previously launched, and the info is
     * saved.
     */
    private fun passDeviceInfo(
        initCallback: (V3DeviceInfo?, Boolean) -> Unit
    ) {
        val function = debug.Function("passDeviceInfo")
        val prevDeviceInfo = getSavedDeviceInfo()
        val deviceInfo = getCurrentDeviceInfo()
        // Only persist the device info when nothing was stored yet or it has changed
        if (prevDeviceInfo != V3DeviceInfo() && prevDeviceInfo == deviceInfo) {
            // checkPreviouslyLaunched also sets the flag, so only the first call after install or
            // reset passes false.
            initCallback(deviceInfo, checkPreviouslyLaunched())
        } else {
            initCallback(deviceInfo, checkPreviouslyLaunched())
            saveDeviceInfo(deviceInfo)
            function.logAction("Saving device info")
        }
        // Published whichever branch ran, so other code sees the current info and not the stored
        // one.
        DeviceInfo.data = deviceInfo
    }

    /**
     * If reading or parsing throws, the empty default V3DeviceInfo() is returned, which
     * passDeviceInfo treats as nothing saved.
     */
    internal fun getSavedDeviceInfo(): V3DeviceInfo {
        val function = debug.Function("getSavedDeviceInfo")
        var deviceInfo = V3DeviceInfo()
        try {
            val deviceInfoJson = sharedPref.getString("deviceInfo", null)
            val deviceInfoType = object : TypeToken<V3DeviceInfo>() {}.type
            deviceInfo = Gson().fromJson<V3DeviceInfo>(deviceInfoJson, deviceInfoType)
        } catch (e: Exception) {
            function.logError(e.toString())
        }
        function.logAction("Returning saved device info: $deviceInfo")
        return deviceInfo
    }

    internal fun saveDeviceInfo(deviceInfo: V3DeviceInfo) {
        val function = debug.Function("saveDeviceInfo")
        sharedPref.edit().putString("deviceInfo", Gson().toJson(deviceInfo)).apply()
        function.logAction("Saved deviceInfo")
    }

    /**
     * The UUID is created and stored on first use, the token falls back to an empty string, and
     * the topic ids come from their own key, so this value matches the saved one only when none of
     * these changed.
     */
    private fun getCurrentDeviceInfo(): V3DeviceInfo {
        val deviceInfo = V3DeviceInfo(
            uuid = getUUID(sharedPref),
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            os = "Android",
            osVersion = Build.VERSION.SDK_INT.toString(),
            appVersion = "17.0.1",
            appToken = getFirebaseToken(),
            topicIds = getTopicIDs()
        )
        debug.Function("getCurrentDeviceInfo").logAction("Returning deviceInfo: $deviceInfo")
        return deviceInfo
    }

    /**
     * Clears the topics key, the launch flag and the topic ids inside the saved device info, so
     * the next passDeviceInfo reports a first launch and sees changed info.
     */
    fun resetTopicIds() {
        clearTopicIds()
        resetPreviouslyLaunched()
        val deviceInfo = getSavedDeviceInfo()
        deviceInfo.topicIds = listOf()
        saveDeviceInfo(deviceInfo)
    }

    private fun clearTopicIds() {
        val function = debug.Function("clearTopicIds")
        sharedPref.edit().putString(KEY_ALERT_TOPIC_IDS, null).apply()
        function.logAction("Cleared topicIDS")
    }

    private fun getFirebaseToken(): String {
        val function = debug.Function("getFirebaseToken")
        // A missing token becomes an empty string; only whether it is present is logged, not its
        // value.
        val token = sharedPref.getString(KEY_FIREBASE_MESSAGING_TOKEN, null) ?: ""
        function.logAction("Stored Firebase Token present: ${token.isNotEmpty()}")
        return token
    }

    fun saveFirebaseToken(fcmToken: String) {
        val function = debug.Function("saveFirebaseToken")
        sharedPref.edit().putString(KEY_FIREBASE_MESSAGING_TOKEN, fcmToken).apply()
        function.logAction("Saved firebase token to prefs")
    }

    /**
     * Reads the given preferences and creates a UUID only when none is stored, so the same id is
     * reused on every later start.
     */
    private fun getUUID(sharedPref: SharedPreferences): String {
        val function = debug.Function("getUUID")
        val uuid = sharedPref.getString("UUID", null) ?: createUUID(sharedPref)
        function.logAction("Device UUID: $uuid")
        return uuid
    }

    private fun createUUID(sharedPref: SharedPreferences): String {
        val function = debug.Function("createUUID")
        val uuid = UUID.randomUUID().toString()
        sharedPref.edit().putString("UUID", uuid).apply()
        function.logAction("New Device UUID: $uuid")
        return uuid
    }

    /**
     * Membership is tested with equals on V3PatronAccount; a duplicate writes nothing and skips
     * both callbacks. Any exception is logged and swallowed, so onFinish also does not run then.
     */
    internal fun savePatron(
        patron: V3PatronAccount,
        updatePatronList: (List<V3PatronAccount>, V3PatronAccount?) -> Unit,
        onFinish: () -> Unit
    ) {
        val function = debug.Function("savePatron")
        try {
            val patrons = getPatronList().toMutableList()
            if (!patrons.contains(patron)) {
                patrons.add(patron)
                updateCachedPatronList(patrons, updatePatronList)
                onFinish()
            }
        } catch (e: Exception) {
            function.logError(e.toString())
        }
    }

    /**
     * Stored as JSON apart from the patron list, and nothing here checks that the patron is in
     * that list.
     */
    internal fun setDefaultPatron(patron: V3PatronAccount) {
        val function = debug.Function("setDefaultPatron")
        sharedPref.edit().putString(KEY_DEFAULT_PATRON, Gson().toJson(patron)).apply()
        function.logAction("Set default patron: $patron")
    }

    private fun removeDefaultPatron() {
        val function = debug.Function("removeDefaultPatron")
        sharedPref.edit().putString(KEY_DEFAULT_PATRON, null).apply()
        function.logAction("Remove default patron")
    }

    /**
     * Returns null when no default is stored or when parsing it throws.
     */
    private fun getDefaultPatron(): V3PatronAccount? {
        val function = debug.Function("getDefaultPatron")
        var patron: V3PatronAccount? = null
        try {
            sharedPref.getString(KEY_DEFAULT_PATRON, null)?.let {
                val defaultPatronType = object : TypeToken<V3PatronAccount>() {}.type
                patron = Gson().fromJson<V3PatronAccount>(it, defaultPatronType)
            }
        } catch (e: Exception) {
            function.logError(e.toString())
        }
        function.logAction("Returning default patron: ${patron?.name}")
        return patron
    }

    /**
     * The patron is removed from the list by equals, but the default is cleared when only the
     * barcodes match. The shortened list, even if empty, is still written and passed to the
     * callback.
     */
    internal fun removePatron(
        patron: V3PatronAccount,
        updatePatronList: (List<V3PatronAccount>, V3PatronAccount?) -> Unit
    ) {
        val function = debug.Function("removePatron")
        try {
            val patrons = getPatronList().toMutableList()
            patrons.remove(patron)
            val defaultPatron = getDefaultPatron()
            if (defaultPatron?.barcode == patron.barcode)
                removeDefaultPatron()
            updateCachedPatronList(patrons, updatePatronList)
        } catch (e: Exception) {
            function.logError(e.toString())
        }
    }

    /**
     * Writes the whole list and then reads the default patron again, so the callback always gets
     * both from the preference file.
     */
    internal fun updateCachedPatronList(
        patrons: MutableList<V3PatronAccount>,
        updatePatronList: (List<V3PatronAccount>, V3PatronAccount?) -> Unit
    ) {
        val function = debug.Function("updateCachedPatronList")
        sharedPref.edit().putString("patrons", Gson().toJson(patrons)).apply()
        val defaultPatron = getDefaultPatron()
        updatePatronList(patrons, defaultPatron)
        function.logAction("Saved patron and updated list")
    }

    /**
     * An empty stored list does nothing, so the callback is not called and the view model keeps
     * the list it had.
     */
    internal fun refreshPatronList(
        updatePatronList: (List<V3PatronAccount>, V3PatronAccount?) -> Unit
    ) {
        val function = debug.Function("refreshPatronList")
        val list = getPatronList()
        if (list.isNotEmpty()) {
            function.logAction("Updated list")
            val defaultPatron = getDefaultPatron()
            updatePatronList(list, defaultPatron)
        }
    }

    /**
     * A missing entry makes Gson return null, and the isNotEmpty call then throws; the catch turns
     * this and any parse failure into an empty list.
     */
    internal fun getPatronList(): List<V3PatronAccount> {
        val function = debug.Function("getPatronList")
        val patrons = mutableListOf<V3PatronAccount>()
        try {
            val patronsJson = sharedPref.getString("patrons", null)
            val patronListType = object : TypeToken<List<V3PatronAccount>>() {}.type
            val storedPatrons = Gson().fromJson<List<V3PatronAccount>>(patronsJson, patronListType)
            if (storedPatrons.isNotEmpty()) {
                patrons.addAll(storedPatrons)
            }
        } catch (e: Exception) {
            function.logError(e.toString())
        }
        function.logAction("Returning list: $patrons")
        return patrons
    }

    /**
     * Any failure, including a key that was never written or was cleared, ends in an empty topic
     * list.
     */
    private fun getTopicIDs(): List<String> {
        val function = debug.Function("getTopicIDs")
        val topics = mutableListOf<String>()
        try {
            val topicsJson = sharedPref.getString(KEY_ALERT_TOPIC_IDS, null)
            val topicsType = object : TypeToken<List<String>>() {}.type
            val savedTopics: List<String> = Gson().fromJson(topicsJson, topicsType)
            topics.addAll(savedTopics)
        } catch (e: Exception) {
            function.logError(e.toString())
        }
        function.logAction("Returning topics: $topics")
        return topics
    }

    internal fun saveTopicIDs(alertTopicIds: List<String>) {
        val function = debug.Function("saveTopicIDs")
        sharedPref.edit().putString(KEY_ALERT_TOPIC_IDS, Gson().toJson(alertTopicIds)).apply()
        function.logAction("Saved alert topic ids to prefs: $alertTopicIds")
    }

    /**
     * Filters out alerts that were already shown, using their hash. Example: stored hashes [a] and
     * incoming hashes a, b, b, null give a display list holding only the first b, and [a, b] is
     * stored. Alerts without a hash are never shown, and an empty input writes nothing and skips
     * the callback.
     */
    internal fun prepareAlerts(
        scheduledAlerts: List<Alerts>,
        displayScheduledAlerts: (List<Alerts>) -> Unit
    ) {
        val function = debug.Function("prepareAlerts")
        try {
            if (scheduledAlerts.isNotEmpty()) {
                val savedPushMessages = getSavedAlerts().toMutableList()
                // Only alerts whose hash has not been stored yet are displayed
                val pushMessagesToDisplay = mutableListOf<Alerts>()
                for (scheduledMessage in scheduledAlerts) {
                    if (scheduledMessage.hash != null &&
                        !savedPushMessages.contains(scheduledMessage.hash)
                    ) {
                        pushMessagesToDisplay.add(scheduledMessage)
                        // Adding the hash during the loop also drops later duplicates within the
                        // same batch.
                        savedPushMessages.add(scheduledMessage.hash)
                    }
                }
                // Hashes are persisted before the callback runs, so a shown alert is never offered
                // again.
                sharedPref.edit().putString(
                    KEY_STORED_MESSAGE_HASHES, Gson().toJson(savedPushMessages)
                ).apply()
                // Runs even when every alert was filtered out, with an empty list.
                displayScheduledAlerts(pushMessagesToDisplay)
            }
        } catch (e: Exception) {
            function.logError(e.toString())
        }
    }

    /**
     * Returns the stored alert hashes, or an empty list when the key is missing or cannot be
     * parsed.
     */
    private fun getSavedAlerts(): List<String> {
        val function = debug.Function("getSavedAlerts")
        val hashes = mutableListOf<String>()
        try {
            val pushMessagesJson = sharedPref.getString(KEY_STORED_MESSAGE_HASHES, null)
            val pushMessagesType = object : TypeToken<List<String>>() {}.type
            val savedMessages = Gson().fromJson<List<String>>(pushMessagesJson, pushMessagesType)
            if (savedMessages.isNotEmpty()) {
                hashes.addAll(savedMessages)
            }
        } catch (e: Exception) {
            function.logError(e.toString())
        }
        function.logAction("Returning list: $hashes")
        return hashes
    }

    private fun savePreviouslyLaunched() {
        val function = debug.Function("savePreviouslyLaunched")
        sharedPref.edit().putBoolean(KEY_PREVIOUSLY_LAUNCHED, true).apply()
        function.logAction("Saved Previously Launched Flag")
    }

    private fun resetPreviouslyLaunched() {
        val function = debug.Function("resetPreviouslyLaunched")
        sharedPref.edit().putBoolean(KEY_PREVIOUSLY_LAUNCHED, false).apply()
        function.logAction("Reset Previously Launched Flag")
    }

    /**
     * Returns the value from before the call and sets the flag when it was unset: false on the
     * first call, true on later ones, until resetPreviouslyLaunched clears it.
     */
    private fun checkPreviouslyLaunched(): Boolean {
        val function = debug.Function("checkPreviouslyLaunched")
        val hasPreviouslyLaunched = sharedPref.getBoolean(KEY_PREVIOUSLY_LAUNCHED, false)
        if (!hasPreviouslyLaunched) {
            savePreviouslyLaunched()
        }
        function.logAction("checkPreviouslyLaunched returned $hasPreviouslyLaunched")
        return hasPreviouslyLaunched
    }
}
