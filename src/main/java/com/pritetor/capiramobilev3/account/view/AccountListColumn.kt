/*
 * Shows the accounts as full-width rows labelled with the name, or with the barcode when the name
 * is null. A tap hands the account to onAccountClick, and when swiping is enabled, a swipe in
 * either direction hands it to onAccountSwipe. Below the accounts, a titled list of pickup
 * locations appears only when there is at least one.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.PickupLocations
import com.pritetor.capiramobilev3.ui.theme.V3Red

/** The accounts, each clickable; with isSwipeEnabled a swipe either way hands the account to onAccountSwipe. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AccountListColumn(
    patronAccounts: List<V3PatronAccount>,
    onAccountClick: (V3PatronAccount) -> Unit,
    onPickupClick: (PickupLocations) -> Unit,
    listOfPickupLocations: List<PickupLocations>,
    isSwipeEnabled: Boolean,
    onAccountSwipe: (V3PatronAccount) -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Keyed by barcode, so each row's remembered dismiss state stays with its account when the
        // list reorders or shrinks.
        for (account in patronAccounts) key(account.barcode) {
            // The row is built once as a lambda so the swipe and plain branches draw the same
            // content.
            val row = @Composable {
                Text(
                    text = account.name ?: account.barcode.orEmpty(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.surface)
                        .clickable { onAccountClick(account) }
                        .padding(16.dp)
                )
            }
            if (isSwipeEnabled) {
                // Every change away from Default reports the account and is accepted, so the row
                // slides off in either direction; the row only leaves the list if the caller
                // removes the account.
                val dismissState = rememberDismissState(confirmStateChange = {
                    if (it != DismissValue.Default) onAccountSwipe(account)
                    true
                })
                SwipeToDismiss(state = dismissState, background = {
                    Box(modifier = Modifier.fillMaxSize().background(V3Red).padding(16.dp)) {
                        Text(text = stringResource(R.string.remove_account), color = Color.White)
                    }
                }) { row() }
            } else row()
        }
        // The heading and the locations are skipped together when the list is empty.
        if (listOfPickupLocations.isNotEmpty()) {
            Text(text = stringResource(R.string.select_pickup_location), modifier = Modifier.padding(16.dp))
            for (location in listOfPickupLocations) {
                Text(
                    text = location.name.orEmpty(),
                    modifier = Modifier.fillMaxWidth().clickable { onPickupClick(location) }.padding(16.dp)
                )
            }
        }
    }
}
