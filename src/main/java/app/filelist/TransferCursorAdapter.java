/*
 * Binds each row of a transfer cursor to an item_transmit_list data-binding layout and sends its
 * three taps to one TransferItemListener. newView only inflates. bindView reads the row's columns
 * into locals, fills the views and attaches click lambdas that capture those values and the row
 * position. Revoke and retry clicks move the adapter's current cursor back to that position before
 * handing it to the listener; a row tap needs no cursor. New data arrives only through
 * updateCursor.
 */
package app.filelist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.databinding.DataBindingUtil;

import com.jalvenix.android.wedrive.R;

import app.databinding.TransmitListItemBinding;
import app.file.FileUtils;
import format.FileSizeFormatter;

/**
 * Rows of the transfer screen from the FILE_UPLOAD / FILE_DOWNLOAD tables (TransferDbHelper):
 * name, size, date and progress; a revoke button while the transfer runs, a retry button when it
 * ended without success.
 */
public class TransferCursorAdapter extends CursorAdapter {

    public interface TransferItemListener {
        void onRevokeClick(View view, Cursor cursor, String id, String fileName);

        void onFileClick(View view, String fileName, String fileKey, String fileUri);

        void onRetransferClick(View view, Cursor cursor, String fileId, String orgFileName, String newFileName, String directoryKey);
    }

    private TransferItemListener itemListener;
    private String tabMode = "UPLOAD";

    public TransferCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 registers no content observer and sets no auto-requery, so the list changes only
        // when updateCursor hands in a new cursor.
        super(context, cursor, 0);
    }

    public void setItemListener(TransferItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setTabMode(String tabMode) {
        this.tabMode = tabMode;
    }

    public void updateCursor(Cursor cursor) {
        // changeCursor closes the previous cursor, so callers must not keep using it after passing
        // in a new one.
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TransmitListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_transmit_list, parent, false);
        return binding.getRoot();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TransmitListItemBinding binding = DataBindingUtil.getBinding(view);
        // A view not inflated through DataBindingUtil has no binding, and it is left unchanged.
        if (binding == null) {
            return;
        }
        String id = column(cursor, "_id");
        String fileName = column(cursor, "file_name");
        String uri = column(cursor, "uri");
        String fileKey = column(cursor, "file_key");
        String directoryKey = column(cursor, "directory_key");
        // column() reads a missing or null column as "", so a row without complete="T" counts as
        // still running. For example, complete "T" with success "F" hides revoke and shows retry,
        // while "T" with "T" hides both buttons.
        boolean complete = "T".equals(column(cursor, "complete"));
        boolean success = "T".equals(column(cursor, "success"));
        int position = cursor.getPosition();

        binding.fileIcon.setImageResource(FileUtils.getIconResId(fileName));
        binding.fileNameText.setText(fileName);
        binding.fileSizeText.setText(FileSizeFormatter.format(column(cursor, "size")));
        binding.dateText.setText(column(cursor, "date"));
        // Unlike the other columns, status must exist: getColumnIndexOrThrow throws for a missing
        // column.
        binding.progressBar.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        binding.revokeButton.setVisibility(complete ? View.GONE : View.VISIBLE);
        binding.retryButton.setVisibility(complete && !success ? View.VISIBLE : View.GONE);

        binding.revokeButton.setOnClickListener(v -> {
            // Binding other rows moves the shared cursor, so it is set back to the captured row
            // first. If that position no longer exists, the tap is dropped.
            if (itemListener != null && getCursor().moveToPosition(position)) {
                itemListener.onRevokeClick(v, getCursor(), id, fileName);
            }
        });
        binding.retryButton.setOnClickListener(v -> {
            if (itemListener != null && getCursor().moveToPosition(position)) {
                itemListener.onRetransferClick(v, getCursor(), id, fileName, uri, directoryKey);
            }
        });
        view.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onFileClick(v, fileName, fileKey, uri);
            }
        });
    }

    private static String column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
    }
}
