/*
 * A bottom sheet that shows one file or folder's name and type icon above a list of action rows,
 * and reports the title of the tapped row. The caller constructs it with a context, the item and
 * two parallel lists of row icons and row names, then sets a StringCallback. Once the view exists,
 * onViewCreated calls populateList, which fills the header and attaches an ItemAdapter over the
 * two lists. The adapter is an inner class, so its click handlers reach the sheet's itemListener
 * directly.
 */
package app.popup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.StringCallback
import app.databinding.BottomSheetItemBinding
import app.databinding.BottomSheetMainBindingBase
import app.file.FileUtils
import com.jalvenix.android.wedrive.R
import com.jalvenix.android.wedrive.common.component.view.DzTextView
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FileActionSheet() : BottomSheetDialogFragment() {

    /**
     * These four fields are set only by the secondary constructor; on an instance created through
     * the no-argument constructor, reading any of them throws.
     */
    private lateinit var mContext: Context
    private lateinit var item: DZWeDriveFileItem
    /**
     * Drawable resource ids, matched by index to mNameList, so entry i is the icon for the row
     * titled mNameList[i].
     */
    private lateinit var mIconList: ArrayList<Int>
    private lateinit var mNameList: ArrayList<String>

    constructor(
        mContext: Context,
        item: DZWeDriveFileItem,
        mIconList: ArrayList<Int>,
        mNameList: ArrayList<String>
    ) : this() {
        this.mContext = mContext
        this.item = item
        this.mIconList = mIconList
        this.mNameList = mNameList
    }

    /**
     * Assigned in onCreateView, so it is usable only from then on; the private setter keeps
     * outside code from replacing it.
     */
    lateinit var binding : BottomSheetMainBindingBase
        private set
    /**
     * Stays null until setItemListener is called; until then, row taps do nothing.
     */
    private var itemListener: StringCallback? = null

    fun setItemListener(itemListener: StringCallback) {
        this.itemListener = itemListener
    }

    //Populate list items
    fun populateList(){
        // Needs binding, so this must not run before onCreateView; onViewCreated is where it is
        // called.
        binding.fileNameText.text = item.fileName

        // Folders get the folder icon whatever their name contains, so the extension check below
        // applies to files only.
        if (item.directory) {
            binding.fileIcon.apply { setImageResource(R.drawable.ic_folder_style) }
        } else {
            // Matching is exact string comparison on the value returned by FileUtils.getExtension.
            // For example, "pdf" picks the PDF icon, while any value not listed falls to else,
            // which uses the same generic icon as the key, page, numbers, otf and ttf branches.
            when (FileUtils.getExtension(item.fileName)) {
                "pdf" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_pdf_sma) }
                "ppt", "show", "pptx" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_ppt_sma) }
                "doc", "word", "docx" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_doc_sma) }
                "xls", "cell", "xlsx" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_xls_sma) }
                "hwp" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_hwp_sma) }
                "txt" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_txt_sma) }
                "rtf" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_doc_sma) }
                "alz" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_zip_sma) }
                "los" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_zip_sma) }
                "7z" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_zip_sma) }
                "zip" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_zip_sma) }
                "tar" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_zip_sma) }
                "rar" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_zip_sma) }
                "jpg" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_img_sma) }
                "png" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_img_sma) }
                "gif" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_img_sma) }
                "bmp" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_img_sma) }
                "jpeg" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_img_sma) }
                "tif" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_img_sma) }
                "tiff" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_img_sma) }
                "flv" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_flv_sma) }
                "swf" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_flv_sma) }
                "mov" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mov_sma) }
                "mpg" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mov_sma) }
                "asf" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mov_sma) }
                "wmv" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mov_sma) }
                "avi" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mov_sma) }
                "mp4" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mov_sma) }
                "mpeg" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mov_sma) }
                "wav" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mp_3_sma) }
                "wma" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mp_3_sma) }
                "mp3" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_mp_3_sma) }
                "one" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_oneffice_sma) }
                "psd" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_psd_sma) }
                "ai" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_ai_sma) }
                "key" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_etc_sma) }
                "page" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_etc_sma) }
                "numbers" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_etc_sma) }
                "otf" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_etc_sma) }
                "ttf" -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_etc_sma) }
                else -> binding.fileIcon.apply { setImageResource(R.drawable.ic_fn_etc_sma) }
            }
        }

        // A new adapter is built on every call, so calling populateList again rebinds the list
        // from the current mIconList and mNameList.
        val itemAdapter =
            ItemAdapter(iconList = mIconList, titleList = mNameList)

        binding.menuList.adapter = itemAdapter
        // The layout manager uses the context given to the constructor, not the fragment's own.
        binding.menuList.layoutManager = LinearLayoutManager(mContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the bottom-sheet theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // Recreated by the system (rotation, process restore) without its item, rows and listener: close at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_main, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because binding is already inflated at this point.
        populateList()
    }

    /**
     * Both lists are shared with the sheet, not copied, so changes the caller makes to them show
     * up on the next bind.
     */
    inner class ItemAdapter(
        private val iconList: ArrayList<Int>,
        private val titleList: ArrayList<String>
    ) : RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding: BottomSheetItemBinding = BottomSheetItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // The same position indexes both lists. If iconList is shorter than titleList, binding
            // a row past its end throws IndexOutOfBoundsException.
            holder.icon.setImageResource(iconList[position])
            holder.nameView.text = titleList[position]
            holder.layout.setOnClickListener {
                // The position is read at tap time through holder.adapterPosition, not the
                // position captured at bind time. The listener gets the row's display title, so
                // callers must compare against those names.
                itemListener?.onResult(titleList[holder.adapterPosition])
            }
        }

        override fun getItemCount(): Int {
            // The row count comes from titleList alone; iconList must be at least this long.
            return titleList.size
        }
    }

    /**
     * Caches the three row views once per holder so each bind sets them without looking them up
     * again.
     */
    inner class ItemViewHolder(
        itemBinding: BottomSheetItemBinding
    ) : RecyclerView.ViewHolder(itemBinding.root) {
        val layout: ConstraintLayout = itemBinding.layoutItem
        val icon: ImageView = itemBinding.ivItemIcon
        val nameView: DzTextView = itemBinding.tvItemName
    }
}
