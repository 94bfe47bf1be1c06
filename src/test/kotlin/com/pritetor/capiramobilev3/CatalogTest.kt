package com.pritetor.capiramobilev3

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import com.pritetor.capiramobilev3.base.navigation.Constants
import com.pritetor.capiramobilev3.stubs.LibraryStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CatalogTest : AppTest() {
    /**
     * Null until a nav controller exists and has a destination, so a comparison against a route
     * fails rather than throws before navigation is ready.
     */
    private val route get() = activity.navigationManager.navController?.currentDestination?.route
    /**
     * Works only while the screen holds exactly one node with a set-text action, since onNode
     * fails on zero or several matches; the IME action is what submits the term.
     */
    private fun searchFor(term: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(term)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    @Test
    fun homeShowsTheCarouselsTheSearchBarAndTheMoreButton() {
        startHome()
        assertTrue(shows("Popular") && shows("Moby Dick") && shows("More collections"))
        compose.onNode(hasSetTextAction()).assertExists()
        assertFalse(shows("Classics"))
    }

    @Test
    fun anEmptyTermSearchesNothingSpacesSearchAndATermShowsItsResultsAndMore() {
        startHome()
        searchFor("")
        // An empty term leaves the app on the home route without searching.
        assertEquals(Constants.ROUTE_CUSTOM + "home", route)
        searchFor("  ")
        waitFor("Your search returned no results")
        assertEquals(Constants.ROUTE_SEARCH, route)
        searchFor("garden")
        waitFor("Kitchen Garden Basics")
        assertEquals(5, activity.catalogViewModel.searchResults.value!!.size)
        click("More results")
        waitUntil { activity.catalogViewModel.searchResults.value?.size == 7 }
        assertFalse(shows("More results"))
    }

    @Test
    fun allCarouselsOpenAndAClickLoadsThatCarouselsItems() {
        startHome()
        compose.onNodeWithText("More collections").performScrollTo().performClick()
        waitFor("Classics")
        click("Classics")
        waitFor("Persuasion")
        assertEquals(Constants.ROUTE_SEARCH, route)
        assertEquals(6, activity.catalogViewModel.searchResults.value!!.size)
    }

    @Test
    fun homeFlagsTurnedOffHideTheirParts() {
        LibraryStandIn.data.displayCarousel = false
        LibraryStandIn.data.displaySearchBar = false
        LibraryStandIn.data.displayMoreCarousels = false
        launch()
        waitUntil { route == Constants.ROUTE_CUSTOM + "home" }
        compose.waitForIdle()
        assertFalse(shows("Popular") || shows("More collections"))
        assertTrue(compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty())
    }
}
