/*
 * Compares two item lists for DiffUtil, using equals for both identity and contents, so an item
 * whose fields change counts as removed and reinserted rather than changed.
 */
package adapter

import androidx.recyclerview.widget.DiffUtil

class DiffCallback<D>(
    private val oldList: List<D>,
    private val newList: List<D>
) : DiffUtil.Callback() {

    override fun getNewListSize() = newList.size

    override fun getOldListSize() = oldList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

}
