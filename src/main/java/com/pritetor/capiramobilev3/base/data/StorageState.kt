/*
 * Lists the commands sent to the store of accounts and alerts. Data objects carry no payload,
 * while each data class carries the patron, patron list, topic ids or alerts that its command acts
 * on.
 */
package com.pritetor.capiramobilev3.base.data

import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import com.pritetor.capiramobilev3.alerts.data.Alerts

/** What SharedPreferenceFunctions' observer is asked to do with the stored accounts and alerts. */
sealed class StorageState {
    data object Initialize : StorageState()
    data object RefreshPatronList : StorageState()
    data class AddPatron(val patron: V3PatronAccount) : StorageState()
    data class RemovePatron(val patron: V3PatronAccount) : StorageState()
    data class SetDefaultPatron(val patron: V3PatronAccount) : StorageState()
    /**
     * The patrons and the alerts travel together, so one command can update both.
     */
    data class SilentRefreshPatronList(val patrons: List<V3PatronAccount>, val alerts: List<Alerts>) : StorageState()
    data class SaveAlertTopicPreferences(val topicIds: List<String>) : StorageState()
    data class ProcessAlerts(val scheduledAlerts: List<Alerts>) : StorageState()
}
