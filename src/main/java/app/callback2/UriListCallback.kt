package app.callback2

import android.net.Uri

/**
 * URI 리스트 콜백 인터페이스
 */
interface UriListCallback {
    /**
     * URI 리스트를 전달받을 때 호출
     * @param uris URI 리스트
     */
    fun onUrisSelected(uris: List<Uri>)
}
