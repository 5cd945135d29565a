/*
 * Attachment record parsed by Gson; the activity opens it using file_name, file_path and
 * file_size.
 */
package com.jalvenix.android.wedrive.notice.data;

public class NoticeAttachment {
    public int attach_no;
    public String service_code;
    public int target_no;
    public String file_name;
    public String file_path;
    public int file_size;
    public String thumbnail_url;
    public int count;
}
