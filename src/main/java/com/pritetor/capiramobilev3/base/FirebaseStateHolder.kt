/*
 * Starts analytics and messaging for the app when the active configuration does not turn reporting
 * off, then logs analytics events for the rest of the app. startFirebaseFeatures must run first:
 * it creates the notification channel, sets up analytics, and fetches the messaging token, which
 * is stored in shared preferences once the fetch succeeds. Each report method checks the same
 * configuration flag before logging. Because firebaseAnalytics is lateinit, a report call made
 * while reporting is enabled but before startup throws UninitializedPropertyAccessException.
 */
package com.pritetor.capiramobilev3.base

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.core.os.bundleOf

import com.pritetor.capiramobilev3.R
import com.pritetor.capiramobilev3.base.config.ConfigStateHolder
import com.pritetor.capiramobilev3.base.data.SharedPreferenceFunctions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FirebaseStateHolder @Inject constructor(
    private val configStateHolder: ConfigStateHolder,
    private val sharedPreferenceFunctions: SharedPreferenceFunctions,
    @ApplicationContext private val context: Context
) {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var firebaseMessaging: FirebaseMessaging

    fun startFirebaseFeatures() {
        if (configStateHolder.isFirebaseReportingEnabled()) {
            createNotificationChannel()
            startFirebaseAnalytics(context)

            firebaseMessaging = FirebaseMessaging.getInstance()
            // The listener runs later, when the token task completes; a failed task is dropped, so
            // no token is saved.
            firebaseMessaging.token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }

                val token = task.result
                sharedPreferenceFunctions.saveFirebaseToken(token)
            }
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O (API 26) on; on older versions nothing
        // is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.app_name)
            // The app name serves as both the channel id and the visible name, so creating it
            // again on a later start reuses the same channel.
            val channel = NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Collection is switched on explicitly here, so events are recorded once this instance exists.
     */
    fun startFirebaseAnalytics(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
    }

    fun reportFirebaseAnalyticEvent(eventName: String, eventParameters: Bundle?) {
        if (configStateHolder.isFirebaseReportingEnabled()) {
            firebaseAnalytics.logEvent(eventName, eventParameters)
        }
    }

    fun reportFirebaseScreenViewAnalyticEvent(screenName: String) {
        if (configStateHolder.isFirebaseReportingEnabled()) {
            // The screen class is always the literal "Screen", so only screenName tells one screen
            // view from another.
            firebaseAnalytics.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundleOf(
                    FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                    FirebaseAnalytics.Param.SCREEN_CLASS to "Screen"
                )
            )
        }
    }
}
