package viewhelper

/**
 * A view whose drawing, touch and scroll events go through [viewHelper].
 */
interface ScrollableView {
    val viewHelper: ViewHelper.Base
}
