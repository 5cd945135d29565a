/*
 * A web view that sends its draw, touch-intercept, touch and scroll-change callbacks to a
 * ScrollHelper-based view helper instead of handling them itself. The helper reads the view's
 * scroll offsets and range, and scrolls it, through the inner class. When it needs the stock web
 * view behaviour, it calls back into the superclass through the "Super" methods.
 */
package app.storage.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import im.delight.android.webview.AdvancedWebView
import viewhelper.ScrollHelper
import viewhelper.ScrollableView
import viewhelper.ViewHelper

/**
 * None of the overrides below call super directly; the superclass code is reached only through the
 * helper's drawSuper, interceptTouchSuper, touchSuper and scrollChangedSuper.
 */
@SuppressLint("MissingSuperCall")
open class ScrollableWebView @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdvancedWebView(context, attrs, defStyleAttr), ScrollableView {
    init {
        isVerticalScrollBarEnabled = false
        isScrollContainer = true
    }

    /**
     * Being an inner class lets the helper call super@ScrollableWebView. Calling the view's own
     * draw or onTouchEvent from here would go back into viewHelper and recurse without end.
     */
    private inner class ScrollViewHelper : ScrollHelper() {
        override fun computeVerticalScrollOffset() = this@ScrollableWebView.computeVerticalScrollOffset()

        override fun computeVerticalScrollRange() = this@ScrollableWebView.computeVerticalScrollRange()

        override fun computeHorizontalScrollOffset() = scrollX

        override fun scrollTo(x: Int, y: Int) = this@ScrollableWebView.scrollTo(x, y)

        override fun drawSuper(canvas: Canvas) = super@ScrollableWebView.draw(canvas)

        override fun interceptTouchSuper(event: MotionEvent) = super@ScrollableWebView.onInterceptTouchEvent(event)

        override fun scrollChangedSuper(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
            super@ScrollableWebView.onScrollChanged(left, top, oldLeft, oldTop)
        }

        override fun touchSuper(event: MotionEvent) = super@ScrollableWebView.onTouchEvent(event)
    }

    /**
     * Each callback override below needs this helper.
     */
    override val viewHelper: ViewHelper.Base = ScrollViewHelper()

    override fun draw(canvas: Canvas) {
        viewHelper.draw(canvas)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return viewHelper.onInterceptTouchEvent(event)
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        viewHelper.onScrollChanged(left, top, oldLeft, oldTop)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return viewHelper.onTouchEvent(event)
    }
}
