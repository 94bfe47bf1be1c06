/*
 * Shows fines and fees for the selected account as a navigation destination. Results and a reload
 * flag come from the main view model, and the currency code comes from the config supplier.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.account.AccountStateHolder
import com.pritetor.capiramobilev3.account.view.FinesFeesScreen
import com.pritetor.capiramobilev3.base.data.V3Config

class NavigationHostFinesFees (
    private val mainViewModel: MainViewModel,
    private val accountStateHolder: AccountStateHolder,
    private val getConfig: () -> V3Config,
    ): @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // shouldReload is read on each composition, and the screen clears it through
        // setShouldReload, which always sets it to false. accountName and systemCurrencyCode are
        // null when no account is selected or the config level is missing.
        FinesFeesScreen(results =  mainViewModel.finesFeesResults,
            accountName =  accountStateHolder.selectedAccount?.name,
            shouldReload =  mainViewModel.shouldReloadFinesFees(),
            systemCurrencyCode =  getConfig().libraryConfiguration?.screenConfig?.system?.systemCurrencyCode,
            setShouldReload = { mainViewModel.setShouldReloadFinesFees(false) }
        )
    }
}
