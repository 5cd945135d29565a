/*
 * Supplies, on invoke, the Koin view-model factory for ProfileUpdateViewModel, built from the
 * given owner, qualifier, parameters and scope. ViewModelLazy calls it as its factory producer
 * only when the model has not been resolved yet.
 */
package com.jalvenix.android.wedrive.profile.ui.me.edit.activity

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import profile.viewmodel.ProfileUpdateViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ViewModelFactoryProvider(private val owner: ViewModelStoreOwner,
private val qualifier: Qualifier?,
private val parameters: (() -> ParametersHolder)?,
private val scope: Scope) : Function0<ViewModelProvider.Factory> {
    /**
     * Always targets ProfileUpdateViewModel; the activity passes a null qualifier and null
     * parameters.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return getViewModelFactory(
            owner, ProfileUpdateViewModel::class, qualifier, parameters, scope = scope
        )
    }
}
