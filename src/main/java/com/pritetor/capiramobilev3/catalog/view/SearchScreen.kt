/*
 * Shows the search input over the results held in a LiveData, keeping three states apart: null
 * while a search is pending, an empty list with a no-results notice, and a list shorter than total
 * with a button for more. The list's scroll state is passed in, so its owner can scroll it.
 */
package com.pritetor.capiramobilev3.catalog.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.catalog.network.V3CatalogItem
import com.pritetor.capiramobilev3.ui.standards.CTSearchInput

/** The catalog's results for the term; onOpen runs once as the screen opens, onMore asks for the next page. */
@Composable
fun SearchScreen(
    searchTerm: MutableState<String>,
    results: LiveData<List<V3CatalogItem>?>,
    total: Int,
    listState: LazyListState,
    onOpen: () -> Unit,
    onSearch: () -> Unit,
    onMore: () -> Unit
) {
    // Keyed on Unit, so recomposition does not rerun it; only leaving and reentering composition
    // does.
    LaunchedEffect(Unit) { onOpen() }
    val items = results.observeAsState().value
    Column {
        CTSearchInput(backgroundColor = MaterialTheme.colors.primary, searchTerm = searchTerm, onStartSearch = onSearch)
        // Comparing with true keeps a pending null from counting as empty.
        if (items?.isEmpty() == true) {
            Text(
                text = stringResource(R.string.your_search_returned_no_results_please_try_changing_your_search_query_or_filters),
                modifier = Modifier.padding(16.dp)
            )
        }
        // With 20 of 45 loaded the button shows; at 45 of 45, or with a total of 0, it does not.
        if (items != null && items.size < total) TextButton(onClick = onMore) { Text(text = "More results") }
        LazyColumn(state = listState) {
            items(items.orEmpty()) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    Text(text = it.title.orEmpty())
                    Text(text = it.author.orEmpty(), style = MaterialTheme.typography.caption)
                }
            }
        }
    }
}
