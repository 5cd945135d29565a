package viewhelper

import android.graphics.Canvas
import android.view.MotionEvent

/**
 * The drawing, touch and scroll hooks a scrollable view hands to its helper (ScrollableWebView
 * routes its overrides through one).
 */
interface ViewHelper {
    interface Base {
        fun draw(canvas: Canvas)

        fun onInterceptTouchEvent(event: MotionEvent): Boolean

        fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)

        fun onTouchEvent(event: MotionEvent): Boolean
    }
}
