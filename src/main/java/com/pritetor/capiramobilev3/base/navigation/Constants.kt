/*
 * Holds the route strings of the navigation graph. ROUTE_CUSTOM and ROUTE_ACCOUNT_LISTING end in a
 * slash, so an id or key is appended to them.
 */
package com.pritetor.capiramobilev3.base.navigation

object Constants {
    enum class SearchTypes { catalog }

    /**
     * This is not a destination; NavigationManager pops the back stack when it sees this route.
     */
    const val ROUTE_BACK = "back"
    const val ROUTE_CUSTOM = "custom/"
    const val ROUTE_SEARCH = "search"
    const val ROUTE_CAROUSELS = "carousels"
    const val ROUTE_MY_ACCOUNT = "myAccount"
    const val ROUTE_ADD_ACCOUNT = "addAccount"
    const val ROUTE_ACCOUNT_LISTING = "accountListing/"
    const val ROUTE_CARD_WALLET = "cardWallet"
    const val ROUTE_FINES_FEES = "finesFees"
    const val ROUTE_READING_HISTORY = "readingHistory"
}
