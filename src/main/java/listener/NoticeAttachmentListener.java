package listener;

import android.view.View;

import com.jalvenix.android.wedrive.notice.data.NoticeAttachment;

/**
 * Tap on an attachment of an opened notice.
 */
public interface NoticeAttachmentListener {
    void onAttachmentClick(View view, NoticeAttachment attachment);
}
