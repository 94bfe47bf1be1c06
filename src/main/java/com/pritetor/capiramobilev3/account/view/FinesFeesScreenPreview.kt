package com.pritetor.capiramobilev3.account.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.MutableLiveData
import com.pritetor.capiramobilev3.account.mocks.getFinesFeesResultListExample

@Preview(showBackground = true)
@Composable
private fun FinesFeesScreenPreview() {
    // MutableLiveData is built already holding the example fines list, so the screen has a value
    // from the start; setShouldReload does nothing.
    FinesFeesScreen(
        results = MutableLiveData(getFinesFeesResultListExample()),
        accountName = "Test Account",
        shouldReload = false,
        systemCurrencyCode = "USD",
        setShouldReload = {},
    )
}
