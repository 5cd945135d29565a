/*
 * Declares six ViewModels for Koin, each built with the ApiService singleton from ApiModule. Each
 * one is resolved through the Android ViewModel store, so one instance lives per owner and
 * survives configuration changes.
 */
package app.di

import app.api.ApiService
import app.ocr.viewmodel.OcrUploadViewModel
import app.profile.ProfileViewModel
import app.storage.viewmodel.WasteBasketViewModel
import login.viewmodel.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import profile.viewmodel.ProfileUpdateViewModel
import profilecheck.ProfileCheckViewModel

/**
 * ViewModel들을 Koin에 등록합니다.
 * 각 ViewModel에는 ApiService를 주입합니다.
 */
object ViewModelModule {
    @JvmField
    val module = module {
        // get<ApiService>() fails at resolution time if ApiModule is not loaded.
        viewModel { LoginViewModel(get<ApiService>()) }
        viewModel { ProfileCheckViewModel(get<ApiService>()) }
        viewModel { ProfileViewModel(get<ApiService>()) }
        viewModel { ProfileUpdateViewModel(get<ApiService>()) }
        viewModel { WasteBasketViewModel(get<ApiService>()) }
        viewModel { OcrUploadViewModel(get<ApiService>()) }
    }
}
