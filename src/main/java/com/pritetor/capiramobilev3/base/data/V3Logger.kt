package com.pritetor.capiramobilev3.base.data

import android.util.Log

/** Logcat logging under one title; each Function tags its lines with the function it serves. */
class V3Logger(private val title: String) {
    inner class Function(private val tag: String) {
        fun logState(message: String) = Log.d(title, "$tag state: $message")
        fun logAction(message: String) = Log.i(title, "$tag action: $message")
        fun logError(message: String) = Log.e(title, "$tag error: $message")
    }
}
