/*
 * Shows the user's background uploads and downloads as a list read from a local transfer database,
 * with two tabs that switch between the upload and download tables. onCreate reads the launch
 * extras and starts the attachment service, handing it the mode, directory and file list only when
 * files are being added. onStart binds to that service so its progress callback can update the
 * count and percent header. From onResume until onPause a timer re-queries the active table every
 * 700 ms, so the cursor-backed list follows the service's database writes. Cancel-all,
 * delete-completed, per-item cancel and retransfer each send a start command to the service or
 * update the database, and the back actions return the attachment list to the caller.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.service.DZAttachmentService;

import app.cache.RequestQueue;
import app.filelist.TransferCursorAdapter;
import app.helper.ActivityHelper;
import app.helper.DebouncedClickListener;
import app.prefs.CompanyStateStore;
import app.transfer.TransferDbHelper;
import app.ui2.InputDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 백그라운드 파일 전송 관련 작업들을 UI 에 표시하기 위한 Activity
 */
public class DZFileTransmitActivity extends DZBaseActivity implements ServiceConnection {

    /**
     *  백그라운드 첨부파일 전송(업로드, 다운로드) 처리 서비스 바인딩 처리 활성 플래그
     */
    private boolean serviceBound = false;

    /**
     * Set from the binder in onServiceConnected and cleared in onStop after its listener is
     * removed.
     */
    private DZAttachmentService attachmentService;

    /**
     * 진행중인 업로드 카운트 표시 View
     */
    private DzTextView countText, totalText;

    /**
     * 진행중인 업로드 퍼센트 표시 View
     */
    private DzTextView percentText;

    /**
     * 데이터 갱신을 확인하기 위한 Timer
     */
    private TimerTask timerTask;
    /**
     * Created as a daemon timer. It is null between onPause and the next onResume or
     * restartRefreshTimer.
     */
    private Timer timer;

    /**
     * 업로드 / 다운로드 탭 버튼 및 Indicator View
     */
    private DzTextView uploadTab;
    private View uploadLine;
    private DzTextView downloadTab;
    private View downloadLine;

    /**
     * 현재 탭 모드
     */
    private String transferMode = "UPLOAD";
    /**
     * The tab the screen was launched with. updateProgressVisibility compares the current tab
     * against it, so the progress header appears only on that tab.
     */
    private String initialMode = "UPLOAD";

    /**
     * True only when launched with files to transfer. Only then are the mode, directory and file
     * list forwarded to the service, and the progress header shown at start.
     */
    private boolean fileAddMode = false;

    /**
     * 업로드 진행 데이터베이스 핸들링 관리 객체
     */
    private TransferDbHelper transferStore;

    /**
     * 첨부파일 전송({@link #attachments}) 처리 관련 UI 표시 사용 Adapter
     */
    private TransferCursorAdapter transferAdapter;

    /**
     * 전송 목록 데이터 처리 사용
     */
    private ArrayList<AttachmentFile> attachments;

    /**
     * 빈 목록 이미지 및 텍스트 정보 표시 View
     */
    private LinearLayout emptyLayout;
    private DzTextView emptyText;

    /**
     * Target directory from the launch extras. It is forwarded to the service only in file-add
     * mode.
     */
    private String directoryKey;

    /**
     * 진행중인 파일 업로드여부를 표시 하는 Layout
     */
    private LinearLayout progressLayout;
    private DzTextView progressText;
    private View progressLine;


    /**
     * One field is shared by every confirmation on this screen. Each new dialog replaces the
     * reference, so the dismiss callbacks act on the dialog shown last.
     */
    private InputDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_attachment_transfer_list);

        // Starts as an empty list so size() and the result extra still work when no list extra is
        // passed. The extras block may replace it.
        attachments = new ArrayList<>();

        Bundle extras = getIntent().getExtras();

        if(extras != null){
            // Both tab fields start from the same value, falling back to "UPLOAD" when the key is
            // missing.
            initialMode = transferMode = extras.getString("FILE_TRANSFER_MODE", "UPLOAD");
            fileAddMode = extras.getBoolean("WE_DRIVE_FILE_ADD");
            directoryKey = extras.getString("DIRECTORY_KEY");
            if(extras.containsKey("WE_DRIVE_FILE_LIST")){
                attachments = extras.getParcelableArrayList("WE_DRIVE_FILE_LIST");
            }
        }

        // The service is started in every case. Without fileAddMode the start request carries no
        // extras.
        Intent intent = new Intent(this, DZAttachmentService.class);
        if(fileAddMode){
            intent.putExtra("FILE_TRANSFER_MODE", transferMode);
            intent.putExtra("DIRECTORY_KEY", directoryKey);
            intent.putExtra("WE_DRIVE_FILE_LIST", attachments);
        }


        //UI 상태 업데이트를 위한 서비스 연결 및 업로드 작업 처리 서비스 시작
        startService(intent);

        ((DzCommonTitleBar) findViewById(R.id.attachment_transfer_list_title_bar)).findViewById(R.id.btn_left).setOnClickListener(view -> {
           // The title-bar back button returns the same result as the system back key.
           finishWithResult(view);
        });

        progressLayout = findViewById(R.id.attachment_transfer_list_in_progress_layout);
        progressLine = findViewById(R.id.attachment_transfer_list_in_progress_line);
        if(fileAddMode) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLine.setVisibility(View.VISIBLE);
        }
        progressText = findViewById(R.id.attachment_transfer_list_in_progress_text);
        // Only the launch mode picks this label. Switching tabs later does not change it.
        if(transferMode.equals("DOWNLOAD")) {
            progressText.setText(getString(R.string.transfer_download_in_progress));
        }
        countText = findViewById(R.id.attachment_transfer_list_in_progress_count);
        totalText = findViewById(R.id.attachment_transfer_list_in_progress_total);
        // The total starts as the number of files passed in, e.g. "/3" for three files, until the
        // service reports its own total.
        if(fileAddMode){
            totalText.setText("/"+String.valueOf(attachments.size()));
        }
        percentText = findViewById(R.id.attachment_transfer_list_in_progress_percent);
        // Transfer rows are read through a helper scoped to the cached user id.
        transferStore = new TransferDbHelper(this, CompanyStateStore.getCachedUserId());

        // Must run before selectTab, which calls setTabMode on the adapter. It also needs
        // transferStore from the line above.
        setupAdapter();

        View uploadTabButton = findViewById(R.id.attachment_transfer_list_upload_button);
        uploadTab = findViewById(R.id.attachment_transfer_list_upload_text);
        uploadLine = findViewById(R.id.attachment_transfer_list_upload_line);
        uploadTabButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Re-tapping the active tab does nothing. Otherwise the highlight, progress
                // header, list cursor and refresh timer are switched to uploads, in that order.
                if(transferMode.equals("UPLOAD")) return;

                transferMode = "UPLOAD";
                selectTab(transferMode);
                updateProgressVisibility();
                reloadCursor();
                restartRefreshTimer();
            }
        });

        View downloadTabButton = findViewById(R.id.attachment_transfer_list_download_button);
        downloadTab = findViewById(R.id.attachment_transfer_list_download_text);
        downloadLine = findViewById(R.id.attachment_transfer_list_download_line);
        downloadTabButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Same sequence as the upload tab, switched to the download table.
                if(transferMode.equals("DOWNLOAD")) return;

                transferMode = "DOWNLOAD";
                selectTab(transferMode);
                updateProgressVisibility();
                reloadCursor();
                restartRefreshTimer();
            }
        });

        // The cursor from setupAdapter holds the upload table. The timer started in onResume
        // reloads whichever table transferMode names.
        selectTab(transferMode);

        //업로드 기능 취소 처리 버튼
        ConstraintLayout revokeButton = findViewById(R.id.attachment_transfer_list_transmit_revoke_button);
        revokeButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {

                // With no rows, a toast naming the current direction is shown instead of the
                // confirmation dialog.
                if(!hasItems()){
                    String emptyMessage = getString(R.string.storage_upload_empty_message);
                    if(transferMode.equals("DOWNLOAD")) {
                        emptyMessage = getString(R.string.storage_download_empty_message);
                    }
                    Toast.makeText(DZFileTransmitActivity.this,emptyMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The fifth and sixth arguments are the cancel and confirm callbacks. Confirming
                // runs revokeAll.
                confirmDialog = new InputDialog(DZFileTransmitActivity.this, getString(R.string.storage_transmit_revoke_button), getString(R.string.storage_transmit_all_revoke_message), "", 0,
                        view -> dismissDialog(view),
                        view -> revokeAll(view),
                        false);

                confirmDialog.show();
            }

            private void dismissDialog(View view){
                confirmDialog.dismiss();
            }

            private void revokeAll(View view){
                // Cancelling all is left to the service, which gets the current mode and the
                // IS_ALL_REVOKE flag. The list picks up the changes through the refresh timer.
                Intent intent = new Intent(DZFileTransmitActivity.this, DZAttachmentService.class);
                intent.putExtra("FILE_TRANSFER_MODE", transferMode);
                intent.putExtra("IS_ALL_REVOKE", true);
                startService(intent);

                confirmDialog.dismiss();
            }

        });

        //완료된 업로드 목록 삭제 처리 버튼
        ConstraintLayout deleteButton = findViewById(R.id.attachment_transfer_list_complete_delete_button);
        deleteButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {

                if(!hasItems()){
                    String emptyMessage = getString(R.string.storage_upload_empty_message);
                    if(transferMode.equals("DOWNLOAD")) {
                        emptyMessage = getString(R.string.storage_download_empty_message);
                    }
                    Toast.makeText(DZFileTransmitActivity.this,emptyMessage, Toast.LENGTH_SHORT).show();
                    return;
                }

                confirmDialog = new InputDialog(DZFileTransmitActivity.this, getString(R.string.storage_complete_delete_button), getString(R.string.storage_complete_delete_message), "", 0,
                        v -> dismissDialog(v),
                        v -> deleteCompleted(v),
                        false);

                confirmDialog.show();
            }

            private void dismissDialog(View view){
                confirmDialog.dismiss();
            }

            private void deleteCompleted(View view){
                // Walks the adapter's current cursor, which holds the active tab's table. It
                // collects the ids of rows whose "complete" column is "T": completed rows 4 and 7
                // give {"4","7"}.
                Cursor cursor = transferAdapter.getCursor();
                ArrayList<String> list = new ArrayList<>();

                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
                // never runs.
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    String complete = cursor.getString(cursor.getColumnIndex("complete"));
                    if(complete.equals("T")){
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                        list.add(String.valueOf(id));
                    }
                }
                // String 의 list 를 String[] 로 변환
                String[] del_list = list.toArray(new String[list.size()]);
                // Deletion is done by the service. reloadCursor below re-queries at once, and the
                // refresh timer re-queries again later.
                Intent intent = new Intent(DZFileTransmitActivity.this, DZAttachmentService.class);
                intent.putExtra("FILE_TRANSFER_MODE", transferMode);
                intent.putExtra("IS_DELETE", true);
                intent.putExtra("DELETE_LIST", del_list);
                startService(intent);

                updateProgressVisibility();
                confirmDialog.dismiss();

                reloadCursor();
            }


        });

        // updateEmptyView uses these two views, so it is called only after they are looked up. At
        // that point it counts the initial upload cursor.
        emptyLayout = findViewById(R.id.attachment_transfer_list_empty_layout);
        emptyText = findViewById(R.id.attachment_transfer_list_empty_text);
        updateEmptyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result, so the caller gets its own extras back plus
        // UPLOAD_COMPLETE and the attachment list. This matches finishWithResult.
        Intent intent = getIntent();
        intent.putExtra("UPLOAD_COMPLETE", true);
        intent.putParcelableArrayListExtra("ATTACHMENT_LIST_ITEM", attachments);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, DZAttachmentService.class);
        // bindService reports whether binding started, and onServiceConnected sets the flag again.
        // BIND_AUTO_CREATE creates the service if it is not running.
        serviceBound = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 타이머 재시작
        timer = new Timer(true);
        timerTask = createRefreshTask();
        // The first refresh runs after 500 ms, then every 700 ms. Each run is posted to the UI
        // thread by the task.
        timer.schedule(timerTask, 500, 700);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer accepts no new tasks. That is why it is nulled here and recreated in
        // onResume or restartRefreshTimer.
        if(timerTask!=null) timerTask.cancel();
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before the reference is dropped, so progress callbacks stop
        // touching this stopped activity's views.
        if (attachmentService != null) {
            attachmentService.setListener(null);
            attachmentService = null;
        }
        // unbindService is called only while bound, because unbinding an unbound connection throws
        // IllegalArgumentException.
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the list makes getAttachments return null. The retransfer callback checks for
        // that and then sends nothing.
        if(attachments != null){
            attachments.clear();
            attachments = null;
        }

        if(transferAdapter != null)
        {
            // Only the cursor the adapter currently holds is closed here.
            transferAdapter.getCursor().close();
            transferAdapter = null;
        }

        // isShown is true only when the layout and all its ancestors are visible.
        if(progressLayout.isShown()){
            progressLayout.setVisibility(View.GONE);
            progressLine.setVisibility(View.GONE);
        }

        if(timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // 서비스에 리스너 설정
        DZAttachmentService.ServiceBinder binder = (DZAttachmentService.ServiceBinder) iBinder;
        // The binder is cast to the service's own binder type to reach the running instance
        // directly.
        DZAttachmentService service = binder.getService();
        attachmentService = service;
        service.setListener(new DZAttachmentService.TransferListener() {
            @Override
            public void onProgress(String mode, int count, int total, boolean complete) {

                // All view updates run through runOnUiThread, whatever thread the service calls
                // from.
                runOnUiThread(() -> {

                    if(countText != null){
                        countText.setText(String.valueOf(count));
                    }

                    if(totalText != null){
                        totalText.setText("/"+String.valueOf(total));
                    }

                    // Float division: count 3 of total 4 gives 75. With total 0, 0/0 is NaN, which
                    // casts to 0. Any count over 0 gives Infinity, which casts to
                    // Integer.MAX_VALUE and is clamped to 100 on the next line.
                    int percent = (int) ((((float)count/(float)total) * 100));

                    if(percent > 100) percent = 100;

                    // On completion or an empty batch, after 500 ms the counters and percent are
                    // hidden, the label switches to the completed text for the reported mode, and
                    // the list is reloaded. Until then the percent below stays visible.
                    if(complete || total == 0){

                        // Created inside the runOnUiThread block, so the Handler binds to the main
                        // looper.
                        new Handler().postDelayed(()->{
                            countText.setVisibility(View.GONE);
                            totalText.setVisibility(View.GONE);
                            progressText.setText(R.string.transfer_upload_complete);
                            if(mode.equals("DOWNLOAD")){
                                progressText.setText(R.string.transfer_download_complete);
                            }
                            percentText.setVisibility(View.GONE);
                            reloadCursor();
                        }, 500);

                    }

                    // The percent is shown in parentheses, e.g. "(75%)".
                    if(percentText != null){
                        StringBuilder sb = new StringBuilder();
                        sb.append("(");
                        sb.append(percent);
                        sb.append("%)");
                        percentText.setText(sb.toString());
                    }

                });

            }
        });
        // The flag is also set once the listener is installed, and onStop uses it to decide
        // whether to unbind.
        serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Android calls this when the service's connection is lost, not after unbindService.
        // Clearing the flag makes onStop skip unbinding.
        serviceBound = false;
    }



    /* **********************************************************
     * Private methods
     * ********************************************************** */

    private void setupAdapter() {
        // 목록 뷰 내에서 클릭한 아이템의 데이터 확인 및 재전송 처리
        ListView list = findViewById(R.id.attachment_transfer_list_view);

        // The first cursor always comes from the upload table, whatever the launch mode.
        transferAdapter = new TransferCursorAdapter(this, transferStore.queryAll("FILE_UPLOAD"));
        transferAdapter.setItemListener(new TransferCursorAdapter.TransferItemListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onRevokeClick(View view, Cursor cursor, String id, String file_name) {
                // Per-row cancel. The row's file name is formatted into the confirmation message.
                confirmDialog = new InputDialog(DZFileTransmitActivity.this, getString(R.string.storage_transmit_revoke_button), String.format(getString(R.string.storage_transmit_revoke_message),file_name), "", 0,
                        v -> dismissDialog(v),
                        v -> revokeFile(id,v),
                        false);

                confirmDialog.show();

            }

            private void dismissDialog(View view){
                confirmDialog.dismiss();
            }

            private void revokeFile(String id, View view){

                // 업로드 취소 처리
                RequestQueue.getInstance().cancelTask(id);

                // After the queued task with this id is cancelled, the upload row is updated
                // through a new helper for the cached user. The list shows the change on the next
                // reload.
                TransferDbHelper transferDbHelper = new TransferDbHelper(DZFileTransmitActivity.this,CompanyStateStore.getCachedUserId());
                transferDbHelper.updateCompletion("FILE_UPLOAD", "T", "F", new String[]{id});
                confirmDialog.dismiss();

            }

            @Override
            public void onFileClick(View view, String file_name, String file_key, String file_uri) {

                // Clicks open a file only for tenants that are not special, and only on the
                // download tab. Upload rows ignore clicks.
                boolean isSpecial = CompanyStateStore.isSpecialTenant();

                if(!isSpecial) {

                    if (transferMode.equals("DOWNLOAD")) {
                        // Builds an item with just the name, key, path and current company code,
                        // which is enough for the inherited openFile call.
                        DZWeDriveFileItem mWeDriveItem = new DZWeDriveFileItem();
                        mWeDriveItem.fileName = file_name;
                        mWeDriveItem.fileUniqueKey = file_key;
                        mWeDriveItem.path = file_uri;
                        mWeDriveItem.bizId = CompanyStateStore.getCurrentCompanyCode();
                        openFile(mWeDriveItem, "ACCESS_TYPE_NORMAL", false);
                    }
                }
            }

            /**
             * 재전송 처리를 위해 필요한 정보를 서비스로 전달한다.
             * @param view 이벤트가 발생한 View
             * @param cursor 요청 데이터 정보를 담고 있는 {@link Cursor}
             * @param file_id 재전송 처리를 위한 전송요청 파일 ID
             * @param org_file_name 실제 파일 이름
             * @param new_file_name 저장소 접근 경로
             * @param directoryKey 업로드 대상 디렉토리 키
             */
            @Override
            public void onRetransferClick(View view, Cursor cursor, String file_id, String org_file_name, String new_file_name, String directoryKey) {

                // The attachment list is reused as a one-item batch: it is cleared, then holds
                // only the retried file. Once onDestroy has nulled it, nothing is sent.
                if(getAttachments() != null) {
                    getAttachments().clear();
                }

                AttachmentFile attachment = new AttachmentFile();
                attachment.ID = file_id;
                attachment.org_file_name = org_file_name;
                attachment.new_file_name = new_file_name;
                // FileURI is given the same value as new_file_name.
                attachment.FileURI = new_file_name;
                if(getAttachments() != null) {
                    getAttachments().add(attachment);
                    // 타이머 재시작
                    restartRefreshTimer();

                    // The id is queued before the service starts. revokeFile cancels by this same
                    // id.
                    RequestQueue.getInstance().add(file_id);

                    // directoryKey here is the callback's parameter, which shadows the field.
                    Intent intent = new Intent(DZFileTransmitActivity.this, DZAttachmentService.class);
                    intent.putExtra("FILE_TRANSFER_MODE", transferMode);
                    intent.putExtra("RE_TRANSFER", true);
                    intent.putExtra("DIRECTORY_KEY", directoryKey);
                    intent.putExtra("WE_DRIVE_FILE_LIST", getAttachments());
                    startService(intent);

                    // DB 테이블의 내용 갱신
                    String table = transferMode.equals("DOWNLOAD") ? "FILE_DOWNLOAD" : "FILE_UPLOAD";
                    // The row in the current tab's table is reset with "F","F". The adapter then
                    // gets a fresh query at once instead of waiting for the timer.
                    getTransferStore().updateCompletion(table, "F", "F", new String[]{file_id});
                    getTransferAdapter().updateCursor(getTransferStore().queryAll(table));
                }
            }
        });

        list.setAdapter(transferAdapter);
    }

    private void selectTab(String mode) {

        // The adapter learns the mode first. A mode other than UPLOAD or DOWNLOAD changes only the
        // adapter, not the tab highlight.
        transferAdapter.setTabMode(mode);

        if (mode.equals("UPLOAD")) {
            uploadTab.setTextColor(ContextCompat.getColor(DZFileTransmitActivity.this, R.color.common_blue));
            uploadLine.setVisibility(View.VISIBLE);
            downloadTab.setTextColor(ContextCompat.getColor(DZFileTransmitActivity.this, R.color.common_list_secondary));
            downloadLine.setVisibility(View.GONE);
        }
        else if (mode.equals("DOWNLOAD")){
            downloadTab.setTextColor(ContextCompat.getColor(DZFileTransmitActivity.this, R.color.common_blue));
            downloadLine.setVisibility(View.VISIBLE);
            uploadTab.setTextColor(ContextCompat.getColor(DZFileTransmitActivity.this, R.color.common_list_secondary));
            uploadLine.setVisibility(View.GONE);
        }
    }

    private void updateProgressVisibility(){
        if(fileAddMode) {
            // Example: launched in UPLOAD with files. Switching to DOWNLOAD hides the header, and
            // switching back to UPLOAD shows it again. Outside file-add mode nothing changes.
            if (progressLayout.isShown() && !initialMode.equals(transferMode)) {
                progressLayout.setVisibility(View.GONE);
                progressLine.setVisibility(View.GONE);
            } else if (!progressLayout.isShown() && initialMode.equals(transferMode)) {
                progressLayout.setVisibility(View.VISIBLE);
                progressLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 플래그에 따라 업로드 데이터 목록 결과를 갱신한다.
     */
    private void reloadCursor(){
        // Returns early once onDestroy has nulled the adapter.
        if(transferAdapter == null) return;

        // Any other mode leaves the cursor unchanged but still refreshes the empty view.
        if (transferMode.equals("UPLOAD")) {
            transferAdapter.changeCursor(transferStore.queryAll("FILE_UPLOAD"));
        }
        else if (transferMode.equals("DOWNLOAD")){
            transferAdapter.changeCursor(transferStore.queryAll("FILE_DOWNLOAD"));
        }

        updateEmptyView();

    }

    private boolean hasItems(){

        if(transferAdapter == null) return false;

        // True when the current cursor has at least one row.
        return ! (transferAdapter.getCount() < 1);
    }

    /**
     * 결과 데이터를 갱신하고 반환값 처리하는 작업을 수행한다.
     */
    private void finishWithResult(View view){
        // Reuses the launching intent so the caller's own extras come back alongside
        // UPLOAD_COMPLETE and the list.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("UPLOAD_COMPLETE", true);
        resultIntent.putParcelableArrayListExtra("ATTACHMENT_LIST_ITEM", attachments);
        setResult(Activity.RESULT_OK, resultIntent);

        finish();
    }

    public void restartRefreshTimer(){
        // Cancels any running task and reuses the timer if it is still alive. The first reload
        // runs immediately, then every 700 ms.
        if(timerTask!=null) timerTask.cancel();
        timerTask = createRefreshTask();
        if(timer==null) timer = new Timer(true);
        timer.schedule(timerTask,0,700);
    }

    /**
     *  TimerTask 생성 처리 메서드
     */
    public TimerTask createRefreshTask(){

        // run executes on the timer's thread. reloadCursor touches the adapter and views, so it is
        // posted to the UI thread.
        return new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(()->reloadList());
            }

            private void reloadList(){
                reloadCursor();
            }
        };
    }

    /**
     * 전송 목록이 비었는지 체크하여 빈 목록 View 를 표시한다.
     */
    private void updateEmptyView(){
        // The empty message follows the current tab. The layout is hidden as soon as any row
        // exists.
        if(!hasItems()){
            emptyText.setText(R.string.storage_uploading_empty_message);
            if(transferMode.equals("DOWNLOAD")) {
                emptyText.setText(R.string.storage_downloading_empty_message);
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }



    /* **********************************************************
     * Getter Methods
     * ********************************************************** */

    private TransferDbHelper getTransferStore() {
        return transferStore;
    }

    private ArrayList getAttachments() {
        return attachments;
    }

    private TransferCursorAdapter getTransferAdapter() {
        return transferAdapter;
    }
}
