/*
 * Renders AccountOptionRow in the IDE preview with a sample label and a click handler that does
 * nothing.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun MyAccountOptionRowPreview() {
    AccountOptionRow(
        name = "Testing",
        onOptionClick = {}
    )
}
