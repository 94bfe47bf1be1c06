package com.pritetor.capiramobilev3

import android.app.Application
import com.google.firebase.FirebaseApp
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class App : Hilt_App() {
    override fun onCreate() {
        super.onCreate()
        // Options from the string resources google_app_id, google_api_key, gcm_defaultSenderId, project_id.
        FirebaseApp.initializeApp(this)
    }
}
