package adapter

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

/**
 * A [HeaderListAdapter] composed of [headerCount] headers followed by an arbitrary number of items.
 */
abstract class SectionedAdapter<D>(headerCount: Int) :
    HeaderListAdapter<D, BindingViewHolder<out ViewDataBinding, D>>(headerCount) {

    /**
     * The parent keeps its count private, so it is copied here for subclasses. It is fixed at
     * construction.
     */
    protected val headerCount = headerCount

    abstract fun createHeaderViewHolder(parent: ViewGroup): HeaderItemHolder<ViewDataBinding>
    abstract fun createItemHolder(
        parent: ViewGroup
    ): BindingViewHolder<ViewDataBinding, D>

    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: ViewType
    ): BindingViewHolder<out ViewDataBinding, D> {
        // Header positions get the header holder, and all other positions get the item holder.
        return when (viewType) {
            ViewType.HEADER -> createHeaderViewHolder(parent)
            ViewType.ITEM -> createItemHolder(parent)
        }
    }

    // Headers aren't bindable, so their bind() func will do nothing
    open inner class HeaderItemHolder<B : ViewDataBinding>(
        parent: ViewGroup,
        @LayoutRes layoutRes: Int
    ) : BindingViewHolder<B, D>(parent, layoutRes) {
        override fun bind(data: D) {
            // Do nothing
        }
    }

    companion object
}
