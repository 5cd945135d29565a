/*
 * Binds a list of drive file items to recycled item_common_list rows. Each row shows the name, a
 * lock badge, a folder or file icon or an image thumbnail, the size for files, one date picked by
 * list and sort type, a favorite badge, and two click callbacks. The caller owns the item list:
 * the constructor and updateItems store its reference, getItems returns that same list, and
 * clearItems empties it in place. onBindViewHolder reads items[position] and calls getDateText,
 * which picks the date field and turns null into empty through changeEmptyDate. Clicks go to the
 * listeners set beforehand; with none set, they do nothing.
 */
package app.filelist

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemCommonListBinding
import app.file.FileUtils
import format.FileSizeFormatter
import app.helper.ActivityHelper
import app.helper.DateFormatter
import app.prefs.CompanyStateStore
import app.ui.BindingViewHolder
import com.bumptech.glide.Glide
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem
import com.jalvenix.android.wedrive.storage.model.ListType
import progress.ItemClickListener
import progress.MoreClickListener

class WeDriveFileAdapter(
    private val context: Context,
    private var items: ArrayList<DZWeDriveFileItem>,
    private var sortType: String,
    private val listType: ListType
) : RecyclerView.Adapter<WeDriveFileAdapter.FileViewHolder>() {
    private var itemClickListener: ItemClickListener? = null
    private var moreClickListener: MoreClickListener? = null

    inner class FileViewHolder(v: View) : BindingViewHolder<ItemCommonListBinding>(v)

    fun getItems(): ArrayList<DZWeDriveFileItem> {
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        // Row content comes from the position passed to this bind. The tag and both click
        // callbacks keep the position passed to this bind.
        val item = items[position]
        val binding = holder.binding
        // With no binding, this bind sets no content and attaches no click listeners for the
        // position.
        if (binding != null) {
            binding.sizeText.text = item.fileName
            binding.sizeText.tag = position
            // Each visibility, translation and listener is set on both branches because holders
            // are reused; a value left from an earlier row would otherwise show on this one.
            if (item.lock) {
                binding.lockIcon.visibility = View.VISIBLE
            } else {
                binding.lockIcon.visibility = View.GONE
            }

            // Folders show a folder icon, or the group variant when shareFolder is set, and hide
            // dateText, which for files carries the size.
            if (item.directory) {
                if (item.shareFolder) {
                    Glide.with(context).load(R.drawable.ico_folder_group_160).into(binding.moreButton)
                } else {
                    Glide.with(context).load(R.drawable.ico_folder_160).into(binding.moreButton)
                }
                binding.dateText.visibility = View.GONE
            } else {
                // A thumbnail loads only for an image-named file with a non-empty thumbNailPath,
                // and the type icon shows as a placeholder until it arrives; any other file gets
                // just the type icon.
                if (FileUtils.isImageFile(item.fileName) && !TextUtils.isEmpty(item.thumbNailPath)) {
                    Glide.with(context).load(item.thumbNailPath).centerCrop().placeholder(
                        FileUtils.getIconResId(
                            item.fileName
                        )
                    ).into(binding.moreButton)
                } else {
                    Glide.with(context).load(
                        FileUtils.getIconResId(
                            item.fileName
                        )
                    ).into(binding.moreButton)
                }
                binding.dateText.visibility = View.VISIBLE
                binding.dateText.text = FileSizeFormatter.format(item.size)
            }

            // An empty result from getDateText hides titleText, so rows with no matching date take
            // no space; the text is computed a second time to fill it.
            if (this.getDateText(item, listType, sortType).length > 0) {
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.text = this.getDateText(item, listType, sortType)
            } else {
                binding.titleText.visibility = View.GONE
            }

            if (item.favorite) {
                binding.favoriteIcon.visibility = View.VISIBLE
                if (FileUtils.isImageFile(item.fileName)) {
                    //  똑같이 즐겨찾기영역의 여백을 주자.
                    binding.favoriteIcon.setTranslationX(
                        ActivityHelper.dpToPx(4f)
                    )
                    binding.favoriteIcon.setTranslationY(
                        ActivityHelper.dpToPx(4f)
                    )
                } else {
                    binding.favoriteIcon.setTranslationX(0f)
                    binding.favoriteIcon.setTranslationY(0f)
                }
            } else {
                binding.favoriteIcon.visibility = View.GONE
            }

            // The lambda captures this bind's item and position, so a click reports them even if
            // the list has changed since without a rebind.
            binding.rootLayout.setOnClickListener(
                View.OnClickListener { v: View ->
                    itemClickListener?.onItemClick(v, item, position, true)
                })
            // For the special tenant, the thumbnailImage view, which carries the more-click
            // callback, is hidden and no new callback is set on it.
            if (CompanyStateStore.isSpecialTenant()) {
                binding.thumbnailImage.visibility = View.GONE
            } else {
                binding.thumbnailImage.visibility = View.VISIBLE
                binding.thumbnailImage.setOnClickListener(
                    View.OnClickListener { v: View ->
                        moreClickListener?.onMoreClick(position, item)
                    })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_common_list, parent, false)
        return FileViewHolder(view)
    }

    /**
     * Stores the caller's list reference rather than a copy and rebinds every row, so a new sort
     * shows up in the date text right away.
     */
    fun updateItems(items: ArrayList<DZWeDriveFileItem>, sort: String) {
        this.items = items
        this.sortType = sort
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemLayoutClickListener: ItemClickListener) {
        this.itemClickListener = itemLayoutClickListener
    }

    fun setMoreClickListener(moreClickListener: MoreClickListener) {
        this.moreClickListener = moreClickListener
    }

    /**
     * Empties the current list in place, which is the same object the caller passed in; no change
     * notification is sent here.
     */
    fun clearItems() {
        items.clear()
    }

    /**
     * MAIN and SHARE pick by substring, so any sortType containing "UPDATE" or "SHARED" selects
     * that date; LATEST matches whole strings, and any other LATEST sort string gives an empty
     * date and a hidden title.
     */
    private fun getDateText(
        item: DZWeDriveFileItem,
        listType: ListType,
        sortType: String
    ): String {
        var text: String = ""
        val date: String? = when (listType) {
            ListType.MAIN -> {
                if (sortType.contains("UPDATE")) {
                    changeEmptyDate(item.lastModifyDate)
                } else {
                    changeEmptyDate(item.uploadDate)
                }
            }

            ListType.SHARE -> {
                if (sortType.contains("SHARED")) {
                    changeEmptyDate(item.sharedDate)
                } else {
                    changeEmptyDate(item.lastModifyDate)
                }
            }

            ListType.FAVORITE -> {
                changeEmptyDate(item.lastModifyDate)
            }

            ListType.LATEST -> {
                when (sortType) {
                    "MODIFY" -> changeEmptyDate(item.lastModifyDate)
                    "UPLOAD" -> changeEmptyDate(item.uploadDate)
                    "EXECUTE" -> changeEmptyDate(item.createDate)

                    else -> ""
                }
            }

            ListType.ARCHIVE -> {
                changeEmptyDate(item.downloadDate)
            }

            ListType.WASTE -> {
                changeEmptyDate(item.removeDate)
            }

            else -> ""
        }

        // Every branch above yields a non-null String, so the !! cannot throw; an empty date
        // leaves text empty.
        if (date!!.length > 0) {
            // Archive dates are shown as stored; all others are reformatted.
            if (listType != ListType.ARCHIVE) {
                text = DateFormatter.convertDateFormat(
                    date,
                    "yyyyMMddHHmmss",
                    "yyyy.MM.dd HH:mm:ss"
                )
            } else {
                text = date
            }
        }

        return text
    }

    private fun changeEmptyDate(date: String?): String {
        var date = date
        if (date.isNullOrEmpty()) {
            date = ""
        }
        return date
    }
}
