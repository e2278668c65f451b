package com.obnenor.colorbook.common.utils

import android.annotation.SuppressLint
import app.consent.ConsentManager
import app.lifecycle2.SessionTracker
import app.repository2.PreferencesStore
import app.session.isOneCount
import com.f2prateek.rx.preferences2.Preference
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Counts the sessions that run with consent: the one in progress when consent is granted and
 * every later one. versionAgnosticSession keeps counting across app updates, session restarts
 * with each version.
 */
class SessionCounter(sessionTracker: SessionTracker,
                     private val preferences: PreferencesStore,
                     consentManager: ConsentManager) {

    val versionAgnosticSession: Preference<Int>
        get() = preferences.startSessionCount

    val session: Preference<Int>
        get() = preferences.sessionCount

    init {
        countSessions(consentManager.observeGranted(), sessionTracker.sessionSubject)
    }

    @SuppressLint("CheckResult")
    private fun countSessions(granted: Observable<Boolean>, sessions: Observable<Unit>) {
        Observable.combineLatest(granted, sessions, BiFunction<Boolean, Unit, Boolean> { isGranted, _ -> isGranted })
                .filter { it }
                .subscribe {
                    versionAgnosticSession.set(versionAgnosticSession.get() + 1)
                    session.set(session.get() + 1)
                }
    }
}

/**
 * True during the first counted session.
 */
val Preference<Int>.isFirst: Boolean
    get() = get().isOneCount()
