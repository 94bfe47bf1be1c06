/*
 * Supplies shared pieces for the account screens: a top app bar with a back button and an
 * add-account action, and a full-width tappable row that leads on to another screen.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R

@Composable
fun MyAccountTopBar(isDarkThemeEnabled: Boolean, name: String, onNavigateBack: () -> Unit, onActionClick: () -> Unit) {
    // White content is readable on both backgrounds used below, whether dark gray or the theme's
    // primary colour.
    val contentColor = Color.White
    TopAppBar(
        title = { Text(text = name) },
        navigationIcon = { TextButton(onClick = onNavigateBack) { Text(text = "Back", color = contentColor) } },
        actions = {
            TextButton(onClick = onActionClick) { Text(text = stringResource(R.string.add_account), color = contentColor) }
        },
        backgroundColor = if (isDarkThemeEnabled) Color.DarkGray else MaterialTheme.colors.primary,
        contentColor = contentColor
    )
}

@Composable
fun AccountOptionRow(name: String, onOptionClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap and not just its text.
    Row(modifier = Modifier.fillMaxWidth().clickable { onOptionClick() }.padding(16.dp)) {
        // weight(1f) lets the name take the spare width, which keeps the ">" at the row's end.
        Text(text = name, modifier = Modifier.weight(1f))
        Text(text = ">")
    }
}
