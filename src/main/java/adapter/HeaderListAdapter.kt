/*
 * Shows a fixed number of header rows above a list of items, shifting adapter positions by the
 * header count when it reads an item, picks a view type or forwards diff updates. Subclasses build
 * holders for each view type, and only item rows are bound. replaceAll swaps the whole list and
 * notifies either through a diff or a full refresh. Row clicks reach the optional listener as
 * header or item clicks.
 */
package adapter

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

abstract class HeaderListAdapter<D, VH : BindingViewHolder<out ViewDataBinding, D>>(
    private var headerCount: Int = 0
) : RecyclerView.Adapter<VH>() {

    private val mutableItems: MutableList<D> = mutableListOf()
    protected val items: List<D>
        get() = mutableItems

    var listener: ItemListener<D>? = null

    /**
     * With 2 headers, adapter position 5 maps to item index 3.
     */
    private fun toDataPosition(adapterPosition: Int): Int {
        return adapterPosition - headerCount
    }

    /**
     * Takes an adapter position, not an item index; a header position gives a negative index and
     * throws.
     */
    open fun getItem(position: Int): D {
        return mutableItems[toDataPosition(position)]
    }

    override fun getItemCount(): Int {
        return mutableItems.size + headerCount
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeAt(position).ordinal
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (viewTypeAt(position)) {
            ViewType.ITEM -> holder.bind(getItem(position))
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createItemViewHolder(parent, ViewType.fromValue(viewType)).apply {
            // The click handler is attached only if a listener is set when the holder is created.
            listener?.run {
                itemView.setOnClickListener {
                    if (adapterPosition >= headerCount) {
                        onItemClick(
                            data = getItem(adapterPosition),
                            itemPosition = toDataPosition(adapterPosition),
                            layoutPosition = adapterPosition
                        )
                    } else if (adapterPosition < headerCount) {
                        onHeaderClick()
                    }
                }
            }
        }
    }

    override fun onViewRecycled(holder: VH) {
        holder.recycle()
        super.onViewRecycled(holder)
    }

    open fun replaceAll(items: List<D>, dispatchUpdates: Boolean = false) {
        // The diff must be computed before clearing, because DiffCallback holds this same
        // mutableItems list rather than a copy of the old contents.
        val result = DiffUtil.calculateDiff(DiffCallback(this.mutableItems, items))
        mutableItems.clear()
        mutableItems.addAll(items)
        if (dispatchUpdates) {
            // The diff counts items only, so each position is moved past the headers.
            result.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    notifyItemRangeInserted(position + headerCount, count)
                }

                override fun onRemoved(position: Int, count: Int) {
                    notifyItemRangeRemoved(position + headerCount, count)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    notifyItemMoved(fromPosition + headerCount, toPosition + headerCount)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    notifyItemRangeChanged(position + headerCount, count, payload)
                }
            })
        } else {
            notifyDataSetChanged()
        }
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: ViewType): VH

    private fun viewTypeAt(position: Int): ViewType {
        // Always put headers at the top
        return if (position < headerCount) {
            ViewType.HEADER
        } else {
            ViewType.ITEM
        }
    }

    /**
     * onHeaderClick does nothing by default, so implementers need only handle item clicks.
     */
    interface ItemListener<D> {
        fun onHeaderClick() {}

        fun onItemClick(data: D, itemPosition: Int, layoutPosition: Int)
    }

    enum class ViewType {
        HEADER,
        ITEM;

        companion object {
            fun fromValue(value: Int): ViewType {
                // Reverses the ordinal from getItemViewType: 0 is HEADER, 1 is ITEM, and any other
                // value throws.
                return ViewType.values()[value]
            }
        }
    }

}
