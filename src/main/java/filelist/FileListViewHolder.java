/*
 * Binds one file-explorer row to a FileItem and handles its click. Directories show a folder icon
 * and no checkbox, with the ".." entry also hiding its date and size; files show an icon chosen
 * from the name, a formatted size and a checkbox that mirrors item.selected. On click, a file must
 * first pass the size limit and then the selection rule before the adapter's listener is called,
 * while a directory goes straight to the listener.
 */
package filelist;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.AttachmentEnum;

import adapter.FileExplorerAdapter.ItemClickListener;
import app.file.FileUtils;
import format.FileSizeFormatter;
import model.FileItem;

public class FileListViewHolder extends RecyclerView.ViewHolder implements AttachmentEnum {

    private LinearLayout itemLayout;
    private CheckBox     checkBox;
    private ImageView    iconImage;
    private DzTextView   nameText;
    private LinearLayout fileInfoLayout;
    private DzTextView   dateTimeText;
    private DzTextView   fileSizeText;

    public FileListViewHolder(View itemView) {
        super(itemView);

        itemLayout      = itemView.findViewById(R.id.file_explorer_list_item_layout);
        checkBox        = itemView.findViewById(R.id.file_explorer_list_check);
        iconImage       = itemView.findViewById(R.id.file_explorer_file_icon_image);
        nameText        = itemView.findViewById(R.id.file_explorer_name_text);
        fileInfoLayout  = itemView.findViewById(R.id.file_explorer_file_info_layout);
        dateTimeText    = itemView.findViewById(R.id.file_explorer_date_time_text);
        fileSizeText    = itemView.findViewById(R.id.file_explorer_file_size_text);
    }

    /**
     * Position is captured at bind time, so the click handler reports the row index as of the last
     * bind.
     */
    public void bind(final Context context, final FileItem item, final ItemClickListener listener, final boolean selectMode, final int maxSize, final int position) {

        if (item == null) {
            return;
        }

        final String name = item.name;

        nameText.setText(name);

        // Each branch sets visibility and icon explicitly because RecyclerView reuses holders; a
        // row left over from a file would otherwise keep its checkbox or size text.
        if (item.isDirectory) {

            // The ".." entry gets the closed-folder icon and no date or size, while other
            // directories show their date and an empty size.
            if (item.name.equals("..")) {
                fileInfoLayout.setVisibility(View.GONE);
                iconImage.setImageResource(R.drawable.btn_folder_close_none);
            } else {
                dateTimeText.setText(item.date);
                fileSizeText.setText("");
                fileInfoLayout.setVisibility(View.VISIBLE);
                iconImage.setImageResource(R.drawable.btn_folder_open_none);
            }

            checkBox.setVisibility(View.GONE);

        } else {

            dateTimeText.setText(item.date);
            iconImage.setImageResource(FileUtils.getIconResId(item.name));
            fileSizeText.setText(FileSizeFormatter.format(item.size));
            fileInfoLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }

        // The checkbox always takes the item's stored state, clearing any check left from a
        // previously bound item.
        if (item.selected) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Size is checked before selection so an oversized file never changes state and
                // the listener is not told about it; directories skip both checks.
                if (!item.isDirectory && !checkSizeLimit(context, item.size, maxSize)) {
                    return;
                }

                if (!updateCheckState(context, item, selectMode)) {
                    return;
                }

                if (listener != null) {
                    listener.onItemClick(view, item, checkBox, position);
                }
            }
        });
    }

    /**
     * 크기제한 값을 초과하는지 체크한다.
     *
     * @param context  컨텍스트
     * @param size     체크하고자하는 값의 크기
     * @param maxSize  제한크기
     * @return true 제한 크기보다 작음
     *         false 제한 크기 이상
     */
    private boolean checkSizeLimit(Context context, String size, long maxSize) {

        // The limit is strict: with maxSize 1000 a size of "999" passes but "1000" shows the limit
        // toast and returns false; a size string that is not a decimal number makes Long.valueOf
        // throw NumberFormatException.
        if (Long.valueOf(size) < maxSize) {
            return true;
        } else {
            Toast.makeText(context,
                    String.format(context.getString(R.string.storage_file_upload_size_limit), FileSizeFormatter.format(maxSize)), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 체크 상태값에 따라서 데이터와 Ui에 반영한다.
     *
     * @param context     컨텍스트
     * @param item        대상 파일 항목
     * @param selectMode  선택 모드 여부
     * @return true 성공적으로 수행
     *         false 체크 개수 초과 상태
     */
    private boolean updateCheckState(Context context, FileItem item, boolean selectMode) {

        // Directories are never selected here and always return true, so their clicks reach the
        // listener unchanged.
        if (!item.isDirectory) {
            if (selectMode) {
                // In select mode each click flips the checkbox, and item.selected is set to match
                // so a later bind shows the same state.
                final boolean checked = !checkBox.isChecked();
                item.selected = checked;
                checkBox.setChecked(checked);

            } else {
                // Outside select mode a checked file can still be unchecked, but checking a new
                // one is refused with the count toast and false, which stops the click before the
                // listener.
                if (checkBox.isChecked()) {
                    item.selected = false;
                    checkBox.setChecked(false);

                } else {
                    Toast.makeText(context, context.getString(R.string.storage_selected_count), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }
}
