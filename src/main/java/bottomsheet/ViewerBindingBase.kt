/*
 * The caller builds the sheet with a context and two parallel lists, sets both callbacks, then
 * shows it. onCreate applies the sheet theme. onCreateView reuses the shared bottom_sheet_main
 * layout with its file header hidden and fills its list through ItemAdapter, which reads the lists
 * directly. None of this state is kept in saved state.
 */
package bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.StringCallback
import app.databinding.BottomSheetItemBinding
import app.databinding.BottomSheetMainBindingBase
import callback.DismissCallback
import com.jalvenix.android.wedrive.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet listing icon + label rows (icon i belongs to label i). A tap reports the row's
 * label to the StringCallback; closing the sheet without a choice tells the DismissCallback.
 */
class ViewerBindingBase() : BottomSheetDialogFragment() {

    private lateinit var mContext: Context
    private lateinit var mIconList: MutableList<Int>
    private lateinit var mNameList: MutableList<String>

    /**
     * Only this constructor sets the lists. The empty constructor the system uses on recreation
     * leaves them unset, and reading an unset lateinit throws.
     */
    constructor(mContext: Context, mIconList: MutableList<Int>, mNameList: MutableList<String>) : this() {
        this.mContext = mContext
        this.mIconList = mIconList
        this.mNameList = mNameList
    }

    private var itemListener: StringCallback? = null
    private var dismissListener: DismissCallback? = null

    /**
     * Until this is called, taps and cancels reach no one, because both listeners start as null.
     */
    fun setCallbacks(itemListener: StringCallback, dismissListener: DismissCallback) {
        this.itemListener = itemListener
        this.dismissListener = dismissListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // Recreated by the system (rotation, process restore) without its rows and callbacks: close at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: BottomSheetMainBindingBase =
            DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_main, container, false)
        // No file here: only the rows are shown.
        binding.fileIcon.visibility = View.GONE
        binding.fileNameText.visibility = View.GONE
        binding.divider.visibility = View.GONE
        // mContext is the context given to the constructor, not the fragment's attached context.
        binding.menuList.layoutManager = LinearLayoutManager(mContext)
        binding.menuList.adapter = ItemAdapter()
        return binding.root
    }

    /**
     * Runs only when the user cancels (back key, touch outside, swipe down), not on a dismiss()
     * from code, so the dismiss in onCreate reports nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismissListener?.onDismiss()
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(BottomSheetItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // Rows are counted from mNameList, so mIconList needs at least as many entries, or
            // binding the extra rows throws.
            holder.itemBinding.ivItemIcon.setImageResource(mIconList[position])
            holder.itemBinding.tvItemName.text = mNameList[position]
            holder.itemBinding.layoutItem.setOnClickListener {
                // The label is looked up at tap time from the holder's current position, not the
                // position it was bound at.
                itemListener?.onResult(mNameList[holder.adapterPosition])
            }
        }

        override fun getItemCount(): Int = mNameList.size
    }

    private class ItemViewHolder(val itemBinding: BottomSheetItemBinding) : RecyclerView.ViewHolder(itemBinding.root)
}
