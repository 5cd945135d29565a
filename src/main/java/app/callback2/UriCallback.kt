package app.callback2

import android.net.Uri

/**
 * 단일 URI 콜백 인터페이스
 */
interface UriCallback {
    /**
     * URI를 전달받을 때 호출
     * @param uri 전달된 URI
     */
    fun onUriSelected(uri: Uri)
}
