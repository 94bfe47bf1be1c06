/*
 * Renders MyAccountCard in the IDE preview with fixed patron text and the example digital card
 * image.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.pritetor.capiramobilev3.account.mocks.getExampleDigitalCardImage

@Preview(showBackground = true)
@Composable
private fun MyAccountCardPreview() {
    // All four boolean flags are passed as true, so this preview covers only that one combination
    // of theme and full-screen settings.
    MyAccountCard(
        patronName = "John Smith Doe Man",
        patronLibraryCardAccountID = "123123123",
        serialNumber = "06/01/2025",
        thumbNailCardBarcode = "CODE128",
        isDarkThemeEnabled = true,
        isThemeFollowingSystem = true,
        isFullScreen = true,
        isDefaultLight = true,
        digitalCardBarcode = getExampleDigitalCardImage(),
    )
}
