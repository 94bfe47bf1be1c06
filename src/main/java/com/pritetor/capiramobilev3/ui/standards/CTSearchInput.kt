/*
 * Renders a rounded search text field inside a box filled with the given background colour, bound
 * both ways to a MutableState<String> owned by the caller. Each keystroke writes into that state.
 * The leading search icon and the keyboard's Done action take the same path: they clear focus,
 * then call onStartSearch only if the term is non-empty. The trailing cancel icon shows only for
 * non-blank text and empties the term.
 */
package com.pritetor.capiramobilev3.ui.standards

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.ui.theme.V3Blue
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3LightGray

/**
 * The field keeps no text of its own, so any write to searchTerm from outside shows up on the next
 * recomposition.
 */
@Composable
fun CTSearchInput(backgroundColor: Color, searchTerm: MutableState<String>, onStartSearch: () -> Unit) {
    // The focus manager is read during composition so the click and Done lambdas below can drop
    // focus, which dismisses the keyboard before a search starts.
    val focusManager = LocalFocusManager.current

    //  START the Composable.
    Box(modifier = Modifier.background(backgroundColor)) {
        TextField(
            value = searchTerm.value,
            onValueChange = { searchTerm.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(vertical = 8.dp),
            leadingIcon = {
                Icon(
                    painterResource(id = R.drawable.icon_search),
                    null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable {
                            focusManager.clearFocus()
                            // The check is isNotEmpty, not isNotBlank, so a term of "  " still
                            // starts a search even though the cancel icon stays hidden for it.
                            if (searchTerm.value.isNotEmpty()) {
                                onStartSearch()
                            }
                        }
                )
            },
            trailingIcon = {
                if (searchTerm.value.isNotBlank()) {
                    // This test is re-read on every recomposition, so the icon appears once the
                    // first non-blank character is typed and vanishes when the text is cleared.
                    Icon(
                        painterResource(id = R.drawable.baseline_cancel_24),
                        null,
                        modifier = Modifier
                            .size(24.dp)
                            .clickable {
                                // Clearing only resets the text; it neither starts a search nor
                                // changes focus.
                                searchTerm.value = ""
                            }
                    )
                }
            },
            shape = RoundedCornerShape(20.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = V3LightGray,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                    if (searchTerm.value.isNotEmpty()) {
                        // The Done key repeats the search icon's behaviour, so both entry points
                        // clear focus and skip the search the same way.
                        onStartSearch()
                    }
                }
            ),
            maxLines = 2
        )
    }
}

@Preview
@Composable
private fun SearchCatalogSearchInputPreview() {
    //  DEFINE local variables.
    val searchTerm = remember {
        // The preview starts with an empty term, so the cancel icon is hidden.
        mutableStateOf("")
    }

    V3BaseTheme {
        //  DISPLAY CTSearchInput component.
        CTSearchInput(
            backgroundColor = V3Blue,
            searchTerm = searchTerm,
            onStartSearch = {}
        )
    }
}
