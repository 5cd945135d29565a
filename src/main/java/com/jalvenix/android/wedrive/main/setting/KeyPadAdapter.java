/*
 * Supplies the cells of a keypad grid to a RecyclerView from a list of key labels, inflating one
 * item layout per cell and styling each cell by its position when it is bound. Positions 9 and 11
 * get small text and a hidden image, and their enabled look follows two flags; each flag setter
 * asks the RecyclerView to rebind every cell so the change shows at once. A click on any cell is
 * passed with its adapter position to the listener, if one has been set.
 */
package com.jalvenix.android.wedrive.main.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;

import java.util.List;

// keypad에 대한 정보를 가지고 있는 Adapter
public class KeyPadAdapter extends RecyclerView.Adapter<KeyPadAdapter.KeyViewHolder> {
    /** Special key 기능지원 */
    private boolean isSpecialKeyEnabled = false;
    /** Digit key 사용 여부 */
    private boolean isDigitKeyEnabled = true;
    private Context context;
    private List<String> keys;
    /**
     * Stays null until setOnKeyClickListener is called; clicks made before then are dropped
     * silently by the view holder.
     */
    private KeyPadAdapter.OnKeyClickListener keyClickListener;

    public KeyPadAdapter(Context context, List<String> keys) {
        this.context = context;
        this.keys = keys;
    }

    /**
     * Returns null only when the list itself is null; otherwise the position must be inside the
     * list or get throws.
     */
    public String getKey(int position) {
        return keys == null ? null : keys.get(position).toString();
    }

    @Override
    public int getItemCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        // text 변경
        holder.textView.setText(keys.get(position).toString());

        // Holders are recycled, so a holder left INVISIBLE by a disabled position 9 must be made
        // visible again before it shows another key.
        holder.textView.setVisibility(View.VISIBLE);

        // Position 11 is the special key: when disabled it stays visible but cannot be pressed and
        // is drawn in the secondary gray color.
        if (position == 11) {
            if (isSpecialKeyEnabled) {
                holder.textView.setEnabled(true);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.common_list_main));
            } else {
                holder.textView.setEnabled(false);
                // 비활성화된 특수키는 회색처리
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.common_list_secondary));
            }
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.imageView.setVisibility(View.GONE);
        } else if (position == 9) {
            // Position 9: when disabled it is hidden with INVISIBLE rather than GONE, so its grid
            // cell keeps its space.
            if (isDigitKeyEnabled) {
                holder.textView.setEnabled(true);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.common_list_main));
            } else {
                // 비활성화된 키는 invisible
                holder.textView.setVisibility(View.INVISIBLE);
                holder.textView.setEnabled(false);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.common_list_secondary));
            }
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Runs after both branches above, so position 9 always ends up in the main color and
            // its enabled state shows only through visibility.
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.common_list_main));
            holder.imageView.setVisibility(View.GONE);
        } else {
            // Every other position is reset to enabled with large text and its image shown, since
            // the recycled holder may have last shown position 9 or 11.
            holder.textView.setEnabled(true);
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.button_app_lock));
            holder.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_key_pad_item, parent, false);
        return new KeyViewHolder(view);
    }

    /**
     * Special key 사용 유무 설정
     */
    public void setSpecialKeyEnabled(boolean enabled) {
        this.isSpecialKeyEnabled = enabled;
        // A full rebind is used so that the cell at position 11 picks up the new flag.
        notifyDataSetChanged();
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.keyClickListener = listener;
    }

    /**
     * Digit key 사용 유무 설정
     */
    public void setDigitKeyEnabled(boolean enabled) { this.isDigitKeyEnabled = enabled; notifyDataSetChanged(); }

    public class KeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private DzTextView textView;
        private ImageView imageView;

        public KeyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.key_pad_text);
            imageView = itemView.findViewById(R.id.key_pad_image);
            // The whole item view takes the click, not just the text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (keyClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is not bound
                // to a position, and that value is passed on unchanged.
                keyClickListener.onKeyClick(v, getAdapterPosition());
            }
        }

    }

    public interface OnKeyClickListener {
        void onKeyClick(View v, int position);
    }
}
