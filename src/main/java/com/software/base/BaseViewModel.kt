package com.software.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Coroutines launched here run on the main thread and are cancelled when the ViewModel is cleared.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application), CoroutineScope by MainScope() {

    override fun onCleared() {
        super.onCleared()
        cancel()
    }
}
