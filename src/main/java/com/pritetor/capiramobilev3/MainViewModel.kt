/*
 * Receives account, alert and config network results and turns each into state. Storage changes
 * are queued as StorageState values on an unbounded channel that SharedPreferenceFunctions'
 * observer drains in order. Item lists go into LiveData, where null means a request is pending,
 * and user messages go into a StateFlow of string ids. Requests start in their own Main-thread
 * scope, and the handle* callbacks come back through V3NetworkResponseManagerInterface. Config
 * download requests are fired from a collector on the config state that starts in init.
 */
package com.pritetor.capiramobilev3

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pritetor.capiramobilev3.account.AccountStateHolder
import com.pritetor.capiramobilev3.account.data.V3AccountItem
import com.pritetor.capiramobilev3.account.data.V3AccountItemsResponse
import com.pritetor.capiramobilev3.account.data.V3AccountParameters
import com.pritetor.capiramobilev3.account.data.V3AccountRequest
import com.pritetor.capiramobilev3.account.data.V3AccountRequestResponse
import com.pritetor.capiramobilev3.account.data.V3AccountSummaryResponse
import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.Alerts
import com.pritetor.capiramobilev3.alerts.data.V3AlertsRequest
import com.pritetor.capiramobilev3.alerts.data.V3AlertsResponse
import com.pritetor.capiramobilev3.base.config.ConfigState
import com.pritetor.capiramobilev3.base.config.ConfigStateHolder
import com.pritetor.capiramobilev3.base.data.DeviceInfo
import com.pritetor.capiramobilev3.base.data.StorageState
import com.pritetor.capiramobilev3.base.data.setWindowBrightness
import com.pritetor.capiramobilev3.base.data.V3DeviceInfo
import com.pritetor.capiramobilev3.base.navigation.Constants
import com.pritetor.capiramobilev3.base.navigation.NavigationManager
import com.pritetor.capiramobilev3.base.network.NetworkRequest
import com.pritetor.capiramobilev3.base.network.V3ConfigRequest
import com.pritetor.capiramobilev3.base.network.V3NetworkCaller
import com.pritetor.capiramobilev3.base.network.V3NetworkResponseManagerInterface
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The app's account, alert and config-download state; the listener for account and alert results. */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val v3NetworkCaller: V3NetworkCaller,
    private val configStateHolder: ConfigStateHolder,
    private val accountStateHolder: AccountStateHolder,
    private val navigationManager: NavigationManager
) : ViewModel(), V3NetworkResponseManagerInterface {

    /**
     * Every state set is kept until SharedPreferenceFunctions' observer takes it, in order: states set
     * quickly one after another, or before the observer starts, are neither merged nor lost.
     */
    private val storageStates = Channel<StorageState>(Channel.UNLIMITED)
    /**
     * receiveAsFlow hands each state to only one collector, so a second collector would split the
     * states rather than see them all.
     */
    val storageState: Flow<StorageState> = storageStates.receiveAsFlow()

    /** The string resource of the last message for the user, or null. */
    val message = MutableStateFlow<Int?>(null)

    /**
     * Each list is null from its request until the answer arrives, then holds the items received,
     * appended to when a result is additional.
     */
    val finesFeesResults = MutableLiveData<List<V3AccountItem>?>()
    val readingHistoryResults = MutableLiveData<List<V3AccountItem>?>()
    val checkoutsResults = MutableLiveData<List<V3AccountItem>?>()
    val holdsResults = MutableLiveData<List<V3AccountItem>?>()

    /**
     * Set to true when a request is sent; the results screens reset it through the setters once
     * the answer has arrived.
     */
    private var shouldReloadFinesFees = false
    private var shouldReloadReadingHistory = false

    /**
     * Only setOriginalScreenBrightness can change this value, and only when it is called with
     * isOriginal set.
     */
    var originalScreenBrightness: Float? = null
        private set

    init {
        // Queued before anything else, so Initialize is the first state the observer receives.
        setStorageState(StorageState.Initialize)
        viewModelScope.launch {
            // Only DownloadConfiguration sends a request; because StateFlow skips a value equal to
            // the current one, setting the same state twice in a row fires once.
            configStateHolder.configState.collect {
                if (it is ConfigState.DownloadConfiguration) {
                    val request = V3ConfigRequest(configStateHolder.appcode, configStateHolder.libcode)
                    // isConfigRequest lets the caller treat this as a config request; force is
                    // passed through from the state.
                    send(NetworkRequest.ConfigLastUpdated(request, it.force), isConfigRequest = true)
                }
            }
        }
    }

    fun setStorageState(state: StorageState) {
        // On an unlimited channel trySend fails only if the channel is closed, and its result is
        // ignored here.
        storageStates.trySend(state)
    }

    /** Requests run in a scope of their own, as the holders' collectors do, and outlive the screen. */
    private fun send(request: NetworkRequest, isAdditional: Boolean = false, isConfigRequest: Boolean = false) =
        CoroutineScope(Dispatchers.Main).launch { v3NetworkCaller.request(request, isAdditional, isConfigRequest) }

    /**
     * The stored password field holds the PIN, so it is sent as the request password.
     */
    private fun V3PatronAccount.toRequest() = V3AccountRequest(V3AccountParameters(barcode, password))

    fun updatePatronList(list: List<V3PatronAccount>, default: V3PatronAccount?) {
        // Both flows are replaced whole, and MyAccountScreen redraws from them.
        accountStateHolder.allAccounts.value = list
        accountStateHolder.defaultAccount.value = default
    }

    fun silentRefreshPatronList(patrons: List<V3PatronAccount>) {
        // One request per patron, in list order; handleSilentRefreshPatronList pairs the answers
        // with the stored accounts by position.
        send(NetworkRequest.SilentRefreshPatronList(patrons.map { it.toRequest() }))
    }

    fun login(barcode: String, pin: String) {
        send(NetworkRequest.AccountLogin(V3AccountRequest(V3AccountParameters(barcode, pin))))
    }

    fun removePatron(patron: V3PatronAccount) = setStorageState(StorageState.RemovePatron(patron))

    fun setDefaultPatron(patron: V3PatronAccount) {
        // Queued in this order, so the default is saved before the list is refreshed.
        setStorageState(StorageState.SetDefaultPatron(patron))
        setStorageState(StorageState.RefreshPatronList)
    }

    /** The device info from SharedPreferenceFunctions; a device not launched before is registered as new. */
    fun registerDevice(deviceInfo: V3DeviceInfo?, previouslyLaunched: Boolean) {
        // Missing device info falls back to a default V3DeviceInfo; a device with no earlier
        // launch is sent with newDevice true.
        val request = V3AlertsRequest(deviceInfo ?: V3DeviceInfo(), newDevice = !previouslyLaunched)
        // isSilentRequest is true, so handleAlertsRegister follows with a request to retrieve
        // alerts instead of showing a message.
        send(NetworkRequest.AlertsRegister(request, isSilentRequest = true, navigateBackOnSave = false))
    }

    fun requestFinesFees(patron: V3PatronAccount) {
        // Cleared first so the screen shows a spinner and not the previous account's fines until
        // the answer arrives.
        finesFeesResults.value = null
        shouldReloadFinesFees = true
        send(NetworkRequest.AccountGetFinesFees(patron.toRequest()))
    }

    fun requestReadingHistory(patron: V3PatronAccount) {
        readingHistoryResults.value = null
        shouldReloadReadingHistory = true
        send(NetworkRequest.AccountGetReadingHistory(patron.toRequest()))
    }

    fun shouldReloadFinesFees() = shouldReloadFinesFees

    fun setShouldReloadFinesFees(shouldReload: Boolean) {
        shouldReloadFinesFees = shouldReload
    }

    fun shouldReloadReadingHistory() = shouldReloadReadingHistory

    fun setShouldReloadReadingHistory(shouldReload: Boolean) {
        shouldReloadReadingHistory = shouldReload
    }

    fun navigateByRoute(route: String) = navigationManager.navigationObject.navigate(route)

    /** Sets the window's brightness; with isOriginal it is also kept as the one to put back. */
    fun setOriginalScreenBrightness(context: Context, brightness: Float, isOriginal: Boolean) {
        if (isOriginal) originalScreenBrightness = brightness
        setWindowBrightness(context, brightness)
    }

    /** Posts each alert as a notification on the channel that FirebaseStateHolder makes. */
    fun displayScheduledAlerts(alerts: List<Alerts>, context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (alert in alerts) {
            // The channel id is the app_name string, which must match the channel
            // FirebaseStateHolder makes.
            val notification = NotificationCompat.Builder(context, context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(alert.title)
                .setContentText(alert.message)
                .build()
            // The notification id comes from the alert's hash, so an alert with the same hash
            // replaces its earlier notification instead of adding a new one.
            notificationManager.notify(alert.hash.hashCode(), notification)
        }
    }

    override fun handleAccountLogin(response: V3AccountRequestResponse, password: String?) {
        val patron = response.responseData?.patron
        // No patron in the answer means wrong credentials; a barcode already stored is refused;
        // otherwise the PIN that was sent is set on the patron and it is queued for storage.
        when {
            patron == null -> message.value = R.string.barcode_or_pin_incorrect_please_try_again
            // Barcodes are compared as nullable values, so a patron with a null barcode matches a
            // stored account whose barcode is also null.
            accountStateHolder.allAccounts.value.any { it.barcode == patron.barcode } ->
                message.value = R.string.this_account_has_already_been_added
            else -> setStorageState(StorageState.AddPatron(patron.apply { this.password = password }))
        }
    }

    /** A patron whose refresh brought none back keeps its stored entry. */
    override fun handleSilentRefreshPatronList(responses: List<V3AccountRequestResponse>, alerts: List<Alerts>) {
        val stored = accountStateHolder.allAccounts.value
        // Answers pair with stored accounts by position: with stored [A, B] and answers [A',
        // none], the result is [A', B]; an empty answer with no stored account at its index is
        // dropped.
        val patrons = responses.mapIndexedNotNull { i, response -> response.responseData?.patron ?: stored.getOrNull(i) }
        setStorageState(StorageState.SilentRefreshPatronList(patrons, alerts))
    }

    override fun handleAccountGetSummary(response: V3AccountSummaryResponse) =
        setStorageState(StorageState.ProcessAlerts(response.summaryResponseData?.alerts.orEmpty()))

    private fun MutableLiveData<List<V3AccountItem>?>.receive(response: V3AccountItemsResponse, isAdditional: Boolean) {
        // With current [a, b] and answer [c], additional gives [a, b, c] and otherwise [c]; null
        // items become an empty list, which the screens show as the empty message.
        value = if (isAdditional) value.orEmpty() + response.items.orEmpty() else response.items.orEmpty()
    }

    override fun handleAccountGetFinesFees(response: V3AccountItemsResponse, isAdditional: Boolean) =
        finesFeesResults.receive(response, isAdditional)

    override fun handleAccountGetCheckouts(response: V3AccountItemsResponse, isAdditional: Boolean) =
        checkoutsResults.receive(response, isAdditional)

    override fun handleAccountGetHolds(response: V3AccountItemsResponse, isAdditional: Boolean) =
        holdsResults.receive(response, isAdditional)

    override fun handleAccountGetReadingHistory(response: V3AccountItemsResponse, isAdditional: Boolean) =
        readingHistoryResults.receive(response, isAdditional)

    /** The topics that the server keeps for this device are saved; a registration on start then asks for alerts. */
    override fun handleAlertsRegister(response: V3AlertsResponse, isSilentRequest: Boolean, navigateBackOnSave: Boolean) {
        // The saved topics are replaced by the server's list on every registration, silent or not.
        setStorageState(StorageState.SaveAlertTopicPreferences(response.topicIds.orEmpty()))
        if (isSilentRequest) send(NetworkRequest.AlertsRetrieve(V3AlertsRequest(DeviceInfo.data)))
        else message.value = R.string.your_alert_preferences_have_been_saved_successfully
        // Navigating to ROUTE_BACK happens only when the caller asked for it.
        if (navigateBackOnSave) navigateByRoute(Constants.ROUTE_BACK)
    }

    override fun handleAlertsRetrieve(response: V3AlertsResponse) =
        setStorageState(StorageState.ProcessAlerts(response.alerts.orEmpty()))

    /**
     * Every failed call shows the same general message, whatever the exception.
     */
    override fun handleFailedNetworkCall(e: Exception?, repeat: Boolean) {
        message.value = R.string.something_went_wrong_please_try_again_later
    }
}
