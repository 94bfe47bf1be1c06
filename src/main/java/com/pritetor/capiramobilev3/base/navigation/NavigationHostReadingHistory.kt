/*
 * Shows the reading history of the selected account as a navigation destination. Results and a
 * reload flag come from the main view model, and the catalog view model handles the search action.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.AccountStateHolder
import com.pritetor.capiramobilev3.account.view.ReadingHistoryScreen
import com.pritetor.capiramobilev3.catalog.CatalogViewModel

class NavigationHostReadingHistory (
    private val mainViewModel: MainViewModel,
    private val accountStateHolder: AccountStateHolder,
    private val catalogViewModel: CatalogViewModel,
    ): @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // shouldReload is read on each composition and cleared to false through setShouldReload.
        // navToSearch starts a catalog search of type Constants.SearchTypes.catalog instead of
        // calling the navigation manager. accountName is null when no account is selected.
        ReadingHistoryScreen(results = mainViewModel.readingHistoryResults,
            accountName = accountStateHolder.selectedAccount?.name,
            shouldReload = mainViewModel.shouldReloadReadingHistory(),
            setShouldReload = {mainViewModel.setShouldReloadReadingHistory(false)},
            navToSearch = { catalogViewModel.performSearch(Constants.SearchTypes.catalog)})
    }
}
