/*
 * Binds one configured CustomScreen to the CustomScreen composable as a navigation destination.
 * The home flags for carousel, more button and search bar come from the config supplier. The
 * catalog view model supplies the carousels and the search term, and the main view model holds the
 * original screen brightness. The search and carousel actions go through
 * navigationManager.navigationObject; opening the carousels first asks for all carousel items, so
 * loading starts before the screen appears.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.base.data.CustomScreen
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.catalog.CatalogViewModel
import com.pritetor.capiramobilev3.custom.view.CustomScreen

class NavigationHostCustomScreen (
    private val customScreen: CustomScreen,
    private val getConfig: () -> V3Config,
    private val catalogViewModel: CatalogViewModel,
    private val mainViewModel: MainViewModel,
    private val navigationManager: NavigationManager
    ): @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // getBoolean is called on nullable safe-call chains, so a missing config level still gives
        // a Boolean for each flag. emptySearchTerm clears the search by setting the term to an
        // empty string.
        CustomScreen(customScreen = customScreen,
            isDefaultScreen = customScreen.isFirstScreen.getBoolean(),
            showCarousel = getConfig().libraryConfiguration?.screenConfig?.home?.displayCarousel.getBoolean(),
            showMoreButton = getConfig().libraryConfiguration?.screenConfig?.home?.displayMoreCarousels.getBoolean(),
            showSearch = getConfig().libraryConfiguration?.screenConfig?.home?.displaySearchBar.getBoolean(),
            carousels = catalogViewModel.homeCarouselResults,
            originalScreenBrightness = mainViewModel.originalScreenBrightness,
            searchTerm = catalogViewModel.catalogSearchTerm,
            setSearchTerm = { catalogViewModel.setCatalogSearchTerm(it)  },
            emptySearchTerm = { catalogViewModel.setCatalogSearchTerm("") },
            setOriginalScreenBrightness = { context, brightness, isOriginal ->
                mainViewModel.setOriginalScreenBrightness(context, brightness, isOriginal)
            },
            navToSearch = { navigationManager.navigationObject.openSearch() },
            navToCarousels = {
                catalogViewModel.requestAllCarouselItems()
                navigationManager.navigationObject.openCarousels()
            })
    }
}
