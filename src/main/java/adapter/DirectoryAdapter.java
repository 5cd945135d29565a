/*
 * Binds a caller-owned list of ImageDirectory entries to RecyclerView rows inflated from
 * item_album_list, one row per entry in list order. Each bind writes the entry's name and item
 * count and sets its thumbnail, loading the file with Glide or showing the no-image drawable. It
 * also sets a row click that hands the tapped entry to the listener given to
 * setOnItemClickListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvenix.android.wedrive.R;

import java.io.File;
import java.util.List;

import gallery.ImageDirectory;

/**
 * Rows of the legacy gallery folder list: thumbnail, folder name and item count. Counts and
 * thumbnails are read at bind time, so values filled into the entries later still show.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ImageDirectory directory, int position);
    }

    private final Context context;
    private final List<ImageDirectory> directories;
    private final int limitSize;
    private OnItemClickListener listener;

    public DirectoryAdapter(Context context, List<ImageDirectory> directories, int limitSize) {
        this.context = context;
        this.directories = directories;
        this.limitSize = limitSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DirectoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);
        return new DirectoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DirectoryViewHolder holder, int position) {
        // The entry is captured for the click below, while the position passed to the listener is
        // read when the tap happens, so it follows later moves of the row.
        final ImageDirectory directory = directories.get(position);
        holder.nameText.setText(directory.name);
        holder.countText.setText(String.valueOf(directory.itemCount));
        // A null path shows the no-image drawable directly; a path whose file cannot be loaded
        // gets the same drawable through Glide's error fallback.
        if (directory.thumbnailPath != null) {
            Glide.with(context).load(new File(directory.thumbnailPath)).centerCrop()
                    .error(R.drawable.img_noimg_list).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.img_noimg_list);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is set do nothing.
                if (listener != null) {
                    listener.onItemClick(v, directory, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows instead of failing.
        return directories == null ? 0 : directories.size();
    }

    static class DirectoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView nameText;
        final TextView countText;

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        DirectoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_image);
            nameText = itemView.findViewById(R.id.file_count_text);
            countText = itemView.findViewById(R.id.name_text);
        }
    }
}
