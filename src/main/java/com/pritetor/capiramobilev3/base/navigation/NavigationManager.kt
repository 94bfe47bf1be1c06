package com.pritetor.capiramobilev3.base.navigation

import androidx.navigation.NavHostController
import javax.inject.Inject
import javax.inject.Singleton

/** Navigation for callers outside the graph; MainActivity hands it the graph's controller. */
@Singleton
class NavigationManager @Inject constructor() {
    var navController: NavHostController? = null
    val navigationObject = NavigationObject()

    inner class NavigationObject {
        /** "back" pops the graph; any other route is opened once on top of it. */
        fun navigate(route: String) {
            val controller = navController ?: return
            if (route == Constants.ROUTE_BACK) controller.popBackStack()
            else controller.navigate(route) { launchSingleTop = true }
        }

        fun openSearch() = navigate(Constants.ROUTE_SEARCH)

        fun openCarousels() = navigate(Constants.ROUTE_CAROUSELS)
    }
}
