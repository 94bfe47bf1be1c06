/*
 * Wraps the shared NavigationHostAccountListing composable as the body of a navigation destination
 * for the reading history route. Each invoke ignores the back-stack entry and passes the four held
 * dependencies plus Constants.ROUTE_READING_HISTORY.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.AccountStateHolder
import com.pritetor.capiramobilev3.base.data.V3Config

class NavigationHostAccountListingReadingHistory (
    private val accountStateHolder: AccountStateHolder,
    private val getConfig: () -> V3Config,
    private val mainViewModel: MainViewModel,
    private val navigationManager: NavigationManager
    ): @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        NavigationHostAccountListing(accountStateHolder, getConfig, mainViewModel, navigationManager, Constants.ROUTE_READING_HISTORY)
    }
}
