/*
 * Inflates the layout without attaching it to the parent and binds it through data binding, so
 * subclasses fill the row from one item in bind.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BindingViewHolder<out B : ViewDataBinding, D>(
    parent: ViewGroup,
    @LayoutRes layoutRes: Int
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
) {
    protected val context: Context = itemView.context
    protected val binding: B = DataBindingUtil.bind<B>(itemView)!!

    abstract fun bind(data: D)

    /**
     * The adapter calls this when the view is recycled; by default it does nothing.
     */
    open fun recycle() {}
}
