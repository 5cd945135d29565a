/*
 * Binds a list of media-store albums to RecyclerView rows. Each row shows a Glide-loaded thumbnail
 * of the album's latest image, plus the album's name and count. Tapping a row whose count is
 * positive passes the album's id and name to the listener. The list is held as given and read by
 * position.
 */
package album.ui

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemAlbumListBinding
import app.media.MediaStoreRepository
import com.bumptech.glide.Glide
import com.jalvenix.android.wedrive.R
import java.io.File

class AlbumAdapter(
    private val context: Context,
    private val albumList: List<MediaStoreRepository.Album>,
    private val albumClickListener: AlbumClickListener
) :
    RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    inner class AlbumViewHolder(val binding: ItemAlbumListBinding) : RecyclerView.ViewHolder(binding.root)

    private fun notifyAlbumClick(album: MediaStoreRepository.Album, view: View) {
        albumClickListener.onAlbumClick(album.id, album.name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemAlbumListBinding.inflate(inflater, parent, false)
        return AlbumViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val item = albumList[position]
        val previewFile = File(item.lastImagePath)
        val previewNameEncoded = Uri.encode(item.lastImageName, "UTF-8")
        Glide.with(context).load("file://" + previewFile.parent + "/" + previewNameEncoded).centerCrop().error(R.drawable.img_noimg_list).into(holder.binding.thumbnailImage)

        holder.binding.fileCountText.text = item.name
        holder.binding.nameText.text = item.count.toString()

        if ((item.count) > 0) {
            holder.binding.rootLayout.setOnClickListener { notifyAlbumClick(item, it) }
        } else {
            // Holders are recycled, so a row reused for an empty album must drop the click handler
            // it got when bound to an earlier album.
            holder.binding.rootLayout.setOnClickListener(null)
        }
    }

    override fun getItemCount() = albumList.count()

}
