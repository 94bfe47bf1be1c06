/*
 * Declares the callbacks through which each kind of catalog answer reaches its listener; only the
 * search-results callback carries whether the answer is a further page to append to the list.
 */
package com.pritetor.capiramobilev3.catalog.network

/** Receives the catalog results that V3NetworkResponseManager routes. */
interface V3NetworkCatalogResponseManagerInterface {
    fun handleCatalogSearchISBN(response: V3CatalogItemsResponse)
    fun handleAllCarouselItems(response: V3CarouselsResponse)
    fun handleHomeCarouselItems(response: V3CarouselsResponse)
    fun handleCatalogItemSimilar(response: V3CatalogItemsResponse)
    fun handleCatalogItemRecommendations(response: V3CatalogItemsResponse)
    fun handleCatalogItemDetails(response: V3CatalogItemsResponse)
    fun handleCatalogSearchResults(response: V3CatalogItemsResponse, isAdditional: Boolean)
}
