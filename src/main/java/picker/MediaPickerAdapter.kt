/*
 * Shows a list of media items as a grid of square cells. Each cell is built in code as a frame
 * that holds a center-cropped Glide thumbnail and a check box in the top end corner. The adapter
 * never changes item state itself. A tap only passes the holder's current position to the
 * listener, and the check box shows the item's isChecked at the next bind.
 */
package picker

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.MediaStoreRepository.MediaItem
import com.bumptech.glide.Glide
import com.jalvenix.android.wedrive.R

/**
 * Square cells of the gallery picker: the item's thumbnail with a check mark that follows
 * isChecked. A tap is reported to the listener, which changes the state and redraws the cell.
 */
class MediaPickerAdapter(
    private val context: Context,
    private val items: List<MediaItem>,
    private val listener: MediaPickerItemClickListener
) : RecyclerView.Adapter<MediaPickerAdapter.CellHolder>() {

    class CellHolder(val layout: FrameLayout, val image: ImageView, val check: CheckBox) : RecyclerView.ViewHolder(layout)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
        /**
         * The cell height is a quarter of the list's width, so cells are square in a four-column
         * grid. Example: a 1080 px wide list gives 270 px cells. Before the parent is measured its
         * width is 0, and the height falls back to wrap_content.
         */
        val size = parent.measuredWidth / 4
        val layout = FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (size > 0) size else ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val image = ImageView(context).apply { id = R.id.thumbnail_image; scaleType = ImageView.ScaleType.CENTER_CROP }
        layout.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        /**
         * The box is not clickable, so a tap reaches the frame's listener instead of toggling the
         * box on its own.
         */
        val check = CheckBox(context).apply { isClickable = false }
        layout.addView(check, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        return CellHolder(layout, image, check)
    }

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val item = items[position]
        // A failed load shows the no-image drawable instead of leaving the cell blank.
        Glide.with(context).load(item.thumbnail).centerCrop().error(R.drawable.img_noimg_list).into(holder.image)
        holder.check.isChecked = item.isChecked
        // Reads adapterPosition at tap time, not the bound position, so the index stays right if
        // items shift after binding. It is NO_POSITION (-1) once the holder is detached from the
        // adapter.
        holder.layout.setOnClickListener { listener.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount() = items.size
}
