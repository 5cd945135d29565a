/*
 * Backs a drag-and-drop RecyclerView of CaptureImage entries: image entries show their picture and
 * file name, and a non-image entry acts as the add tile. The dataset lives in the
 * DragDropSwipeAdapter base. addPlaceholder appends the tile and addCameraImage keeps new images
 * in front of it, while the drag rules keep the tile from being moved or dropped onto. A tap on an
 * image reports its current position to the ItemClickListener, and a tap on the tile calls the
 * AddClickListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter;
import com.jalvenix.android.wedrive.R;
import com.obdafen.model.CaptureImage;

import java.io.File;

import listener.AddClickListener;
import listener.ItemClickListener;

/**
 * Grid of the images to convert on the OCR screen, ending in the "add" tile (a CaptureImage with
 * isImage false). Images can be dragged to reorder them; the tile stays last.
 */
public class OcrImageAdapter extends DragDropSwipeAdapter<CaptureImage, OcrImageAdapter.ImageViewHolder> {

    public static class ImageViewHolder extends DragDropSwipeAdapter.ViewHolder {
        final ImageView image;
        final TextView fileName;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ocr_image);
            fileName = itemView.findViewById(R.id.ocr_file_name);
        }
    }

    private final Context context;
    private AddClickListener addClickListener;
    private ItemClickListener itemClickListener;

    public OcrImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnAddClickListener(AddClickListener listener) {
        addClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Appends the "add" tile.
     */
    public void addPlaceholder(CaptureImage placeholder) {
        addItem(placeholder);
    }

    /**
     * Adds an image in front of the "add" tile (at the end when there is no tile).
     */
    public void addCameraImage(CaptureImage image) {
        int size = getDataSet().size();
        // Only a non-image last entry counts as the tile: with [photo1, photo2, tile] the new
        // image is inserted at index 2, giving [photo1, photo2, new, tile]; an empty list or a
        // list ending in an image gets it appended.
        if (size > 0 && !getDataSet().get(size - 1).isImage()) {
            insertItem(size - 1, image);
        } else {
            addItem(image);
        }
    }

    @Override
    protected ImageViewHolder getViewHolder(@NonNull View itemView) {
        return new ImageViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(CaptureImage item, @NonNull ImageViewHolder viewHolder, int position) {
        if (item.isImage()) {
            Glide.with(context).load(new File(item.getImagePath())).placeholder(R.drawable.img_noimg_list).into(viewHolder.image);
            viewHolder.fileName.setText(item.getFileName());
            viewHolder.itemView.setOnClickListener(v -> {
                // Read at tap time, since dragging moves rows after they are bound; a negative
                // value means the row is no longer in the adapter, and the tap is dropped.
                int current = viewHolder.getBindingAdapterPosition();
                if (itemClickListener != null && current >= 0) itemClickListener.onItemClick(current);
            });
        } else {
            // Cancels any image load a reused holder still has pending, so it cannot replace the
            // add icon later.
            Glide.with(context).clear(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.btn_part_add);
            viewHolder.fileName.setText("");
            viewHolder.itemView.setOnClickListener(v -> {
                if (addClickListener != null) addClickListener.onAddClick();
            });
        }
    }

    @Override
    protected boolean canBeDragged(CaptureImage item, @NonNull ImageViewHolder viewHolder, int position) {
        return item.isImage();
    }

    @Override
    protected boolean canBeDroppedOver(CaptureImage item, @NonNull ImageViewHolder viewHolder, int position) {
        return item.isImage();
    }
}
