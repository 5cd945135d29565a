package com.jalvenix.android.wedrive.notice.data;

import java.util.ArrayList;

/**
 * Full detail of one notice, parsed by Gson from the detail response's resultData. The activity
 * hands it to the adapter for the clicked row, and field names match JSON keys.
 */
public class NoticeContent {
    public int notice_no;
    public int company_no;
    public int updated_employee_no;
    public String updated_time;
    public String is_primary;
    public int before_no;
    public String before_title;
    public int after_no;
    public String after_title;
    public String title;
    public String contents;
    public String user_name;
    public String insert_time;
    public ArrayList<NoticeAttachment> fileList;
    public int count;
    public int seq;
}
