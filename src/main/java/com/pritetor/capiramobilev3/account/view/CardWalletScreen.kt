/*
 * Shows one account's library card full-screen, with the barcode drawn in the format from the card
 * information, and raises the window brightness to full. The directions text follows the card.
 * Below it, every other account is a colored button, and tapping one switches which card is shown.
 * The shown account is local state, seeded from the selected account or else the first one.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.data.DigitalCardInformation
import com.pritetor.capiramobilev3.base.data.setWindowBrightness

/** The chosen account's card at full brightness, for scanning, and the other accounts to switch to. */
@Composable
fun CardWalletScreen(
    directions: DigitalCardInformation?,
    primaryColor: Color,
    selectedAccount: V3PatronAccount?,
    accounts: List<V3PatronAccount>
) {
    // remember has no keys, so a later change of selectedAccount does not reset the shown card;
    // only taps change it, and with no accounts nothing is shown.
    var shownAccount by remember { mutableStateOf(selectedAccount ?: accounts.firstOrNull()) }
    val context = LocalContext.current
    // Brightness is set to full once on entry, and nothing in this screen sets it back.
    LaunchedEffect(Unit) { setWindowBrightness(context, 1f) }
    Column {
        shownAccount?.let { account ->
            val barcode = remember(account, directions) { barcodeImage(account.barcode.orEmpty(), directions?.barcodeFormat) }
            MyAccountCard(
                patronName = account.name.orEmpty(),
                patronLibraryCardAccountID = account.barcode.orEmpty(),
                serialNumber = account.expirationDate.orEmpty(),
                thumbNailCardBarcode = directions?.barcodeFormat ?: "CODE_128",
                isDarkThemeEnabled = false,
                isThemeFollowingSystem = false,
                isFullScreen = true,
                isDefaultLight = true,
                digitalCardBarcode = barcode
            )
        }
        directions?.directions?.let { Text(text = it, modifier = Modifier.padding(16.dp)) }
        // Accounts are compared by barcode, so any account sharing the shown account's barcode is
        // left out of the switch list.
        for (account in accounts.filter { it.barcode != shownAccount?.barcode }) {
            Text(
                text = account.name ?: account.barcode.orEmpty(),
                color = Color.White,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .background(primaryColor)
                    .clickable { shownAccount = account }
                    .padding(16.dp)
            )
        }
    }
}
