package app.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Runs a server call on the io scheduler and delivers its result on the main thread.
 */
object ApiCall {
    @JvmStatic
    fun <T : Any> wrap(single: Single<T>): Single<T> =
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/** The same as [ApiCall.wrap], written after the call. */
fun <T : Any> Single<T>.prepare(): Single<T> = ApiCall.wrap(this)

/**
 * Coroutine form: runs [api] in [context], then hands its result to [onSuccess] or its failure to
 * [onError].
 */
suspend fun <T> executeApiCall(
    context: CoroutineContext,
    api: suspend () -> T,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit
) {
    withContext(context) {
        val result = try {
            api()
        } catch (e: Exception) {
            onError(e)
            return@withContext
        }
        onSuccess(result)
    }
}
