package com.jalvenix.android.wedrive.notice.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson target for the list response's resultData; the noticeList field name must match its JSON
 * key.
 */
public class NoticeList implements Serializable {
    private static final long serialVersionUID = 905932557825047360L;
    public List<NoticeListItem> noticeList;
}
