/*
 * Holds two account screens. MyAccountScreen stacks the top bar, three option rows and the
 * stored-account list, and it hands every user action back through callbacks, keeping no state of
 * its own. AddAccountScreen keeps the typed barcode and PIN in remembered state and passes both to
 * onAddAccount only when the button is pressed.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.base.navigation.Constants

/** The default account's name, the account listings, and the stored accounts: a click makes one default, a swipe removes it. */
@Composable
fun MyAccountScreen(
    accounts: List<V3PatronAccount>,
    defaultAccount: V3PatronAccount?,
    onNavigateBack: () -> Unit,
    onAddAccount: () -> Unit,
    onOpenListing: (String) -> Unit,
    onSetDefault: (V3PatronAccount) -> Unit,
    onRemove: (V3PatronAccount) -> Unit
) {
    Column {
        // The top bar is always given the light form here. Its title is the default account's
        // name, or the account-information string when there is no default account.
        MyAccountTopBar(
            isDarkThemeEnabled = false,
            name = defaultAccount?.name ?: stringResource(R.string.account_information),
            onNavigateBack = onNavigateBack,
            onActionClick = onAddAccount
        )
        // The option rows do not navigate themselves. Each one passes a route constant to
        // onOpenListing, and the caller decides where it leads.
        AccountOptionRow(name = stringResource(R.string.view_my_card), onOptionClick = { onOpenListing(Constants.ROUTE_CARD_WALLET) })
        AccountOptionRow(name = stringResource(R.string.fines), onOptionClick = { onOpenListing(Constants.ROUTE_FINES_FEES) })
        AccountOptionRow(name = "Reading history", onOptionClick = { onOpenListing(Constants.ROUTE_READING_HISTORY) })
        Text(text = stringResource(R.string.account_settings), modifier = Modifier.padding(16.dp))
        // A click on an account makes it the default through onSetDefault, and a swipe removes it
        // through onRemove. Pickup choice is switched off with an empty list and a no-op callback.
        AccountListColumn(
            patronAccounts = accounts,
            onAccountClick = onSetDefault,
            onPickupClick = {},
            listOfPickupLocations = emptyList(),
            isSwipeEnabled = true,
            onAccountSwipe = onRemove
        )
    }
}

@Composable
fun AddAccountScreen(onAddAccount: (barcode: String, pin: String) -> Unit) {
    // remember keeps the typed text across recompositions only; it starts empty again whenever the
    // screen re-enters composition.
    var barcode by remember { mutableStateOf("") }
    var pin by remember { mutableStateOf("") }
    Column(modifier = Modifier.padding(16.dp)) {
        OutlinedTextField(
            value = barcode,
            onValueChange = { barcode = it },
            label = { Text(text = stringResource(R.string.barcode)) },
            modifier = Modifier.fillMaxWidth()
        )
        // The PIN is masked on screen and the keyboard type only asks for a numeric pad. The field
        // still holds whatever text it is given.
        OutlinedTextField(
            value = pin,
            onValueChange = { pin = it },
            label = { Text(text = "PIN") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth()
        )
        // Both values go out exactly as typed, empty strings included. No check happens here, so
        // any validation is up to onAddAccount.
        Button(onClick = { onAddAccount(barcode, pin) }, modifier = Modifier.padding(top = 16.dp)) {
            Text(text = stringResource(R.string.add_account))
        }
    }
}
