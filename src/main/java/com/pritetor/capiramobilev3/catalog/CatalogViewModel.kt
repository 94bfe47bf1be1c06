/*
 * Holds the catalog's screen state and sends catalog requests, then takes the answers back as the
 * catalog listener it implements. Each request goes to V3NetworkCaller in a coroutine on the main
 * dispatcher, and the handle methods later write the results into the LiveData and Compose state
 * that the screens observe. A search stores its request in lastSearch and sets searchResults to
 * null before sending; a request for more takes that request's next page, and its answer is
 * appended. The handlers set LiveData.value, which Android allows only on the main thread.
 */
package com.pritetor.capiramobilev3.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pritetor.capiramobilev3.base.navigation.Constants
import com.pritetor.capiramobilev3.base.navigation.NavigationManager
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.catalog.network.V3Carousel
import com.pritetor.capiramobilev3.catalog.network.V3CarouselsResponse
import com.pritetor.capiramobilev3.catalog.network.V3CatalogItem
import com.pritetor.capiramobilev3.catalog.network.V3CatalogItemsResponse
import com.pritetor.capiramobilev3.catalog.network.V3CatalogRequest
import com.pritetor.capiramobilev3.catalog.network.V3NetworkCatalogResponseManagerInterface
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The catalog's search and carousels; the listener for catalog results. */
@HiltViewModel
class CatalogViewModel @Inject constructor(
    private val v3NetworkCaller: V3NetworkCaller,
    private val navigationManager: NavigationManager
) : ViewModel(), V3NetworkCatalogResponseManagerInterface {

    val catalogSearchTerm = mutableStateOf("")
    val homeCarouselResults = MutableLiveData<List<V3Carousel>>()
    val allCarouselResults = MutableLiveData<List<V3Carousel>>()
    /** Null while a new search is on its way. */
    val searchResults = MutableLiveData<List<V3CatalogItem>?>()
    /**
     * The server's total count, or 0 when the answer has none; SearchScreen offers more results
     * while fewer items than this are loaded.
     */
    val searchResultsTotal = mutableIntStateOf(0)
    /**
     * Kept here rather than in the screen so handleCatalogSearchResults can move a new search's
     * list back to the top.
     */
    val searchListState = LazyListState()
    val isbnResults = MutableLiveData<List<V3CatalogItem>>()
    val itemDetails = MutableLiveData<V3CatalogItem?>()
    val similarItems = MutableLiveData<List<V3CatalogItem>>()
    val recommendedItems = MutableLiveData<List<V3CatalogItem>>()

    /** The last search sent, whose next page CatalogAdditionalSearchResults asks for. */
    private var lastSearch: V3CatalogRequest? = null

    /** In a scope of its own, as MainViewModel's requests are. */
    private fun send(request: NetworkRequest) = CoroutineScope(Dispatchers.Main).launch { v3NetworkCaller.request(request) }

    fun setCatalogSearchTerm(term: String) {
        catalogSearchTerm.value = term
    }

    fun requestHomeCarouselItems() = send(NetworkRequest.CatalogHomeCarouselItems)

    fun requestAllCarouselItems() = send(NetworkRequest.CatalogAllCarouselItems)

    /** Shows the carousel's items in the search results, from the top; the term no longer applies. */
    fun requestCarouselItemsScrollToTop(carousel: V3Carousel) {
        // The emptied term makes searchCatalogTermIfNew send nothing when the search screen opens,
        // so the carousel's results stay.
        setCatalogSearchTerm("")
        search(V3CatalogRequest(carouselId = carousel.id))
        navigationManager.navigationObject.openSearch()
    }

    fun performSearch(searchType: Constants.SearchTypes) {
        // Other search types only open the search screen.
        if (searchType == Constants.SearchTypes.catalog) searchCatalogTerm()
        navigationManager.navigationObject.openSearch()
    }

    /** An empty term starts no search. */
    fun searchCatalogTerm() {
        val term = catalogSearchTerm.value
        if (term.isNotEmpty()) search(V3CatalogRequest(term = term))
    }

    /** Run when the search screen opens: the term is searched unless it was the last one searched. */
    fun searchCatalogTermIfNew() {
        // After a carousel search lastSearch has no term, so this check passes, but
        // searchCatalogTerm then sends nothing for the emptied term.
        if (catalogSearchTerm.value != lastSearch?.term) searchCatalogTerm()
    }

    fun requestAdditionalSearchResults() {
        // Returns without sending when nothing has been searched yet; from page 1 this asks for
        // page 2. lastSearch moves on before the answer arrives, so a second call asks for page 3.
        val next = lastSearch?.let { it.copy(page = it.page + 1) } ?: return
        lastSearch = next
        send(NetworkRequest.CatalogAdditionalSearchResults(next))
    }

    private fun search(request: V3CatalogRequest) {
        lastSearch = request
        // Null, not an empty list, tells SearchScreen a search is pending, so it shows neither the
        // no-results text nor the button for more.
        searchResults.value = null
        send(NetworkRequest.CatalogSearchResults(request))
    }

    override fun handleCatalogSearchResults(response: V3CatalogItemsResponse, isAdditional: Boolean) {
        val items = response.items.orEmpty()
        // A further page is appended: 20 loaded plus 20 received gives 40. If a new search has
        // reset the list to null meanwhile, only the page's own items are kept.
        searchResults.value = if (isAdditional) searchResults.value.orEmpty() + items else items
        searchResultsTotal.intValue = response.total ?: 0
        // Only a new search scrolls back to the top; an appended page keeps the reader's position.
        if (!isAdditional) searchListState.requestScrollToItem(0)
    }

    override fun handleHomeCarouselItems(response: V3CarouselsResponse) {
        homeCarouselResults.value = response.carousels.orEmpty()
    }

    override fun handleAllCarouselItems(response: V3CarouselsResponse) {
        allCarouselResults.value = response.carousels.orEmpty()
    }

    override fun handleCatalogSearchISBN(response: V3CatalogItemsResponse) {
        isbnResults.value = response.items.orEmpty()
    }

    override fun handleCatalogItemDetails(response: V3CatalogItemsResponse) {
        // Only the first item is kept; an answer with no items gives null.
        itemDetails.value = response.items?.firstOrNull()
    }

    override fun handleCatalogItemSimilar(response: V3CatalogItemsResponse) {
        similarItems.value = response.items.orEmpty()
    }

    override fun handleCatalogItemRecommendations(response: V3CatalogItemsResponse) {
        recommendedItems.value = response.items.orEmpty()
    }
}
