package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.account.data.getExamplePatronAccount
import com.pritetor.capiramobilev3.account.mocks.getExampleDigitalCard
import com.pritetor.capiramobilev3.ui.theme.V3Red

@Preview(showBackground = true)
@Composable
private fun CardWalletScreenPreview() {
    // accounts gets two separate results of getExamplePatronAccount(), and the selected
    // account comes from a third call of the same function.
    CardWalletScreen(
        directions = getExampleDigitalCard(),
        primaryColor = V3Red,
        selectedAccount = getExamplePatronAccount(),
        accounts = listOf(getExamplePatronAccount(), getExamplePatronAccount())
    )
}
