/*
 * Renders AccountListColumn in the IDE preview with the example patron account list and click
 * handlers that do nothing.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.account.data.getExamplePatronAccountList
import com.pritetor.capiramobilev3.base.data.PickupLocations

@Preview(showBackground = true)
@Composable
private fun AccountListColumnPreview() {
    // The pickup location list is empty while swiping stays enabled, so the preview runs with
    // swiping on and no pickup locations to offer.
    AccountListColumn(
        patronAccounts = getExamplePatronAccountList(),
        onAccountClick = {},
        onPickupClick = {},
        listOfPickupLocations = emptyList<PickupLocations>(),
        isSwipeEnabled = true
    )
}
