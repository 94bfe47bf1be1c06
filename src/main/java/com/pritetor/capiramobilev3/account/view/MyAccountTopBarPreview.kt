/*
 * Renders MyAccountTopBar in the IDE preview with dark theme on, a sample name, and back and
 * action handlers that do nothing.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun MyAccountTopBarPreview() {
    MyAccountTopBar(
        isDarkThemeEnabled = true,
        name = "Test Patron",
        onNavigateBack = {},
        onActionClick = {}
    )
}
