/*
 * Drives a selectable file and folder list for an edit mode. Each row shows a name, a folder,
 * thumbnail or file type icon, a size, lock and favorite badges, and a date picked by list type
 * and sort key. Checked state lives on the items themselves. Row and check box taps only report
 * the toggled value to an ItemClickListener, and the state changes when setItemChecked or
 * setAllChecked is called. getCheckedFileKeys then collects the unique keys of checked items, and
 * setItems replaces the list and redraws everything.
 */
package app.filelist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemFileListBinding
import app.file.FileUtils
import format.FileSizeFormatter
import app.helper.DateFormatter
import app.ui.BindingViewHolder
import com.bumptech.glide.Glide
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem
import com.jalvenix.android.wedrive.storage.model.ListType
import progress.ItemClickListener

/**
 * sortType is matched by substring for MAIN and SHARE lists and by exact value for LATEST lists.
 */
class EditFileListAdapter(
    private val context: Context,
    private var items: ArrayList<DZWeDriveFileItem>,
    private var sortType: String,
    private val listType: ListType,
) : RecyclerView.Adapter<EditFileListAdapter.EditViewHolder>() {
    private var layoutClickListener: ItemClickListener? = null

    /**
     * With stable ids on, RecyclerView takes item identity from getItemId, which here is simply
     * the position.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * Picks which date field to show and formats it. Example: a SHARE list whose sort key contains
     * "SHARED" shows sharedDate, and any other SHARE sort shows lastModifyDate. A LATEST list
     * sorted by "EXECUTE" shows createDate, while an unknown LATEST key shows nothing.
     */
    private fun getDisplayDate(
        item: DZWeDriveFileItem,
        listType: ListType,
        sortType: String,
    ): String {
        val candidate = when (listType) {
            ListType.MAIN -> {
                if (sortType.contains("UPDATE")) {
                    // A null or empty field becomes "", which later hides the date view.
                    item.lastModifyDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
                } else {
                    item.uploadDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
                }
            }

            ListType.SHARE -> {
                if (sortType.contains("SHARED")) {
                    item.sharedDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
                } else {
                    item.lastModifyDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
                }
            }

            ListType.FAVORITE -> item.lastModifyDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
            ListType.LATEST -> {
                when (sortType) {
                    "MODIFY" -> item.lastModifyDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
                    "UPLOAD" -> item.uploadDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
                    "EXECUTE" -> item.createDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
                    else -> ""
                }
            }

            ListType.ARCHIVE -> item.downloadDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
            ListType.WASTE -> item.removeDate.takeIf { !it.isNullOrEmpty() }.orEmpty()
            else -> ""
        }

        // Empty here covers a missing field as well as an unlisted list type or sort key.
        if (candidate.isEmpty()) return ""

        // ARCHIVE dates are shown exactly as stored; every other list converts from yyyyMMddHHmmss
        // to the dotted date and time form.
        return if (listType == ListType.ARCHIVE) {
            candidate
        } else {
            DateFormatter.convertDateFormat(
                candidate,
                "yyyyMMddHHmmss",
                "yyyy.MM.dd HH:mm:ss",
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Keys come back in list order, one per checked item; an empty result means nothing is
     * checked.
     */
    fun getCheckedFileKeys(): ArrayList<String> {
        val keys: ArrayList<String> = ArrayList()
        items.forEach {
            if (it.isChecked) {
                keys.add(it.fileUniqueKey)
            }
        }
        return keys
    }

    override fun onBindViewHolder(holder: EditViewHolder, position: Int) {

        val item = items[position]

        holder.binding?.apply {
            // In this layout the view called dateText holds the file name, and nameText holds the
            // date.
            dateText.text = item.fileName // 파일 이름
            if (item.lock) {
                shareIcon.visibility = View.VISIBLE
            } else {
                shareIcon.visibility = View.GONE
            }

            moreIcon.let {

                // Folders get a group or plain folder icon and no size line; files get a formatted
                // size.
                if (item.directory) {
                    if (item.shareFolder) {
                        Glide.with(context)
                            .load(R.drawable.ico_folder_group_160)
                            .into(it)
                    } else {
                        Glide.with(context)
                            .load(R.drawable.ico_folder_160)
                            .into(it)
                    }

                    sizeText.visibility = View.GONE
                } else {
                    // Only image files with a non-empty thumbNailPath load that thumbnail, cropped
                    // to fill, with the file type icon shown until it is ready. All other files
                    // show the file type icon.
                    if (FileUtils.isImageFile(item.fileName) && !TextUtils.isEmpty(item.thumbNailPath)) {
                        Glide
                            .with(context)
                            .load(item.thumbNailPath)
                            .centerCrop()
                            .placeholder(FileUtils.getIconResId(item.fileName))
                            .dontAnimate()
                            .into(it)
                    } else {
                        Glide.with(context)
                            .load(FileUtils.getIconResId(item.fileName))
                            .into(it)
                    }

                    sizeText.visibility = View.VISIBLE
                    sizeText.text = FileSizeFormatter.format(item.size)
                }
            }

            // Date Text
            if (getDisplayDate(item, listType, sortType).isNotEmpty()) {
                nameText.visibility = View.VISIBLE
                nameText.text = getDisplayDate(item, listType, sortType)
            } else {
                nameText.visibility = View.GONE
            }

            if (item.favorite) {
                thumbnail.visibility = View.VISIBLE
            } else {
                thumbnail.visibility = View.GONE
            }

            // Set on every bind because a recycled row still carries the previous item's state.
            checkBox.isChecked = item.isChecked

            checkBox.setOnClickListener {
                // The negated flag is the state the user asked for; the item itself is not changed
                // here.
                layoutClickListener?.onItemClick(it, item, position, !item.isChecked)
            }

            itemLayout.setOnClickListener {
                layoutClickListener?.onItemClick(it, item, position, !item.isChecked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_edit_list, parent, false)

        return EditViewHolder(view)
    }

    /**
     * Updates every item in the current list, then redraws all rows at once.
     */
    fun setAllChecked(isChecked: Boolean) {
        for (item in items) {
            item.isChecked = isChecked
        }
        notifyDataSetChanged()
    }

    fun setItems(items: ArrayList<DZWeDriveFileItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setLayoutClickListener(itemLayoutClickListener: ItemClickListener) {
        this.layoutClickListener = itemLayoutClickListener
    }

    fun setItemChecked(position: Int, isChecked: Boolean) {
        // An out-of-range position leaves the items untouched, but that row is still asked to
        // redraw.
        if (items.size > position) {
            items[position].isChecked = isChecked
        }

        notifyItemChanged(position)
    }

    /**
     * Ids equal positions, so an id follows a slot in the list rather than a particular item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class EditViewHolder(view: View) :
        BindingViewHolder<ItemFileListBinding>(view)
}
