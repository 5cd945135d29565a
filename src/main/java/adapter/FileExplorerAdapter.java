package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;

import java.util.ArrayList;

import filelist.FileListViewHolder;
import model.FileItem;

/**
 * Rows of the local file explorer. The list is the caller's own, refreshed with
 * notifyDataSetChanged; each row is bound by FileListViewHolder.
 */
public class FileExplorerAdapter extends RecyclerView.Adapter<FileListViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View v, FileItem item, CheckBox checkBox, int position);
    }

    private final Context context;
    private final ArrayList<FileItem> items;
    private final int maxSize;
    private ItemClickListener itemClickListener;
    // While false, rows can only be unchecked (the attachment count is reached).
    private boolean canSelectMore = true;

    public FileExplorerAdapter(Context context, ArrayList<FileItem> items, int maxSize) {
        this.context = context;
        this.items = items;
        this.maxSize = maxSize;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCanSelectMore(boolean canSelectMore) {
        this.canSelectMore = canSelectMore;
        notifyDataSetChanged();   // the rows take the mode when bound
    }

    @NonNull
    @Override
    public FileListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_explorer_list, parent, false);
        return new FileListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileListViewHolder holder, int position) {
        holder.bind(context, items.get(position), itemClickListener, canSelectMore, maxSize, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
