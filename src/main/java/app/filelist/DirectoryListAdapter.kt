/*
 * Shows a list of drive folder items in a RecyclerView, binding each row's name, lock badge,
 * folder icon, formatted creation date and check box from a shared item list. A check box tap
 * flips the item's isChecked flag in place and reports it. A row tap is passed on unchanged. Both
 * go through the listener given by setListener, which must be set before any click arrives.
 * setItems swaps in a new list and redraws every row.
 */
package app.filelist

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemDirectoryListBinding
import app.helper.DateFormatter
import app.ui.BindingViewHolder
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem

class DirectoryListAdapter(itemList: ArrayList<DZWeDriveFileItem>) :
    RecyclerView.Adapter<DirectoryListAdapter.DirectoryViewHolder>() {

    /**
     * Replaced wholesale by setItems; the adapter reads this list and changes only the isChecked
     * flags of its entries, never adding or removing any.
     */
    private var items = itemList
    /**
     * Declared lateinit, so a click before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnWeDriveFileClickListener: OnWeDriveFileClickListener

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DirectoryViewHolder, position: Int) {
        val item = items[position]

        holder.binding?.apply {

            titleText.text = item.fileName
            if (item.lock) {
                lockIcon.visibility = View.VISIBLE
            } else {
                lockIcon.visibility = View.GONE
            }
            if (item.shareFolder) {
                folderIcon.setImageResource(R.drawable.ico_folder_group_160)
            } else {
                folderIcon.setImageResource(R.drawable.ico_folder_160)
            }

            // createDate is read as yyyyMMddHHmmss; a null or empty value clears the text so a
            // recycled row does not keep the previous item's date.
            if (!TextUtils.isEmpty(item.createDate)) {
                dateText.text = DateFormatter.convertDateFormat(
                    item.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss",
                )
            } else {
                dateText.text = ""
            }

            checkBox.isChecked = item.isChecked

            // The checked state lives on the item model, so it survives row recycling; the view is
            // brought in line before the listener hears the new value.
            checkBox.setOnClickListener {
                item.isChecked = !item.isChecked;
                checkBox.isChecked = item.isChecked;
                mOnWeDriveFileClickListener.onCheckChanged(item, item.isChecked)
            }

            itemLayout.setOnClickListener {
                // The position passed is the one captured when this row was last bound.
                mOnWeDriveFileClickListener.onItemClick(it, item, checkBox, position);
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_directory_list, parent, false)

        return DirectoryViewHolder(view)
    }

    fun setItems(items: ArrayList<DZWeDriveFileItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: OnWeDriveFileClickListener) {
        this.mOnWeDriveFileClickListener = listener
    }

    inner class DirectoryViewHolder(view: View) :
        BindingViewHolder<ItemDirectoryListBinding>(view)

    interface OnWeDriveFileClickListener {
        /**
         * 파일 아이템을 클릭하였다면-
         */
        fun onItemClick(view: View?, item: DZWeDriveFileItem, checkBox: CheckBox?, position: Int)

        /**
         * 파일 아이템의 체크박스 상태를 변경하였다면-
         */
        fun onCheckChanged(item: DZWeDriveFileItem, isChecked: Boolean)
    }
}
