package com.jalvenix.android.wedrive.storage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The file preview's page list (layout activity_file_preview); the screen only uses the plain
 * RecyclerView API.
 */
public class DZTalkRecyclerView extends RecyclerView {
    public DZTalkRecyclerView(Context context) {
        super(context);
    }

    public DZTalkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DZTalkRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
