/*
 * Draws the card wallet screen as a navigation destination. The digital card directions and the
 * primary color come from the config supplier, and the selected account and the full account list
 * come from the account state holder.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pritetor.capiramobilev3.account.AccountStateHolder
import com.pritetor.capiramobilev3.account.view.CardWalletScreen
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getPrimaryColor

class NavigationHostCardWallet(
    private val getConfig: () -> V3Config,
    private val accountStateHolder: AccountStateHolder,
    ): @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // getConfig is called again on each composition; a null libraryConfiguration or
        // screenConfig makes directions null through the safe calls.
        CardWalletScreen(directions = getConfig().libraryConfiguration?.screenConfig?.digitalCardInformation,
            primaryColor = getConfig().getPrimaryColor(),
            selectedAccount = accountStateHolder.selectedAccount,
            accounts = accountStateHolder.allAccounts.value)
    }
}
