package com.pritetor.capiramobilev3.account

import com.pritetor.capiramobilev3.account.data.V3PatronAccount
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject
import javax.inject.Singleton

/** The stored accounts as the screens show them, the default one, and the one chosen for a listing. */
@Singleton
class AccountStateHolder @Inject constructor() {
    var selectedAccount: V3PatronAccount? = null
    val allAccounts = MutableStateFlow<List<V3PatronAccount>>(emptyList())
    val defaultAccount = MutableStateFlow<V3PatronAccount?>(null)
}
