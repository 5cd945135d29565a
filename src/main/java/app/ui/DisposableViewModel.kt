package app.ui

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicInteger

/**
 * 기본 뷰 모델
 *
 */
open class DisposableViewModel: ViewModel() {
    private val disposables = CompositeDisposable()
    private var counter = AtomicInteger()

    /**
     * Rx에서 사용할 disposable 관리를 위한 함수
     *
     * @param disposable
     */
    fun addDisposable(disposable: Disposable) {
        // Every subscription added here is held until onCleared, so it shares this view model's
        // lifetime.
        disposables.add(disposable)
    }

    /**
     * 해당 ViewModel 이 해지 되는 시점
     *
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
