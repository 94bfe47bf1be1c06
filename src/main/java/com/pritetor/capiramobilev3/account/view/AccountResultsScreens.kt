/*
 * Draws an account's fines and reading history through one shared body, AccountResults. The body
 * shows the account name, then a spinner while the LiveData holds null, a message for an empty
 * list, or a lazy list of rows. Fines are formatted in the currency given by code, with the
 * default locale's currency as fallback. Reading history adds a button that leads to catalog
 * search. Once results arrive while a reload is pending, the body calls setShouldReload.
 */
package com.pritetor.capiramobilev3.account.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.account.data.V3AccountItem
import java.text.NumberFormat
import java.util.Currency

@Composable
fun FinesFeesScreen(
    results: LiveData<List<V3AccountItem>?>,
    accountName: String?,
    shouldReload: Boolean,
    systemCurrencyCode: String?,
    setShouldReload: () -> Unit
) {
    // Currency.getInstance throws on a null or unknown code; runCatching turns that into null, so
    // the default locale's currency stays, while a valid code such as "EUR" switches the format to
    // euros.
    val currencyFormat = NumberFormat.getCurrencyInstance().apply {
        runCatching { Currency.getInstance(systemCurrencyCode) }.getOrNull()?.let { currency = it }
    }
    AccountResults(results, accountName, shouldReload, setShouldReload, R.string.no_fines_or_fees_found_for_this_account) {
        // A fine without an amount is shown as zero in the chosen currency.
        ItemRow(title = it.title, detail = currencyFormat.format(it.amount ?: 0.0))
    }
}

@Composable
fun ReadingHistoryScreen(
    results: LiveData<List<V3AccountItem>?>,
    accountName: String?,
    shouldReload: Boolean,
    setShouldReload: () -> Unit,
    navToSearch: () -> Unit
) {
    Column {
        TextButton(onClick = navToSearch) { Text(text = stringResource(R.string.search_catalog)) }
        AccountResults(results, accountName, shouldReload, setShouldReload, R.string.no_reading_history_found_for_this_account) {
            ItemRow(title = it.title, detail = it.date.orEmpty())
        }
    }
}

/**
 * A list of the chosen account. The results are null from the request until the answer, so while a
 * reload is pending nothing of an earlier account shows; the reload flag is cleared once they come.
 */
@Composable
private fun AccountResults(
    results: LiveData<List<V3AccountItem>?>,
    accountName: String?,
    shouldReload: Boolean,
    setShouldReload: () -> Unit,
    emptyMessage: Int,
    row: @Composable (V3AccountItem) -> Unit
) {
    // The current value is used as the initial state, so results that are already present show on
    // the first frame without a spinner.
    val items = results.observeAsState(results.value).value
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = accountName.orEmpty(), style = MaterialTheme.typography.h6)
        when {
            items == null -> CircularProgressIndicator()
            items.isEmpty() -> Text(text = stringResource(emptyMessage))
            else -> LazyColumn { items(items) { row(it) } }
        }
    }
    // The effect runs once when the results are present and a reload is pending, so the flag is
    // cleared only after the answer has arrived.
    if (shouldReload && items != null) LaunchedEffect(Unit) { setShouldReload() }
}

@Composable
private fun ItemRow(title: String?, detail: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // The weight lets the title take the free width, which pushes the detail to the end of the
        // row.
        Text(text = title.orEmpty(), modifier = Modifier.weight(1f))
        Text(text = detail)
    }
}
