/*
 * Shows a list of local image files as full-screen previews, decoding each one through the app's
 * Glide instance at the device's screen size. Files are kept by reference and null entries bind
 * nothing. The list length sets the row count, and a null list counts as zero.
 */
package app.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import app.di.GlideApp;
import app.media.MediaUtils;
import cache.CacheHelper;
import resource.ResourceScaler;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {

    private int imageWidth;
    private int imageHeight;
    private Context context;
    private ArrayList<File> files;

    public PreviewAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;

        // The screen size is read once here, cast to int, and reused as the decode size for every
        // item. These fields are never updated afterwards.
        this.imageWidth = (int) MediaUtils.screenWidth(context);
        this.imageHeight = (int) MediaUtils.screenHeight(context);
    }

    private View inflateItemView(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_office_preview_list_item, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(@NotNull PreviewViewHolder holder, int position) {
        File file = files.get(position);
        if (file == null)
            return;

        // Skips the memory cache so decoded full-screen bitmaps are not held there, while the disk
        // cache follows CacheHelper's default strategy. The placeholder shows until decoding
        // finishes.
        GlideApp.getGlideApp(context).load(file)
                .placeholder(R.drawable.img_noimg_list)
                .skipMemoryCache(true)
                .apply(ResourceScaler.scaleOption)
                .diskCacheStrategy(CacheHelper.defaultCacheStrategy())
                .override(imageWidth, imageHeight)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return (files != null) ? files.size() : 0;
    }

    @NotNull
    @Override
    public PreviewAdapter.PreviewViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        View itemView = inflateItemView(viewGroup);
        return new PreviewViewHolder(itemView);
    }
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.office_preview_list_image);
        }
    }
}
