package com.pritetor.capiramobilev3.catalog.network

/** A catalog query: a search term or a carousel, an item (details, similar, recommendations) or an ISBN. */
data class V3CatalogRequest(
    val term: String? = null,
    val carouselId: String? = null,
    val itemId: String? = null,
    val isbn: String? = null,
    val page: Int = 1
)

data class V3CatalogItem(val id: String? = null, val title: String? = null, val author: String? = null)

data class V3CatalogItemsResponse(val items: List<V3CatalogItem>? = null, val total: Int? = null)

data class V3Carousel(val id: String? = null, val title: String? = null, val items: List<V3CatalogItem>? = null)

data class V3CarouselsResponse(val carousels: List<V3Carousel>? = null)
