/*
 * Runs the single activity. It points the network caller's result callbacks at the main and
 * catalog view models and starts the config state machine on a fresh process. It then starts the
 * storage observer and Firebase, and draws whatever the config state calls for. Once the config is
 * fully loaded, LoadedContent builds a navigation graph: one route per library custom screen, plus
 * fixed search, carousel, account, listing and detail routes. It also hands the NavController to
 * NavigationManager so that view models can navigate.
 */
package com.pritetor.capiramobilev3

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.pritetor.capiramobilev3.account.AccountStateHolder
import com.pritetor.capiramobilev3.account.view.AddAccountScreen
import com.pritetor.capiramobilev3.account.view.MyAccountScreen
import com.pritetor.capiramobilev3.base.FirebaseStateHolder
import com.pritetor.capiramobilev3.base.config.ConfigState
import com.pritetor.capiramobilev3.base.config.ConfigStateHolder
import com.pritetor.capiramobilev3.base.config.LibrarySelectionScreen
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.pritetor.capiramobilev3.base.data.getBoolean
import com.pritetor.capiramobilev3.base.navigation.Constants
import com.pritetor.capiramobilev3.base.navigation.NavigationHostAccountListingCardWallet
import com.pritetor.capiramobilev3.base.navigation.NavigationHostAccountListingFinesFees
import com.pritetor.capiramobilev3.base.navigation.NavigationHostAccountListingReadingHistory
import com.pritetor.capiramobilev3.base.navigation.NavigationHostCardWallet
import com.pritetor.capiramobilev3.base.navigation.NavigationHostCarousels
import com.pritetor.capiramobilev3.base.navigation.NavigationHostCustomScreen
import com.pritetor.capiramobilev3.base.navigation.NavigationHostFinesFees
import com.pritetor.capiramobilev3.base.navigation.NavigationHostReadingHistory
import com.pritetor.capiramobilev3.base.navigation.NavigationManager
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.catalog.CatalogViewModel
import com.pritetor.capiramobilev3.catalog.view.SearchScreen
import com.pritetor.capiramobilev3.ui.theme.V3BaseTheme
import com.pritetor.capiramobilev3.ui.theme.V3Red
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * Hilt fills these fields during super.onCreate, so they may only be read after it.
     */
    @Inject lateinit var configStateHolder: ConfigStateHolder
    @Inject lateinit var sharedPreferenceFunctions: SharedPreferenceFunctions
    @Inject lateinit var firebaseStateHolder: FirebaseStateHolder
    @Inject lateinit var v3NetworkCaller: V3NetworkCaller
    @Inject lateinit var navigationManager: NavigationManager
    @Inject lateinit var accountStateHolder: AccountStateHolder
    /**
     * Both view models are created on first access and kept across configuration changes for this
     * activity.
     */
    val mainViewModel: MainViewModel by viewModels()
    val catalogViewModel: CatalogViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing mainViewModel here is its first access, so its init runs now: it queues
        // StorageState.Initialize and starts collecting the config state, before it is registered
        // as the result receiver.
        v3NetworkCaller.setV3NetworkCallerInterface(mainViewModel)
        v3NetworkCaller.setV3NetworkCatalogCallerInterface(catalogViewModel)
        // The config state machine runs once per process; a new activity finds it where it stands.
        if (configStateHolder.configState.value == ConfigState.Initial) {
            // The handler is started before the first transition to PrepareCaches is set.
            configStateHolder.configStateHandler()
            configStateHolder.setConfigState(ConfigState.PrepareCaches)
        }
        // The Initialize state that MainViewModel queued in its init waits in its channel until
        // this observer starts collecting.
        sharedPreferenceFunctions.initializeStorageStateObserver(mainViewModel)
        firebaseStateHolder.startFirebaseFeatures()
        setContent { V3BaseTheme { AppContent() } }
    }

    @Composable
    private fun AppContent() {
        // Recomposes on every config state change; every state other than the three named below
        // shows a spinner.
        when (configStateHolder.configState.collectAsState().value) {
            // A null library list shows as empty; picking one saves it and moves the machine on to
            // SetLibrary.
            ConfigState.DisplayLibrarySelectionScreen -> LibrarySelectionScreen(
                libraries = configStateHolder.config.libraries.orEmpty(),
                onLibrarySelected = {
                    sharedPreferenceFunctions.saveSelectedLibrary(it)
                    configStateHolder.setConfigState(ConfigState.SetLibrary)
                })
            ConfigState.NetworkError -> Text(
                text = stringResource(R.string.something_went_wrong_please_try_again_later),
                modifier = Modifier.padding(16.dp)
            )
            ConfigState.DisplayFullyLoadedScreen -> LoadedContent()
            else -> CircularProgressIndicator(modifier = Modifier.padding(16.dp))
        }
    }

    @Composable
    private fun LoadedContent() {
        val navController = rememberNavController()
        // A lambda rather than a value, so the hosts read the config as it is at call time, not as
        // it was when the graph was built.
        val getConfig = { configStateHolder.config }
        val customScreens = configStateHolder.config.libraryConfiguration?.customScreens.orEmpty()
        // The home screen is the first one flagged isFirstScreen, else the first in the list;
        // first() throws NoSuchElementException when the config has no custom screens.
        val home = customScreens.firstOrNull { it.isFirstScreen.getBoolean() } ?: customScreens.first()
        // Runs once each time LoadedContent enters composition, so leaving and returning to
        // DisplayFullyLoadedScreen requests the carousels again.
        LaunchedEffect(Unit) { catalogViewModel.requestHomeCarouselItems() }
        DisposableEffect(navController) {
            // NavigationManager shares this controller, so navigationObject.navigate calls
            // elsewhere act on this graph.
            navigationManager.navController = navController
            // Every destination change clears the pending message and reports a screen view; a
            // destination without a route is reported with an empty name.
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                mainViewModel.message.value = null
                firebaseStateHolder.reportFirebaseScreenViewAnalyticEvent(destination.route.orEmpty())
            }
            navController.addOnDestinationChangedListener(listener)
            // The listener is removed when the controller is disposed, so a replaced controller no
            // longer reports views.
            onDispose { navController.removeOnDestinationChangedListener(listener) }
        }
        Scaffold(topBar = {
            TopAppBar(title = { Text(text = stringResource(R.string.app_name)) }, actions = {
                TextButton(onClick = { navController.popBackStack(Constants.ROUTE_CUSTOM + home.id, false) }) {
                    Text(text = "Home", color = Color.White)
                }
                TextButton(onClick = { navigationManager.navigationObject.navigate(Constants.ROUTE_MY_ACCOUNT) }) {
                    Text(text = "My account", color = Color.White)
                }
            })
        }) { padding ->
            Column(modifier = Modifier.padding(padding)) {
                // message holds a string resource id; it shows until set to null, which happens on
                // the next destination change.
                mainViewModel.message.collectAsState().value?.let {
                    Text(text = stringResource(it), color = V3Red, modifier = Modifier.padding(16.dp))
                }
                // Custom routes are ROUTE_CUSTOM followed by the screen id, so a screen with id
                // "7" gets ROUTE_CUSTOM + "7", and the start destination must be one of these
                // routes.
                NavHost(navController = navController, startDestination = Constants.ROUTE_CUSTOM + home.id) {
                    for (screen in customScreens) {
                        // One host is built per custom screen while the graph is built, then
                        // called with each back stack entry of its route.
                        val host = NavigationHostCustomScreen(screen, getConfig, catalogViewModel, mainViewModel, navigationManager)
                        composable(Constants.ROUTE_CUSTOM + screen.id) { host(it) }
                    }
                    composable(Constants.ROUTE_SEARCH) {
                        SearchScreen(
                            searchTerm = catalogViewModel.catalogSearchTerm,
                            results = catalogViewModel.searchResults,
                            total = catalogViewModel.searchResultsTotal.intValue,
                            listState = catalogViewModel.searchListState,
                            onOpen = { catalogViewModel.searchCatalogTermIfNew() },
                            onSearch = { catalogViewModel.searchCatalogTerm() },
                            onMore = { catalogViewModel.requestAdditionalSearchResults() })
                    }
                    val carousels = NavigationHostCarousels(catalogViewModel)
                    composable(Constants.ROUTE_CAROUSELS) { carousels(it) }
                    // The screen collects both account flows, so it redraws when the storage
                    // observer changes the stored accounts or the default account.
                    composable(Constants.ROUTE_MY_ACCOUNT) {
                        MyAccountScreen(
                            accounts = accountStateHolder.allAccounts.collectAsState().value,
                            defaultAccount = accountStateHolder.defaultAccount.collectAsState().value,
                            onNavigateBack = { navController.popBackStack() },
                            onAddAccount = { navController.navigate(Constants.ROUTE_ADD_ACCOUNT) },
                            onOpenListing = { navController.navigate(Constants.ROUTE_ACCOUNT_LISTING + it) },
                            onSetDefault = { mainViewModel.setDefaultPatron(it) },
                            onRemove = { mainViewModel.removePatron(it) })
                    }
                    composable(Constants.ROUTE_ADD_ACCOUNT) { AddAccountScreen(onAddAccount = mainViewModel::login) }
                    // Listing hosts appear under ROUTE_ACCOUNT_LISTING + suffix; the detail hosts
                    // built further down use the bare routes.
                    val cardWalletListing = NavigationHostAccountListingCardWallet(accountStateHolder, getConfig, mainViewModel, navigationManager)
                    val finesFeesListing = NavigationHostAccountListingFinesFees(accountStateHolder, getConfig, mainViewModel, navigationManager)
                    val readingHistoryListing = NavigationHostAccountListingReadingHistory(accountStateHolder, getConfig, mainViewModel, navigationManager)
                    composable(Constants.ROUTE_ACCOUNT_LISTING + Constants.ROUTE_CARD_WALLET) { cardWalletListing(it) }
                    composable(Constants.ROUTE_ACCOUNT_LISTING + Constants.ROUTE_FINES_FEES) { finesFeesListing(it) }
                    composable(Constants.ROUTE_ACCOUNT_LISTING + Constants.ROUTE_READING_HISTORY) { readingHistoryListing(it) }
                    val cardWallet = NavigationHostCardWallet(getConfig, accountStateHolder)
                    val finesFees = NavigationHostFinesFees(mainViewModel, accountStateHolder, getConfig)
                    val readingHistory = NavigationHostReadingHistory(mainViewModel, accountStateHolder, catalogViewModel)
                    composable(Constants.ROUTE_CARD_WALLET) { cardWallet(it) }
                    composable(Constants.ROUTE_FINES_FEES) { finesFees(it) }
                    composable(Constants.ROUTE_READING_HISTORY) { readingHistory(it) }
                }
            }
        }
    }
}
