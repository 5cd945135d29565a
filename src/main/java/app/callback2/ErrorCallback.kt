package app.callback2

/**
 * 에러 콜백 인터페이스
 */
interface ErrorCallback {
    /**
     * 에러 발생 시 호출
     * @param error 에러 객체
     */
    fun onError(error: Throwable)
}
