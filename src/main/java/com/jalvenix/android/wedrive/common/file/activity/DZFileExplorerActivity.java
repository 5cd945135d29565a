/*
 * Lets the user browse external storage from its root, tick files to attach and return the picks
 * to the caller. The path label holds the current directory: each click reads it, and
 * loadDirectory, openDirectory and navigateUp rewrite it along with the shared fileItems list the
 * adapter displays. Ticked files collect in selectedFiles as AttachmentFile entries keyed by
 * absolute path, which survive directory changes and re-mark rows when a directory is listed
 * again. Either title button, or back at the root, puts that list into the launching intent under
 * ATTACHMENT_LIST_ITEM and finishes with RESULT_OK. Intent extras can override the count and size
 * limits.
 */
package com.jalvenix.android.wedrive.common.file.activity;

import model.FileItem;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ActivityHelper;
import app.media.MediaUtils;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.AttachmentEnum;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;

import java.io.File;
import java.util.ArrayList;

import adapter.FileExplorerAdapter;

public class DZFileExplorerActivity extends DZBaseActivity implements AttachmentEnum {

    /**
     * Also used when the intent has extras but no ATTACHMENT_COUNT.
     */
    private int maxAttachmentCount = 10;    // 파일 첨부 최대 개수
    /**
     * 1024 * 1024 * 380 is 398,458,880 bytes, well inside int range; it is handed to the adapter
     * and not checked in this class.
     */
    private int maxFileSize = 1024 * 1024 * 380;    // 파일 첨부 최대 사이즈

    private DzCommonTitleBar titleBar;
    private DzTextView pathText;
    private RecyclerView fileList;
    private FileExplorerAdapter adapter;
    private ArrayList<FileItem> fileItems;
    private ArrayList<AttachmentFile> selectedFiles;
    private String rootPath; // 기본경로 ("내 파일" 경로)

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_file_explorer_list);

        // The limits must be read before the adapter is built below, because the adapter receives
        // maxFileSize at construction.
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            maxAttachmentCount = extras.getInt("ATTACHMENT_COUNT", 10);
            maxFileSize = extras.getInt("ATTACHMENT_LIMIT_SIZE", 1024 * 1024 * 380);
        }

        titleBar = findViewById(R.id.file_explorer_list_title_bar);
        updateTitle(0);
        titleBar.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // getIntent is the launching intent, so the result carries its original extras as
                // well as the list; btn_right1 below does the same.
                intent.putParcelableArrayListExtra("ATTACHMENT_LIST_ITEM", selectedFiles);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        titleBar.findViewById(R.id.btn_right1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("ATTACHMENT_LIST_ITEM", selectedFiles);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 파일 탐색기
        pathText = findViewById(R.id.file_explorer_file_path_text);
        fileList = findViewById(R.id.file_explorer_list_recycle_view);
        // The directory methods refill this list in place and then notify the adapter that was
        // given it.
        fileItems = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        adapter = new FileExplorerAdapter(DZFileExplorerActivity.this, fileItems, maxFileSize);
        fileList.setAdapter(adapter);

        // 최초 기본 디렉토리 설정 ("내 파일" 경로)
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The root listing has no '..' row, so the user cannot go above rootPath from the list.
        loadDirectory(rootPath);

        adapter.setItemClickListener(new FileExplorerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, FileItem item, CheckBox checkBox, int position) {
                if (item == null) {
                    return;
                }

                // 현 경로
                String nowPath = pathText.getText().toString();

                // '..' rows appear only in listings below the root, built by openDirectory and
                // navigateUp.
                if (item.name.equals("..")) {
                    // 뒤로가기
                    navigateUp(nowPath, rootPath);
                } else {
                    // 디렉토리
                    if (item.isDirectory) {
                        openDirectory(nowPath, item);
                    } else { // 파일
                        // 첨부목록 추가
                        if (checkBox.isChecked()) {
                            // FileURI is set to the absolute path, the key used both for removal
                            // and for re-marking rows; file_size is the byte count as text.
                            AttachmentFile attachmentFile = new AttachmentFile();
                            attachmentFile.org_file_name = item.name;
                            attachmentFile.file_size = item.size;
                            attachmentFile.FileURI = item.path;
                            attachmentFile.ObjectStorage = "F";
                            selectedFiles.add(attachmentFile);
                        } else {    // 첨부목록 삭제
                            for (int i = 0; i < selectedFiles.size(); i++) {
                                // Removal matches on the absolute path, so only this file's entry
                                // is dropped.
                                if (item.path.equals(selectedFiles.get(i).FileURI)) {
                                    selectedFiles.remove(i);
                                    break;
                                }
                            }
                        }

                        // 선택된 파일 개수 업데이트
                        updateTitle(selectedFiles.size());

                        // 추가 첨부 가능 여부 업데이트
                        boolean isAddAvailable = maxAttachmentCount > selectedFiles.size();
                        // With maxAttachmentCount 10, adding the tenth file makes 10 > 10 false
                        // and the adapter is told no more can be picked; unticking one makes it
                        // true again.
                        adapter.setCanSelectMore(isAddAvailable);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The list, adapter and view references are dropped after the base class has finished its
        // own teardown.
        if (fileItems != null) {
            fileItems = null;
        }

        if (adapter != null) {
            adapter = null;
        }

        if (fileList != null) {
            fileList = null;
        }
    }

    @Override
    public void onBackPressed() {
        // 현 경로
        String nowPath = pathText.getText().toString();

        // At the root the back key returns the selection like the title buttons; below it, one
        // level is popped instead of finishing.
        if (nowPath.equals(rootPath)) {
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra("ATTACHMENT_LIST_ITEM", selectedFiles);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            navigateUp(nowPath, rootPath);
        }
    }

    /**
     * 디렉토리를 Open
     *
     * @param nowPath diretoryPath
     */
    private void openDirectory(String nowPath, FileItem fileItem) {
        // The child path is built from the label text plus the item name, not item.path, so the
        // label must already hold the current directory.
        String openPath = nowPath + "/" + fileItem.name;
        File f = new File(openPath);

        if (!f.isDirectory()) {
            Toast.makeText(this, "Not Directory", Toast.LENGTH_SHORT).show();
            return;
        }

        // The label changes only after the directory check, so on failure it keeps the previous
        // path.
        pathText.setText(openPath);

        // listFiles returns null when the directory cannot be read; the list is still cleared and
        // given its '..' row so the user can go back.
        File[] files = f.listFiles();

        fileItems.clear();
        FileItem fi = new FileItem();
        fi.name = "..";
        fi.isDirectory = true;
        fileItems.add(fi);

        if (files == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        for (File file : files) {
            fi = new FileItem();
            fi.name = file.getName();
            fi.path = file.getAbsolutePath();
            
            if (file.isDirectory()) {
                fi.isDirectory = true;
            } else {
                fi.size = String.valueOf(file.length());
            }
            fi.date = MediaUtils.formatTimestamp(file.lastModified());

            // Rows for files already in selectedFiles are marked selected, so their boxes stay
            // ticked after navigating away and back.
            for (AttachmentFile attachmentFile : selectedFiles) {
                if (fi.path.equals(attachmentFile.FileURI)) {
                    fi.selected = true;
                }
            }

            fileItems.add(fi);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 디렉토리를 뒤로 이동 (..)
     *
     * @param nowPath diretoryPath
     */
    private void navigateUp(String nowPath, String rootPath) {
        // Cuts at the last slash: '/storage/emulated/0/Download' becomes '/storage/emulated/0'.
        String openPath = nowPath.substring(0, nowPath.lastIndexOf("/"));
        File f = new File(openPath);

        if (!f.isDirectory()) {
            Toast.makeText(this, "Not Directory", Toast.LENGTH_SHORT).show();
            return;
        }

        pathText.setText(openPath);

        File[] files = f.listFiles();

        fileItems.clear();

        // 루트가 아닌경우
        if (!openPath.equals(rootPath)) {
            // The '..' row is left out once the parent equals rootPath, matching the root listing
            // from loadDirectory.
            FileItem fi = new FileItem();
            fi.name = "..";
            fi.isDirectory = true;
            fileItems.add(fi);
        }

        if (files == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        for (File file : files) {
            FileItem fi = new FileItem();
            fi.name = file.getName();
            fi.path = file.getAbsolutePath();

            if (file.isDirectory()) {
                fi.isDirectory = true;
            } else {
                fi.size = String.valueOf(file.length());
            }
            fi.date = MediaUtils.formatTimestamp(file.lastModified());

            for (AttachmentFile attachmentFile : selectedFiles) {
                if (fi.path.equals(attachmentFile.FileURI)) {
                    fi.selected = true;
                }
            }

            fileItems.add(fi);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 디렉토리 리스트 조회
     *
     * @param path diretoryPath
     */
    private void loadDirectory(String path) {
        // Lists without a '..' row and without checking selectedFiles, which is still empty at its
        // only call, made from onCreate.
        File f = new File(path);

        if (!f.isDirectory()) {
            Toast.makeText(this, "Not Directory", Toast.LENGTH_SHORT).show();
            return;
        }

        pathText.setText(path);

        File[] files = f.listFiles();
        fileItems.clear();

        if (files == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (File file : files) {
            FileItem fi = new FileItem();
            fi.name = file.getName();
            fi.path = file.getAbsolutePath();
            if (file.isDirectory()) {
                fi.isDirectory = true;
            } else {
                fi.size = String.valueOf(file.length());
            }
            fi.date = MediaUtils.formatTimestamp(file.lastModified());
            fileItems.add(fi);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 타이틀 개수 업데이트
     *
     * @param selectedFileNumber 선택된 파일 개수
     */
    private void updateTitle(int selectedFileNumber) {
        // Appends the count in parentheses, so three picks show the title text followed by '(3)'.
        titleBar.setTitle(getString(R.string.file_explorer_title) + "(" + selectedFileNumber + ")");
    }
}
