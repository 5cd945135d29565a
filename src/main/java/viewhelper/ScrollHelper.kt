package viewhelper

import android.graphics.Canvas
import android.view.MotionEvent

/**
 * Helper of one view: the view supplies its scroll position and its superclass calls (the *Super
 * members); each hook passes straight on to the matching superclass call.
 */
abstract class ScrollHelper : ViewHelper.Base {
    abstract fun computeVerticalScrollOffset(): Int

    abstract fun computeVerticalScrollRange(): Int

    abstract fun computeHorizontalScrollOffset(): Int

    abstract fun scrollTo(x: Int, y: Int)

    abstract fun drawSuper(canvas: Canvas)

    abstract fun interceptTouchSuper(event: MotionEvent): Boolean

    abstract fun scrollChangedSuper(left: Int, top: Int, oldLeft: Int, oldTop: Int)

    abstract fun touchSuper(event: MotionEvent): Boolean

    override fun draw(canvas: Canvas) = drawSuper(canvas)

    override fun onInterceptTouchEvent(event: MotionEvent) = interceptTouchSuper(event)

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) =
        scrollChangedSuper(left, top, oldLeft, oldTop)

    override fun onTouchEvent(event: MotionEvent) = touchSuper(event)
}
