/*
 * Creates the single ApiService implementation from the Retrofit singleton, so NetworkModule's
 * module must also be loaded.
 */
package app.di

import app.api.ApiService
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Retrofit 기반 ApiService를 Koin에 등록합니다.
 */
object ApiModule {
    @JvmField
    val module = module {
        single<ApiService> { get<Retrofit>().create(ApiService::class.java) }
    }
}
