/*
 * Shows a heading and one tappable row per library. A tap hands that library to onLibrarySelected;
 * all choosing and storing happens in the caller.
 */
package com.pritetor.capiramobilev3.base.config

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.Library

@Composable
fun LibrarySelectionScreen(libraries: List<Library>, onLibrarySelected: (Library) -> Unit) {
    Column {
        Text(
            text = stringResource(R.string.please_select_your_library),
            style = MaterialTheme.typography.h6,
            modifier = Modifier.padding(16.dp)
        )
        // Rows keep the list's order. An empty list shows only the heading.
        for (library in libraries) {
            // The row shows the name, else the libcode, else an empty string. A library with
            // neither still gets a blank row that can be tapped.
            Text(
                text = library.name ?: library.libcode.orEmpty(),
                modifier = Modifier.fillMaxWidth().clickable { onLibrarySelected(library) }.padding(16.dp)
            )
        }
    }
}
