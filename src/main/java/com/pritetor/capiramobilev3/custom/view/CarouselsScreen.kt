/*
 * Draws catalog carousels as titled rows of item cards that scroll sideways, stacked in a column
 * that scrolls down. The full carousels screen passes a click handler, so tapping a title hands
 * that carousel to the handler; CustomScreen draws the same rows without one, leaving titles
 * inert.
 */
package com.pritetor.capiramobilev3.custom.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.pritetor.capiramobilev3.catalog.network.V3Carousel

/**
 * Every row is composed at once, as the column is not lazy; before the LiveData has a value,
 * orEmpty leaves the screen blank.
 */
@Composable
fun CarouselsScreen(results: LiveData<List<V3Carousel>>, onCarouselClick: (V3Carousel) -> Unit) {
    val carousels = results.observeAsState().value.orEmpty()
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        for (carousel in carousels) CarouselRow(carousel = carousel, onCarouselClick = onCarouselClick)
    }
}

/** A carousel's title, which onCarouselClick takes when given, over its items side by side. */
@Composable
fun CarouselRow(carousel: V3Carousel, onCarouselClick: ((V3Carousel) -> Unit)? = null) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Text(
            text = carousel.title.orEmpty(),
            style = MaterialTheme.typography.h6,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = onCarouselClick != null) { onCarouselClick?.invoke(carousel) }
                .padding(horizontal = 16.dp, vertical = 8.dp)
        )
        // Each row remembers its own scroll state, so rows scroll apart from one another.
        Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            for (item in carousel.items.orEmpty()) {
                // Fixed-width cards keep every row's items the same size whatever the title
                // length.
                Card(modifier = Modifier.width(140.dp).padding(8.dp)) {
                    Column(modifier = Modifier.padding(8.dp)) {
                        Text(text = item.title.orEmpty())
                        Text(text = item.author.orEmpty(), style = MaterialTheme.typography.caption)
                    }
                }
            }
        }
    }
}
