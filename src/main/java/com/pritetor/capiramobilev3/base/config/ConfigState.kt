/*
 * Names each step of loading the library configuration: the start, the cache steps, setting the
 * library, the download, then either the library-selection screen, the fully loaded screen, or a
 * network error.
 */
package com.pritetor.capiramobilev3.base.config

sealed class ConfigState {
    data object Initial : ConfigState()
    data object PrepareCaches : ConfigState()
    data object ConsumeCaches : ConfigState()
    data object SetLibrary : ConfigState()
    data class DownloadConfiguration(val force: Boolean) : ConfigState()
    data object DisplayLibrarySelectionScreen : ConfigState()
    data object DisplayFullyLoadedScreen : ConfigState()
    data object NetworkError : ConfigState()
}
