/*
 * Lets the user pick a stored account before an account screen opens. It reads the accounts from
 * AccountStateHolder's flow and records the chosen one there. It then starts the matching data
 * request on MainViewModel and navigates to key through NavigationManager.
 */
package com.pritetor.capiramobilev3.base.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.MainViewModel
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.AccountStateHolder
import com.pritetor.capiramobilev3.account.view.AccountListColumn
import com.pritetor.capiramobilev3.base.data.V3Config
import com.pritetor.capiramobilev3.base.data.getPrimaryColor

/**
 * The stored accounts; a click selects one and opens the screen named by key (cardWallet,
 * finesFees or readingHistory), asking first for the data that the screen shows.
 */
@Composable
fun NavigationHostAccountListing(
    accountStateHolder: AccountStateHolder,
    getConfig: () -> V3Config,
    mainViewModel: MainViewModel,
    navigationManager: NavigationManager,
    key: String
) {
    // collectAsState recomposes the list whenever the accounts flow emits, so added or removed
    // accounts appear at once.
    val accounts = accountStateHolder.allAccounts.collectAsState().value
    Column {
        Text(
            text = stringResource(R.string.please_select_an_account_to_proceed),
            color = getConfig().getPrimaryColor(),
            modifier = Modifier.padding(16.dp)
        )
        // Swiping is off here, so this list cannot remove accounts. selectedAccount is set before
        // navigating so that the opened screen reads the account just chosen.
        AccountListColumn(
            patronAccounts = accounts,
            onAccountClick = { account ->
                accountStateHolder.selectedAccount = account
                when (key) {
                    // The request starts before navigation so data can arrive while the screen
                    // opens. cardWallet matches neither branch, sends no request and goes straight
                    // to navigate.
                    Constants.ROUTE_FINES_FEES -> mainViewModel.requestFinesFees(account)
                    Constants.ROUTE_READING_HISTORY -> mainViewModel.requestReadingHistory(account)
                }
                navigationManager.navigationObject.navigate(key)
            },
            onPickupClick = {},
            listOfPickupLocations = emptyList(),
            isSwipeEnabled = false
        )
    }
}
