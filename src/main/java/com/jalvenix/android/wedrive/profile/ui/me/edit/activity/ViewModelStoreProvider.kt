/*
 * Hands ViewModelLazy the activity's ViewModelStore on demand, so the view model is kept in that
 * activity's store.
 */
package com.jalvenix.android.wedrive.profile.ui.me.edit.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
