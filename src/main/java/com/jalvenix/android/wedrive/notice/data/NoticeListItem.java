package com.jalvenix.android.wedrive.notice.data;

import java.io.Serializable;

/**
 * One row of the notice list, filled by Gson from the list response. isEmpty is set only on the
 * trailing placeholder that the activity appends after the real notices.
 */
public class NoticeListItem implements Serializable {
    private static final long serialVersionUID = 905932557825047361L;

    public boolean isEmpty;
    public int notice_no;
    public int company_no;
    public int updated_employee_no;
    public String updated_time;
    public String is_primary;
    public String title;
    public String user_name;
    public String insert_time;
    public int file_sum;
    public int count;
    public int seq;

    public boolean isExpandable;
    public NoticeContent ContentItem;
    public int AttachmentIcon;

    /**
     * Always reports one, whatever the content or expansion state.
     */
    public int getItemCount() {
        return 1;
    }
}
