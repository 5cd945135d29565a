/*
 * Builds each grid cell in code as a vertical LinearLayout that holds a square icon and a one-line
 * label, both taken from an AppType entry in the supplied list. The icon edge is fixed once from
 * the screen width at construction. Every tap goes to one optional Listener.
 */
package apps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Drawer grid of related apps: icon with its label. A tap reports the app's relation string id and
 * the row position.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppViewHolder> {

    public interface Listener {
        void onClick(int appId, int position);
    }

    private final int iconSize;
    private final ArrayList<AppType> items;
    private final Listener listener;

    /**
     * The list is kept by reference, not copied. For example, a screen 1080 px wide gives 1080 / 9
     * = 120 px icons, and integer division drops any remainder.
     */
    public AppGridAdapter(int screenWidth, ArrayList<AppType> items, Listener listener) {
        // Four columns share the drawer; the icon takes about half a column.
        this.iconSize = screenWidth / 9;
        this.items = items;
        this.listener = listener;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppViewHolder(LinearLayout layout, ImageView icon, TextView name) {
            super(layout);
            this.icon = icon;
            this.name = name;
        }
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // MATCH_PARENT width lets each cell fill its grid column, so the centred icon and label
        // line up.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AppViewHolder(layout, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        AppType app = items.get(position);
        holder.icon.setImageResource(app.icon);
        // relation is a string resource id, so it is the label here and also the id handed to the
        // listener.
        holder.name.setText(app.relation);
        holder.itemView.setOnClickListener((View v) -> {
            if (listener != null) {
                // The position is read at tap time, so it follows later moves. It is
                // RecyclerView.NO_POSITION (-1) if the item has just been removed.
                listener.onClick(app.relation, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
