/*
 * Registers the networking singletons in Koin, each built on first request and then shared. The
 * disk cache feeds the OkHttp client, and Moshi, Gson and that client all feed Retrofit, whose
 * base URL comes from AppConfig.
 */
package app.di

import adapter.ResponseCallAdapter
import app.config.AppConfig
import app.net.SkipNullMapAdapterFactory
import com.jalvenix.android.wedrive.common.kotlin.di.NullToEmptyLongAdapter
import com.jalvenix.android.wedrive.common.kotlin.di.NullToEmptyStringAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.squareup.moshi.Moshi
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 네트워크 계층(OkHttp/Retrofit/Moshi/Gson) 관련 의존성을 모아둔 Koin Module.
 * - Cache: 10MB 디스크 캐시
 * - Gson: Retrofit Gson 컨버터용 파서
 * - Moshi: 모델 어댑터(SkipNullMapAdapterFactory 포함)
 * - OkHttpClient: 인터셉터 없이 캐시/타임아웃/재시도 설정
 * - Retrofit: base url + Moshi/Gson 컨버터 + call adapter
 */
object NetworkModule {
    @JvmField
    val module = module {
        single<Cache> {
            val file = androidApplication().cacheDir
            // 10L * 1024 * 1024 = 10,485,760 bytes, and the Long literal keeps the product in Long
            // arithmetic.
            Cache(file, 10L * 1024 * 1024)
        }
        single<Gson> { GsonBuilder().create() }
        single<Moshi> {
            // Moshi tries adapters in the order they are added, ahead of its built-in ones, so
            // these four take precedence over the defaults for any type they handle.
            Moshi
                .Builder()
                .add(SkipNullMapAdapterFactory())
                .add(NullToEmptyLongAdapter)
                .add(NullToEmptyStringAdapter)
                .add(ResponseCallAdapter())
                .build()
        }
        single<OkHttpClient> {
            // Connect may take up to 30 seconds, but each write or read may wait up to 60 seconds.
            OkHttpClient.Builder()
                .cache(get<Cache>())
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
        }
        single<Retrofit> {
            Retrofit
                .Builder()
                .baseUrl(AppConfig.apiUrl)
                .addConverterFactory(MoshiConverterFactory.create(get<Moshi>()))
                .addConverterFactory(GsonConverterFactory.create(get<Gson>()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(get<OkHttpClient>())
                .build()
        }
    }
}
