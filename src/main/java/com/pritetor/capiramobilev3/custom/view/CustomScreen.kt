/*
 * Draws a configured screen from flags: an optional search input that navigates to search, the
 * home carousels without clickable titles, and a button to the full carousels list. An effect
 * keyed on customScreen runs each time another screen is shown; it reads the window's brightness
 * and hands the brightness setter either the stored original or, when none is stored yet, the
 * current value. Home also clears the search term each time it opens.
 */
package com.pritetor.capiramobilev3.custom.view

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.data.CustomScreen
import com.pritetor.capiramobilev3.catalog.network.V3Carousel
import com.pritetor.capiramobilev3.ui.standards.CTSearchInput
import com.pritetor.capiramobilev3.ui.standards.CTTextButton

/**
 * A configured screen; the first screen is home. On opening, the window brightness is put back to
 * the original (kept on the first opening), and home starts with an empty search term.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CustomScreen(
    customScreen: CustomScreen,
    isDefaultScreen: Boolean,
    showCarousel: Boolean,
    showMoreButton: Boolean,
    showSearch: Boolean,
    carousels: LiveData<List<V3Carousel>>,
    originalScreenBrightness: Float?,
    searchTerm: MutableState<String>,
    setSearchTerm: (String) -> Unit,
    emptySearchTerm: () -> Unit,
    setOriginalScreenBrightness: (Context, Float, Boolean) -> Unit,
    navToSearch: () -> Unit,
    navToCarousels: () -> Unit
) {
    val context = LocalContext.current
    LaunchedEffect(customScreen) {
        // -1f is the platform's value for no brightness override, also used when the context is
        // not an Activity.
        val current = (context as? Activity)?.window?.attributes?.screenBrightness ?: -1f
        // The flag is true only while no original is stored: on a first opening the window's
        // current value is passed with true, later the stored value with false.
        setOriginalScreenBrightness(context, originalScreenBrightness ?: current, originalScreenBrightness == null)
        if (isDefaultScreen) emptySearchTerm()
    }
    val homeCarousels = carousels.observeAsState().value.orEmpty()
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        if (showSearch) {
            CTSearchInput(backgroundColor = MaterialTheme.colors.primary, searchTerm = searchTerm, onStartSearch = navToSearch)
        }
        if (showCarousel) for (carousel in homeCarousels) CarouselRow(carousel = carousel)
        if (showMoreButton) CTTextButton(text = stringResource(R.string.more_collections), onClick = navToCarousels)
    }
}
