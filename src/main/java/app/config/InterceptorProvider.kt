package app.config

import android.app.Application
import okhttp3.Interceptor

/**
 * Network interceptor shared by the OkHttp clients of ApiClient and TokenApiClient. It passes
 * every request and response through unchanged.
 */
object InterceptorProvider {
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    fun networkInterceptor(): Interceptor = Interceptor { chain -> chain.proceed(chain.request()) }
}
