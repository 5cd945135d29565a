/*
 * Holds a result code, a server message and a list of drive items, serializable as one object.
 */
package com.jalvenix.android.wedrive.storage.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DZWeDriveFileList implements Serializable {

    private static final long serialVersionUID = 7935000374505217000L;

    public String resultCode;
    public String serverMsg;
    public ArrayList<DZWeDriveFileItem> resultList;
}
