/*
 * Shows every carousel as a navigation destination, using the catalog view model's carousel
 * results. Tapping a carousel asks the view model to load that carousel's items scrolled to the
 * top.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.catalog.CatalogViewModel
import com.pritetor.capiramobilev3.custom.view.CarouselsScreen

class NavigationHostCarousels (
    private val catalogViewModel: CatalogViewModel,
    ): @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The request sits directly in the composable body, so it is issued again on each
        // recomposition, not only on first entry.
        catalogViewModel.requestAllCarouselItems()
        CarouselsScreen(results =  catalogViewModel.allCarouselResults,
            onCarouselClick = { catalogViewModel.requestCarouselItemsScrollToTop(it) })
    }
}
