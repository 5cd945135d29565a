package app.callback

/**
 * Single-method callback that delivers one non-null string result.
 */
interface StringCallback {
    /**
     * 결과 값 전달
     *
     * @param result 결과 값
     */
    fun onResult(result: String)
}
