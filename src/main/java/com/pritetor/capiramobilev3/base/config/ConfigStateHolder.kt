/*
 * Holds the app configuration, the library and app codes derived from it, and the startup state
 * machine that decides when a fresh configuration is fetched. The active config can be replaced at
 * any time, while the cached copy keeps the config loaded at construction and serves as the
 * fallback. configStateHandler collects configState in the background, and each handled state sets
 * the next one: PrepareCaches leads to library selection or ConsumeCaches, and ConsumeCaches or
 * SetLibrary leads to DownloadConfiguration. Download states are left to callers, which pass the
 * network results to handleConfigLastUpdated and handleConfigString to swap in, persist and report
 * the new config.
 */
package com.pritetor.capiramobilev3.base.config

import com.pritetor.capiramobilev3.base.data.ContextFunctions
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.V3ConfigLastUpdateResponse
import com.pritetor.capiramobilev3.base.data.V3Logger
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.data.isJSONValid
import com.google.gson.Gson

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import okhttp3.ResponseBody

import retrofit2.Response

@Singleton
class ConfigStateHolder @Inject constructor(
    private val contextFunctions: ContextFunctions,
    internal val sharedPreferenceFunctions: SharedPreferenceFunctions
) {
    private var activeConfig: V3Config
    /**
     * Never reassigned after init; resetConfigFromCache falls back to this startup copy.
     */
    private val cachedConfig: V3Config
    private var configJSON: String
    private var lastUpdated: Int

    private val _configState = MutableStateFlow<ConfigState>(ConfigState.Initial)
    val configState: StateFlow<ConfigState> = _configState

    var appcode = ""

    var libcode = ""

    init {
        activeConfig = contextFunctions.v3Config
        cachedConfig = contextFunctions.v3Config
        configJSON = Gson().toJson(contextFunctions.jsonConfig)
        // config reads activeConfig, so this line depends on activeConfig already being assigned
        // above.
        lastUpdated = config.lastUpdated
        appcode = config.appCode ?: ""
        libcode = config.libraries?.firstOrNull()?.libcode ?: ""
    }

    val config: V3Config
        get() = activeConfig

    val baseUrl: String?
        get() = config.apiHost?.let { BASE_URL + it }

    private fun setConfig(newConfig: V3Config) {
        activeConfig = newConfig
        appcode = newConfig.appCode ?: ""
        // A library stored from an earlier selection wins over the config's first library; if
        // neither exists, libcode becomes empty.
        libcode = sharedPreferenceFunctions.getSelectedLibrary()?.libcode
            ?: newConfig.libraries?.firstOrNull()?.libcode
                    ?: ""
    }

    internal fun resetConfigFromCache() {
        setConfigFromJSON(Gson().toJson(cachedConfig))
    }

    private fun saveRunningConfigToDisk() {
        contextFunctions.createJsonFile(getConfigJSON())
    }

    private fun getConfigJSON(): String {
        return Gson().toJson(config)
    }

    private fun isConfigStale(lastUpdated: Int): Boolean {
        // Elvis binds tighter than !=, so libcode is compared with the first library code or "".
        // For example, active lastUpdated 5 with a response value of 7 is stale. A selected
        // library "B" while the config lists "A" first is also stale, which forces a download.
        return lastUpdated > activeConfig.lastUpdated
                || libcode != config.libraries?.firstOrNull()?.libcode
                ?: ""
    }

    internal fun setupCachedVariables() {
        // Unlike setConfig, this reads the startup cachedConfig rather than the active one.
        libcode = sharedPreferenceFunctions.getSelectedLibrary()?.libcode
            ?: cachedConfig.libraries?.firstOrNull()?.libcode
                    ?: ""
        appcode = cachedConfig.appCode ?: ""
        lastUpdated = cachedConfig.lastUpdated
    }

    fun setConfigState(newConfigState: ConfigState) {
        _configState.value = newConfigState
    }

    fun isFirebaseReportingEnabled(): Boolean {
        // Reads the active config on every call, so a downloaded config can switch reporting on or
        // off.
        return !getBoolean(
            config.libraryConfiguration?.screenConfig?.system?.firebaseDisableAnalyticsReporting
        )
    }

    fun setConfigFromJSON(json: String) {
        // The JSON is parsed before anything is stored; configJSON keeps the raw string rather
        // than a re-serialized form.
        val config = Gson().fromJson(json, V3Config::class.java)
        configJSON = json
        setConfig(config)
    }

    fun handleConfigString(
        response: Response<ResponseBody>,
        restartRetrofit: () -> Unit
    ) {
        // An OkHttp body can be read only once, so the string is captured here.
        val configString = response.body()?.string()
        if (configString != null) {
            if (isJSONValid(configString)) {
                setConfigFromJSON(configString)
                // Only valid JSON replaces, persists and triggers the restart. Invalid JSON still
                // reaches DisplayFullyLoadedScreen with the current config, while a null body
                // gives NetworkError.
                saveRunningConfigToDisk()
                restartRetrofit()
            }
            setConfigState(ConfigState.DisplayFullyLoadedScreen)
        } else setConfigState(ConfigState.NetworkError)
    }

    fun handleConfigLastUpdated(
        response: V3ConfigLastUpdateResponse,
        forceDownloadConfig: Boolean,
        getV3ConfigString: () -> Unit
    ) {
        // A missing lastUpdated becomes Int.MIN_VALUE, which is never newer, so only the library
        // check or the force flag can trigger a download.
        if (isConfigStale(response.lastUpdated ?: Int.MIN_VALUE) || forceDownloadConfig) {
            getV3ConfigString()
        } else setConfigState(ConfigState.DisplayFullyLoadedScreen)
    }

    fun configStateHandler() {
        val function = logger.Function("ConfigStateHandler")

        // Each call starts another collector on a scope that is never cancelled, so every state
        // would be handled once per call.
        CoroutineScope(Dispatchers.Default).launch {
            // StateFlow does not re-emit a value equal to the current one, so setting the same
            // state again does not rerun its branch.
            configState.collect { newConfigState ->
                function.logState(newConfigState.toString())
                when (newConfigState) {
                    is ConfigState.PrepareCaches -> {
                        val lib = sharedPreferenceFunctions.getSelectedLibrary()
                        // More than one library means the user must pick one when none is stored.
                        val librarySelectionRequired =
                            config.libraries.orEmpty().size > 1

                        if (lib == null) {
                            // No stored library value
                            if (librarySelectionRequired) {
                                // Library must be set by user.
                                setConfigState(ConfigState.DisplayLibrarySelectionScreen)
                            } else {
                                // Library has been set by the cached config.
                                setConfigState(ConfigState.ConsumeCaches)
                            }
                        } else {
                            // Library value has been stored from past session.
                            setConfigState(ConfigState.ConsumeCaches)
                        }
                    }
                    is ConfigState.ConsumeCaches -> {
                        setupCachedVariables()
                        setConfigState(ConfigState.DownloadConfiguration(false))
                    }
                    is ConfigState.SetLibrary -> {
                        setupCachedVariables()
                        setConfigState(ConfigState.DownloadConfiguration(true))
                    }
                    is ConfigState.NetworkError -> {
                        // Rebuilds the active config from the startup copy through JSON, which
                        // also recomputes appcode and libcode; the state stays NetworkError.
                        resetConfigFromCache()
                    }
                    else -> {}
                }
            }
        }
    }

    companion object {
        private const val LOG_TITLE = "ConfigStateHolder"
        private val logger = V3Logger(LOG_TITLE)
        private const val BASE_URL = "https://"
    }
}
