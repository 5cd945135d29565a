/*
 * Hosts the cloud storage screen that subclasses build on. onCreate lays out the drawer, the
 * floating upload menu and the dim overlays, derives the root folder key, then calls
 * requestLoginToken to get a storage token. That token is kept in objectToken and as the
 * CompanyStateStore session id, and it gates the file actions. Create-folder, rename, move, copy,
 * favorite, trash and info mostly post a FileShareRequest and refresh the list through onRefresh,
 * which subclasses implement. Camera, picker, folder-chooser and settings results come back
 * through onActivityResult and onRequestPermissionsResult, keyed by request codes. Company
 * switching and logout send the task to another entry screen.
 */
package com.jalvenix.android.wedrive.common.base.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.application.DZWeDriveApplication;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.jalvenix.android.wedrive.common.component.view.DzRoundedCornerImageView;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.common.image.ui.album.GalleryAlbumActivity;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.CompanyInfoItem;
import com.jalvenix.android.wedrive.common.kotlin.data.response.CompanyListResponse;
import com.jalvenix.android.wedrive.common.kotlin.data.response.RepositoriesResponse;
import com.jalvenix.android.wedrive.intro.SplashActivity;
import com.jalvenix.android.wedrive.intro.data.DeployedCompanyState;
import com.jalvenix.android.wedrive.login.activity.TEdgeGuideActivity;
import com.jalvenix.android.wedrive.login.kotlin.ui.login.LoginActivity;
import com.jalvenix.android.wedrive.main.ControllableAppBarLayout;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.jalvenix.android.wedrive.main.activity.SettingActivity;
import com.jalvenix.android.wedrive.notice.activity.NoticeExpandListActivity;
import com.jalvenix.android.wedrive.ocr.activity.OcrCaptureActivity;
import com.jalvenix.android.wedrive.organize.activity.DZOrganizationListActivity;
import com.jalvenix.android.wedrive.profile.ui.check.ProfileCheckPasswordActivity;
import com.jalvenix.android.wedrive.profile.ui.me.detail.activity.ProfileActivity;
import com.jalvenix.android.wedrive.storage.activity.DZArchiveActivity;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFavoriteActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.activity.DZLatestActivity;
import com.jalvenix.android.wedrive.storage.activity.DZSharedListActivity;
import com.jalvenix.android.wedrive.storage.activity.DZSharedSettingActivity;
import com.jalvenix.android.wedrive.storage.activity.DZStorageCapacityActivity;
import com.jalvenix.android.wedrive.storage.activity.DZWasteBasketActivity;
import com.jalvenix.android.wedrive.storage.activity.viewer.DZImagePreviewActivity;
import com.jalvenix.android.wedrive.storage.activity.viewer.DZVideoPreviewActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileList;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.analytics.AnalyticsHelper;
import app.net.SignedRequestBuilder;
import apps.AppGridAdapter;
import apps.AppType;
import apps.GridSpacingDecoration;
import callback.LifecycleCallback;
import app.callback4.ApiCallback;
import app.cache.MediaCapture;
import app.config.AppConfig;
import app.config.ArrayUtils;
import app.config.Logger;
import app.file.FileUtils;
import format.FileSizeFormatter;
import app.helper.ActivityHelper;
import app.helper.AppLauncher;
import app.helper.DateFormatter;
import app.helper.DebouncedClickListener;
import app.ui2.InputDialog;
import app.callback.FileListCallbackHolder;
import app.media.MediaUtils;
import app.rx.ApiCall;
import app.organize.OrganizeCache;
import permission.DialogScreen;
import permission.PermissionHelper;
import ui.popup.AgreementDialog;
import ui.popup.DialogUtils;
import ui.popup.PermissionDialogFragment;
import ui.popup.SelectionPopup;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import io.reactivex.rxjava3.disposables.Disposable;
import app.company.CompanyChangeRequest;
import request.CsUserRequest;
import app.api.ApiService;
import app.net.request.FileShareRequest;
import app.popup.TalkDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * <pre>
 * 설명     : 파일 저장소 Activity
 * </pre>
 */
public class DZStorageActivity extends DZBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    // --------------------------------------------------------------------------------------------------------------------------------------------------- //
    // 전역 변수
    // --------------------------------------------------------------------------------------------------------------------------------------------------- //

    protected FileListCallbackHolder fileListCallback;

    // 이동대상폴더 키값목록
    protected ArrayList<String> moveTargetKeys;

    // 복사대상폴더 키값목록
    protected ArrayList<String> copyTargetKeys;

    // 저장소 화면 액션바 레이아웃
    protected ControllableAppBarLayout appBarLayout;

    // 저장소 화면 타이틀 영역
    protected Toolbar toolbar;
    protected DzTextView titleText;

    // 저장소 화면 상단 정렬메뉴 버튼 영역
    protected ImageView sortButton;
    /**
     * Hidden in onCreate when CompanyStateStore.isSpecialTenant() is true and shown otherwise, so
     * special tenants get no edit entry in the toolbar.
     */
    protected ImageView editButton;

    // 저장소 화면 새로고침 처리 레이아웃
    protected SwipeRefreshLayout refreshLayout;

    // 저장소 화면 메뉴 리스트 컨테이너 레이아웃
    protected FloatingActionsMenu floatingMenu;

    /**
     * Shared by the create-folder, rename, delete and install dialogs. Each new dialog overwrites
     * this field, so the cancel and confirm handlers dismiss whichever dialog was opened last.
     * onDestroy dismisses it and sets it to null.
     */
    protected InputDialog inputDialog;
    /**
     * Holds either a file or folder info dialog or the notice from showInfoPopup.
     * dismissInfoDialog and onDestroy act on whichever was assigned last.
     */
    protected TalkDialog infoDialog;

    /**
     * Anchor view for showSnackbar; the snackbar needs a view inside the content hierarchy to
     * attach to.
     */
    protected FrameLayout contentLayout;

    /**
     * File chosen for download while storage permission was still undecided. The 1004 branch of
     * onRequestPermissionsResult reads it to start the download once write access is granted. Only
     * the download menu path sets it, and only on devices below Android 11 (API 30).
     */
    private DZWeDriveFileItem pendingItem;
    // Mode of the storage permission request in progress (1006 gallery, 1018 file picker)
    private int pickMode = 1006;
    /**
     * Bound to the main looper, so the post* progress methods can be called from any thread and
     * the ProgressDialog is still touched on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 저장소 화면 드로어 레이아웃
    private DrawerLayout drawerLayout;
    private DzRoundedCornerImageView profileImage;
    private DzTextView profileNameText;
    private DzTextView companyNameText;
    private DzTextView userQuotaText;
    /**
     * Dim layers that setDimOverlay shows while the floating menu is expanded. onCreate gives them
     * touch listeners that return true, so touches never reach the list underneath.
     */
    private View dimHeaderView;
    private View dimView;

    // 클라우드 스토리지 토큰정보
    protected String objectToken;

    // 클라우드 스토리지 사용자 루트폴더 경로
    protected String rootDirectoryKey;

    // 클라우드 스토리지 사용자 현재폴더 경로
    protected String directoryKey;

    // 클라우드 스토리지 사용자 현재폴더 명
    protected String directoryName;

    // 클라우드 스토리지 드로어 열린상태 플래그
    protected boolean drawerOpened = false;

    // 클라우드 스토리지 목록 조회정보
    protected int pageSize = 10;
    protected int pageIndex = 0;

    protected int attachmentLimitSize = 398458880;

    // 클라우드 스토리지 다운로드중 프로그레스바
    private ProgressDialog downloadDialog;
    /**
     * Time in milliseconds of the back press that showed the exit toast. onBackPressed finishes
     * only if the next press comes within 3000 ms of this value.
     */
    protected long lastBackPressTime = 0;

    /**
     * Gets onSuccess when read permission is granted for mode 1007 or request code 1006, and
     * onFailure when the user closes the permission popup with the gray button. When null, both
     * events are ignored.
     */
    private LifecycleCallback storageListener = null;

    // 회사 전환 팝업
    private SelectionPopup companyPopup;

    // 퍼미션 처리
    private PermissionDialogFragment permissionDialog;

    /**
     * 클라우드 스토리지 다운로드 프로그레스 표시처리
     */
    private void showDownloadProgress(String fileName) {
        // A new dialog replaces any earlier one in downloadDialog, so later updates and dismissals
        // act only on the most recent download.
        downloadDialog = new ProgressDialog(this);

        View view = View.inflate(this, R.layout.dialog_title_view, null);
        DzTextView titleText = view.findViewById(R.id.dialog_title);
        // The title is the storage_file_download_status format filled with the file name, shown
        // through a custom title view.
        titleText.setText(String.format(getString(R.string.storage_file_download_status), fileName));
        downloadDialog.setCustomTitle(view);

        downloadDialog.setIndeterminate(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_progress));
        // Not cancelable: the dialog stays until progress reaches 100 or postDismissProgress runs.
        downloadDialog.setCancelable(false);
        // With a maximum of 100, updateDownloadProgress can pass percent values directly, and 100
        // also closes the dialog there.
        downloadDialog.setMax(100);
        downloadDialog.show();
    }

    /**
     * 팝업 다이얼로그 닫기처리
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * 클라우드 스토리지 다운로드 프로그레스 업데이트 처리
     */
    private void updateDownloadProgress(int progress) {
        // Calls made before showDownloadProgress are ignored. Reaching exactly 100 dismisses the
        // dialog, so updates of 40, 80 and 100 leave it closed after the last one.
        if (downloadDialog != null) {
            downloadDialog.setProgress(progress);
            if (progress == 100) {
                downloadDialog.dismiss();
            }
        }
    }

    /**
     * 카메라 실행 유형 선택 팝업 표시처리
     */
    private void showCameraOptions() {
        // Id 7000 is passed through to SelectionPopup. Each entry is a map with "name" for the
        // label and "value" for the action.
        SelectionPopup popup = new SelectionPopup(7000, this);
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        List<String> nameList = Arrays.asList(getResources().getStringArray(R.array.attachment_camera_name));
        List<String> valueList = Arrays.asList(getResources().getStringArray(R.array.attachment_camera_value));

        // The two arrays are paired by index, so a length mismatch would mismatch labels and
        // actions. In that case the popup is not shown at all.
        if (nameList.size() != valueList.size()) {
            return;
        }

        for (int i = 0; i < nameList.size(); i++) {
            HashMap<String, String> data = new HashMap<>();
            data.put("name", nameList.get(i));
            data.put("value", valueList.get(i));
            list.add(data);
        }

        popup.setItemList(list);
        popup.setActionListener(new SelectionPopup.ActionListener() {
            @Override
            public void cancelSelection(int index) {

            }

            @Override
            public String confirmSelection(int index, ArrayList<SelectionPopup.PopupItem> selectedItems, EditText customText) {
                // With nothing selected the popup closes without action. Otherwise only the first
                // selected item is used.
                if (selectedItems == null || selectedItems.size() == 0) {
                    return null;
                }

                String mediaType = selectedItems.get(0).getValue();
                String[] permission = new String[]{Manifest.permission.CAMERA};

                // Created up front but shown only in the UNDECIDED case, where it explains the
                // camera permission before the system prompt.
                AgreementDialog dialog = AgreementDialog.Companion.newInstance(DialogScreen.OPTION, permission);

                // UNDECIDED shows the explanation and then requests permission with a screen
                // matching the choice. GRANTED starts capture at once. DENIED points the user to
                // app settings through showPermissionPopup.
                switch (PermissionHelper.instance.checkPermission(DZStorageActivity.this, permission)) {
                    case UNDECIDED:
                        dialog.setClickListener(view -> {
                            dialog.dismiss();

                            // Any value other than "IMAGE_CAMERA" counts as video, here and in the
                            // GRANTED branch alike.
                            DialogScreen screen = mediaType.equals("IMAGE_CAMERA") ?
                                    DialogScreen.CAMERA_IMAGE : DialogScreen.CAMERA_VIDEO;

                            PermissionHelper.instance.requestPermission(DZStorageActivity.this, permission, screen);
                        });

                        dialog.show(getSupportFragmentManager(), "");
                        break;

                    case GRANTED:
                        // onActivityResult treats request code 1 as a photo result and 5 as a
                        // video result and opens the matching preview screen for the current
                        // folder.
                        if (mediaType.equals("IMAGE_CAMERA")) {
                            MediaCapture.getInstance().startCamera(DZStorageActivity.this);
                        } else {
                            MediaCapture.getInstance().startVideoCapture(DZStorageActivity.this);
                        }
                        break;

                    case DENIED:
                        showPermissionPopup(getString(R.string.need_camera_permission));
                        break;

                    default:
                        break;
                }

                return null;
            }
        });

        popup.showCentered();
    }

    /**
     * 회사 전환 팝업 표시처리
     */
    private void showCompanySelector(View parentView) {
        // The selector needs at least two companies. A null list, or a list of one, returns
        // without showing anything.
        ArrayList<CompanyInfoItem> companyList = CompanyStateStore.getCompanyInfoItems();
        if (companyList == null) {
            return;
        }

        if (companyList.size() < 2) {
            return;
        }

        // The popup is created once and reused on later taps; onDestroy dismisses it and clears
        // the reference.
        if (companyPopup == null) {
            companyPopup = new SelectionPopup(5000, this);
        }

        // Holds the value of getCurrentCompanyCode(). It is compared with the selected item's
        // company_no below and used as the map key in getCompanyStates.
        String currentCompanyName = CompanyStateStore.getCurrentCompanyCode();
        // The popup is 70% of the screen width, so a 1000 px screen gives 700 px.
        int width = (int) (MediaUtils.screenWidth(this) * 0.7);

        // getCompanyStates lists the current company first. It returns null, after restarting at
        // the splash screen, when the current company has no entry in the state map.
        companyPopup.setCompanyList(getCompanyStates(currentCompanyName), width);
        companyPopup.setSelectListener(new SelectionPopup.CompanySelector() {
            @Override
            public String selectCompany(DeployedCompanyState item) {
                Logger.info("COMPANY SELECTED ITEM INFORMATION[" + item + "]");

                String selectedCompanyName = item.company_name_kr;
                String selectedCompanyNo = item.company_no;

                // Picking the company that is already current does nothing and closes the popup.
                if (currentCompanyName.equals(selectedCompanyNo)) {
                    return null;
                }

                // Eligibility is read from the cached state map, not from the popup item. A
                // missing entry stops the change and shows a toast.
                DeployedCompanyState state = CompanyStateStore.companyStateMap.get(selectedCompanyNo);
                if (state == null) {
                    Toast.makeText(DZStorageActivity.this, getString(R.string.company_state_error), Toast.LENGTH_SHORT).show();
                    return null;
                }

                String companyState = state.company_state;
                String employeeStatus = state.employee_status;
                String step = state.step;

                // Only company_state "0" can be switched to; any other value shows the
                // stop-service notice at the end.
                if (companyState.equals("0")) {
                    // employee_status is remapped before deciding: "0"→0, "1"→1, "2"→5, "3"→2,
                    // "4"→4. Any other value, including an unknown code, stays -1.
                    int status = -1;
                    switch (employeeStatus) {
                        case "0":
                            status = 0;
                            break;
                        case "1":
                            status = 1;
                            break;
                        case "2":
                            status = 5;
                            break;
                        case "3":
                            status = 2;
                            break;
                        case "4":
                            status = 4;
                            break;
                    }

                    // Status 4 shows a notice and breaks out of the switch, so the change
                    // continues. Status 5 continues only for step "-1" or "6"; step "7" and every
                    // other step show a notice and return. Statuses 0, 1, 2 and -1 fall to default
                    // and return. For example, employee_status "2" with step "6" maps to 5 and
                    // proceeds.
                    switch (status) {
                        case 4:
                            String loginLimitMessage = getString(R.string.login_limit_no_company);
                            showNotification(loginLimitMessage);
                            break;
                        case 5:
                            if (step.equals("-1") || step.equals("6")) {
                                Logger.info("정상적으로 변경 가능한 회사 입니다.");

                            } else if (step.equals("7")) {
                                String loginLimitStandBy = getString(R.string.login_limit_stand_by);
                                showNotification(loginLimitStandBy);
                                return null;

                            } else {
                                String loginLimitInitial = getString(R.string.login_limit_initial);
                                showNotification(loginLimitInitial);
                                return null;

                            }
                            break;

                        default:
                            String loginLimitFinish = getString(R.string.login_limit_stop_service);
                            showNotification(loginLimitFinish);
                            return null;
                    }

                    AnalyticsHelper.logContentSelect("메인_타이틀", "click_main_회사변경");

                    // The drawer label changes right away, before the server answers the change
                    // request sent below.
                    companyNameText.setText(selectedCompanyName);
                    ArrayList<CompanyInfoItem> companyInfoItems = CompanyStateStore.getCompanyInfoItems();
                    int count = companyInfoItems.size();
                    // Finds the selected company's position in the info list. It stores that
                    // position in CompanyStateStore.selectedCompanyIndex and in prefs under the
                    // cached user id. If no entry matches, the previous index stays in place.
                    for (int i = 0; i < count; i += 1) {
                        CompanyInfoItem companyInfoItem = companyInfoItems.get(i);
                        String companyNo = companyInfoItem.getCompanyNo();
                        new StringBuilder().append("COMPANY NO[").append(companyNo).append("]");
                        new StringBuilder().append("selectedCompanyName[").append(selectedCompanyNo).append("]");
                        if (companyNo.equals(selectedCompanyNo)) {
                            CompanyStateStore.selectedCompanyIndex = i;
                            new StringBuilder().append("activeCompanyIndex[").append(CompanyStateStore.selectedCompanyIndex).append("]");
                            AppPrefs.setInt(DZStorageActivity.this, CompanyStateStore.getCachedUserId(), i);
                            break;
                        }
                    }

                    // Reads the membership code from the entry at the stored index; that code
                    // decides which screen the user goes to below.
                    CompanyInfoItem companyInfoItem = companyInfoItems.get(CompanyStateStore.selectedCompanyIndex);
                    String membershipCode = companyInfoItem.getMembershipCode();
                    new StringBuilder().append("selectedCompanyName[").append(selectedCompanyName)
                            .append("], selectedCompanyNo[").append(selectedCompanyNo)
                            .append("], membershipCode[").append(membershipCode).append("]");
                    String formatString = getString(R.string.toast_change_company);
                    String formatStringText = String.format(
                            formatString,
                            selectedCompanyName
                    );
                    Toast.makeText(DZStorageActivity.this, formatStringText, Toast.LENGTH_SHORT).show();

                    // The server result is only logged. The navigation below does not wait for it,
                    // so a failed request still switches the local state.
                    requestCompanyChange(selectedCompanyNo);

                    // The new company number is saved before leaving this screen, so the next
                    // screen starts with it.
                    AppPrefs.setCurrentCompanyNo(DZStorageActivity.this, selectedCompanyNo);

                    closeDrawer();

                    String[] typeNames = new String[]{"WE"};
                    // Membership "WE" opens the guide screen and finishes this activity. Every
                    // other membership clears the cached organization items, renews the storage
                    // token and restarts at the splash screen or the main screen, depending on
                    // isWehagoV.
                    if (ArrayUtils.contains(membershipCode, typeNames)) {
                        Intent intent = new Intent(DZStorageActivity.this, TEdgeGuideActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        finish();

                    } else {
                        // Clearing objectToken makes the next token-gated call fetch a fresh token
                        // first. loadUserSpace, reached through reloadUserSpace, therefore issues
                        // requestLoginToken here instead of loading the quota.
                        OrganizeCache.cachedItems.clear();
                        objectToken = "";
                        reloadUserSpace();

                        if (AppConfig.isWehagoV) {
                            Intent intent = new Intent(DZStorageActivity.this, SplashActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            // Unlike the splash branch, this one does not finish the current
                            // activity. It passes COMPANY_CHANGE=true as an extra to the main
                            // screen.
                            Intent intent = new Intent(DZStorageActivity.this, DZWeDriveActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("COMPANY_CHANGE", true);
                            startActivity(intent);
                        }

                    }
                } else {
                    String stateMessage = getString(R.string.login_limit_stop_service);
                    showNotification(stateMessage);
                }

                return null;
            }
        });

        // Shown as a dropdown anchored to the tapped drawer view.
        companyPopup.showBelowAnchor(parentView);
    }

    /**
     * 클라우드 스토리지 회사 변경 처리
     */
    private void requestCompanyChange(String companyNo) {
        // POSTs the company number. Success and error are only logged, and any exception while
        // building or sending the request is logged and swallowed, so the caller never learns the
        // outcome.
        try {
            CompanyChangeRequest request = new CompanyChangeRequest(this);
            request.setCompanyNo(companyNo);
            request.send("POST", "/common/layout/company-change", request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("CHANGE COMPANY SUCCESS RESPONSE[" + response + "]");
                }

                @Override
                public void error(Object response) {
                    Logger.info("CHANGE COMPANY ERROR RESPONSE[" + response + "]");
                }
            });
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void fetchCompanyState(View parentView) {
        // Signed GET carrying the current company code as "cno". The response goes to
        // onCompanyListLoaded with the same anchor view and errors go to onCompanyListError. The
        // subscription is handed to addRequest.
        HashMap<String, Object> request = new HashMap<>();
        request.put("cno", CompanyStateStore.getCurrentCompanyCode());

        SignedRequestBuilder builder = new SignedRequestBuilder("GET", "/common/initial/state/company", "AUTH",
                request, false, "", "");

        ApiService service = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();
        addRequest(ApiCall.wrap(service.fetchSigned(builder.getUrl(), builder.getHeaders(), builder.getQueryParams()))
                .doOnSubscribe(e -> onCompanySubscribe(e)).doOnSuccess(e -> onCompanyNext(e)).doOnError(e -> onCompanyFailure(e))
                .subscribe(v -> onCompanyListLoaded(parentView, v), e -> onCompanyListError(e)));
    }

    private static void onCompanySubscribe(Disposable handle) throws Throwable {
    }

    private static void onCompanyNext(CompanyListResponse response) throws Throwable {
    }

    private static void onCompanyFailure(Throwable e) throws Throwable {
    }

    private void createDirectory(String folderName, String parentKey) {
        // Without a storage token the folder is not created; a token fetch starts instead, and the
        // user has to repeat the action afterwards.
        if (TextUtils.isEmpty(objectToken)) {
            requestLoginToken();
            return;
        }

        // Both callbacks hide the loading indicator. An exception thrown while building or sending
        // the request is only logged.
        showLoading(this);

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(objectToken);
            request.setFolderName(folderName);
            // The parent folder key goes in the unique-key field. Both callers pass directoryKey,
            // the folder being viewed.
            request.setFileUniqueKey(parentKey);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("CREATE DIRECTORY SUCCESS RESPONSE[" + response + "]");
                    hideLoading();

                    if (response == null) {
                        return;
                    }

                    try {
                        // Unlike the other actions, this one notifies fileListCallback instead of
                        // calling onRefresh. If no callback is set, the list stays as it was.
                        if (fileListCallback != null) {
                            fileListCallback.notifyChanged();
                        }

                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) throws JSONException {
                    Logger.info("CREATE DIRECTORY ERROR RESPONSE[" + response + "]");

                    Toast.makeText(DZStorageActivity.this, getString(R.string.storage_create_directory_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "CREATE_DIRECTORY", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void showDirectoryInfo(DZWeDriveFileItem item) {
        // Checks the session id that requestLoginToken stores. An empty one shows a toast and
        // starts a token fetch, and the info request is not sent.
        String sessionId = CompanyStateStore.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFileUniqueKey(item.fileUniqueKey);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("DIRECTORY SIZE SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        JSONArray array = object.getJSONArray("resultList");
                        // The response only decides whether the dialog appears; it needs a first
                        // resultList entry. The text itself comes from the item passed in. An
                        // empty resultList throws, and the catch blocks log it without showing a
                        // dialog.
                        JSONObject data = array.getJSONObject(0);

                        if (data == null) {
                            return;
                        }

                        // The path is shown from its first "/", so "user1@/docs/a" becomes
                        // "/docs/a". A path with no "/" throws from substring(-1), which is
                        // logged. Dates are converted from yyyyMMddHHmmss to yyyy.MM.dd HH:mm, and
                        // "@" is removed from user ids.
                        String directoryInfo = getString(R.string.storage_file_info_name) + " : " + item.fileName +
                                "\n\n" + getString(R.string.storage_file_info_path) + " : " + item.path.substring(item.path.indexOf("/")) +
                                "\n\n" + getString(R.string.storage_file_info_mime_type) + " : " + item.mimeType +
                                "\n\n" + getString(R.string.storage_file_info_create_date) + " : " + DateFormatter.convertDateFormat(item.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm") +
                                "\n\n" + getString(R.string.storage_file_info_upload_date) + " : " + DateFormatter.convertDateFormat(item.uploadDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm") +
                                "\n\n" + getString(R.string.storage_file_info_modify_date) + " : " + DateFormatter.convertDateFormat(item.lastModifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm") +
                                "\n\n" + getString(R.string.storage_file_info_upload_user) + " : " + (TextUtils.isEmpty(item.uploadUser) ? "" : item.uploadUser.replace("@", "")) +
                                "\n\n" + getString(R.string.storage_file_info_modify_user) + " : " + (TextUtils.isEmpty(item.lastModifyUser) ? "" : item.lastModifyUser.replace("@", ""));

                        infoDialog = new TalkDialog(DZStorageActivity.this, getString(R.string.storage_directory_info),
                                directoryInfo, "DIALOG_TYPE_FILE_INFO");
                        infoDialog.show();
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("DIRECTORY SIZE ERROR RESPONSE[" + response + "]");
                    Toast.makeText(DZStorageActivity.this, getString(R.string.storage_directory_info_fail), Toast.LENGTH_SHORT).show();
                }
            }, "DIRECTORY_SIZE", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void registerFavorite(String sessionId) {
        // Favorite changes need the session id from requestLoginToken. The argument from
        // onBottomSheetMenuSelected is String.valueOf of a one-element list, for example "[k1]".
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        showLoading(this);

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFileUniqueKeyAlt(sessionId);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("FAVORITE REGISTRATION SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        // The refresh is delayed 500 ms and the snackbar confirms the change. new
                        // Handler() binds to the calling thread's looper, so this line needs a
                        // thread with a looper.
                        new Handler().postDelayed(() -> onRefresh(), 500);
                        showSnackbar(getString(R.string.storage_favorite_registration));
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("FAVORITE REGISTRATION ERROR RESPONSE[" + response + "]");
                    hideLoading();

                    if (response == null) {
                        return;
                    }

                    try {
                        String resultCode = new JSONObject(response.toString()).getString("resultCode");
                        String toastText;

                        // E7005 gets its own message. Every other result code gets the generic
                        // registration failure text.
                        switch (resultCode) {
                            case "E7005":
                                toastText = getString(R.string.storage_lock_favorite_fail);
                                break;

                            default:
                                toastText = getString(R.string.storage_favorite_registration_fail);
                        }

                        Toast.makeText(DZStorageActivity.this, toastText, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }
            }, "FAVORITE_REGISTRATION", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void refreshProfileImage() {
        // The image URL is AppConfig.webUrl followed by the value of getPushToken(). An empty
        // value shows the default icon instead.
        if (!TextUtils.isEmpty(CompanyStateStore.getPushToken())) {
            String imageUrl = AppConfig.webUrl + CompanyStateStore.getPushToken();

            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.ico_profi)
                    .centerCrop()
                    .into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.ico_profi);
        }

        // The flag is cleared here, so onResume reloads the image again only after something sets
        // it once more.
        AppPrefs.setProfileUpdateImage(this, false);
    }

    private void releaseFavorite(String sessionId) {
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        showLoading(this);

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFileUniqueKeyAlt(sessionId);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("FAVORITE RELEASE SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        // Release refreshes after 500 ms like registration, but shows no snackbar.
                        new Handler().postDelayed(() -> onRefresh(), 500);
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("FAVORITE RELEASE ERROR RESPONSE[" + response + "]");

                    Toast.makeText(DZStorageActivity.this, getString(R.string.storage_favorite_release_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "FAVORITE_RELEASE", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void copyFile(String sourceKey, String targetKey) {
        // sourceKey is the bracketed list string built from copyTargetKeys in onActivityResult,
        // for example "[k1]". targetKey is the key of the folder picked in the directory list.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        showLoading(this);

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFromFileUniqueKey(sourceKey);
            request.setToFileUniqueKey(targetKey);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(@Nullable Object response) {
                    Logger.info("FILE COPY SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        onRefresh();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(@Nullable Object response) {
                    Logger.info("FILE COPY ERROR RESPONSE[" + response + "]");
                    hideLoading();

                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        String resultCode = object.getString("resultCode");
                        String serverMessage = object.getString("serverMsg");

                        // E3032 shows the server message as it is. Other codes show it too and
                        // fall back to local text only when it is empty. A response without
                        // serverMsg or resultCode throws JSONException, and then no toast appears.
                        switch (resultCode) {
                            case "E3032":
                                Toast.makeText(DZStorageActivity.this, serverMessage, Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                if (TextUtils.isEmpty(serverMessage)) {
                                    serverMessage = getString(R.string.storage_file_copy_fail);
                                }

                                Toast.makeText(DZStorageActivity.this, serverMessage, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }
            }, "FILE_COPY", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    /**
     * Requests details for one unique key. The reply is parsed with Gson and only its first item
     * is shown.
     */
    private void showFileInfo(String sessionId) {
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFileUniqueKey(sessionId);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("FILE INFO SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        DZWeDriveFileList fileList = new Gson().fromJson(response.toString(), DZWeDriveFileList.class);
                        // A null or empty resultList shows nothing; there is no user-visible error
                        // in that case.
                        if (fileList.resultList == null) {
                            return;
                        }

                        if (fileList.resultList.size() > 0) {
                            DZWeDriveFileItem item = fileList.resultList.get(0);
                            String extension;
                            // With an extension, the type line fills extension_format with
                            // mimeType and the extension. Without one, it shows extension_none.
                            if (!TextUtils.isEmpty(FileUtils.getExtension(item.fileName))) {
                                extension = String.format(getString(R.string.extension_format), item.mimeType, FileUtils.getExtension(item.fileName));
                            } else {
                                extension = getString(R.string.extension_none);
                            }

                            // Same layout as the folder dialog plus a size line from
                            // FileSizeFormatter. The path is cut at its first "/", so
                            // "user1@/docs/a.txt" shows "/docs/a.txt".
                            String directoryInfo = getString(R.string.storage_file_info_name) + " : " + item.fileName +
                                    "\n\n" + getString(R.string.storage_file_info_path) + " : " + item.path.substring(item.path.indexOf("/")) +
                                    "\n\n" + getString(R.string.storage_file_info_size) + " : " + FileSizeFormatter.format(item.size) +
                                    "\n\n" + getString(R.string.storage_file_info_mime_type) + " : " + extension +
                                    "\n\n" + getString(R.string.storage_file_info_create_date) + " : " + DateFormatter.convertDateFormat(item.createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm") +
                                    "\n\n" + getString(R.string.storage_file_info_upload_date) + " : " + DateFormatter.convertDateFormat(item.uploadDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm") +
                                    "\n\n" + getString(R.string.storage_file_info_modify_date) + " : " + DateFormatter.convertDateFormat(item.lastModifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm") +
                                    "\n\n" + getString(R.string.storage_file_info_upload_user) + " : " + (TextUtils.isEmpty(item.uploadUser) ? "" : item.uploadUser.replace("@", "")) +
                                    "\n\n" + getString(R.string.storage_file_info_modify_user) + " : " + (TextUtils.isEmpty(item.lastModifyUser) ? "" : item.lastModifyUser.replace("@", ""));


                            infoDialog = new TalkDialog(DZStorageActivity.this, getString(R.string.storage_file_info),
                                    directoryInfo, "DIALOG_TYPE_FILE_INFO");
                            infoDialog.show();
                        }
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("FILE INFO ERROR RESPONSE[" + response + "]");
                    Toast.makeText(DZStorageActivity.this, getString(R.string.storage_file_info_fail), Toast.LENGTH_SHORT).show();
                }
            }, "FILE_INFO", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void moveFile(String sourceKey, String targetKey) {
        // Same flow as copyFile. The source is the bracketed string built from moveTargetKeys in
        // onActivityResult, and the target is the chosen folder's key.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        showLoading(this);

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFromFileUniqueKey(sourceKey);
            request.setToFileUniqueKey(targetKey);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("FILE MOVE SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        onRefresh();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("FILE MOVE ERROR RESPONSE[" + response + "]");
                    hideLoading();

                    if (response == null) {
                        return;
                    }

                    try {
                        String resultCode = new JSONObject(response.toString()).getString("resultCode");
                        String toastText;

                        // E7005 gets a move-specific message; every other result code gets the
                        // generic move failure.
                        switch (resultCode) {
                            case "E7005":
                                toastText = getString(R.string.storage_favorite_file_move_fail);
                                break;

                            default:
                                toastText = getString(R.string.storage_file_move_fail);
                        }

                        Toast.makeText(DZStorageActivity.this, toastText, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }
            }, "FILE_MOVE", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    /**
     * Asks the server for a help URL for the current company. A JSON error or an API error opens
     * AppConfig.helpUrl instead; a null success response opens nothing.
     */
    private void openHelpDesk() {
        try {
            CsUserRequest request = new CsUserRequest(this);
            request.setCompanyNo(CompanyStateStore.getCurrentCompanyCode());

            request.send("GET", "/common/cs/checkzendeskuser", request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("MOVE TO HELP DESK[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        String url = object.getString("resultData");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (JSONException e) {
                        String url = AppConfig.helpUrl;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }

                @Override
                public void error(Object response) {
                    String url = AppConfig.helpUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void onGalleryPermissionResult(AgreementDialog dialog, int requestCode, String[] plist, View v) {
        // The mode is stored in pickMode before asking, because the permission result carries no
        // mode. The 1005 branch of onRequestPermissionsResult reads pickMode to choose between the
        // gallery and the file picker. Mode 1007 uses the CALLBACK screen; every other mode uses
        // OPEN_ALBUM.
        dialog.dismiss();
        pickMode = requestCode;

        if (requestCode != 1007) {
            PermissionHelper.instance.requestPermission(this, plist, DialogScreen.OPEN_ALBUM);
        } else {
            PermissionHelper.instance.requestPermission(this, plist, DialogScreen.CALLBACK);
        }
    }

    private void logout() {
        // Logout is a signed GET. Success and failure alike clear local credentials and return to
        // the login screen.
        SignedRequestBuilder builder = new SignedRequestBuilder("GET", "/auth/logout/", "AUTH", new HashMap<>(), false, "", "");
        ApiService service = KoinJavaComponent.<ApiService>inject(ApiService.class).getValue();
        addRequest(ApiCall.wrap(service.logout(builder.getUrl(), builder.getHeaders(), builder.getQueryParams()))
                .doOnSubscribe(e -> onLogoutSubscribe(e)).doOnSuccess(e -> onLogoutNext(e)).doOnError(e -> onLogoutFailure(e))
                .subscribe(v -> onLogoutSuccess(v), e -> {
                    // The error path also runs performLogout, so a failed server logout still
                    // clears local credentials and returns to login.
                    onLogoutError(e);
                    performLogout();
                }));
    }

    private static void onLogoutSubscribe(Disposable handle) throws Throwable {
    }

    private static void onLogoutNext(RepositoriesResponse response) throws Throwable {
    }

    private static void onLogoutFailure(Throwable e) throws Throwable {
    }

    private static void onLogoutError(Throwable e) throws Throwable {
        new StringBuilder().append("로그아웃 API 호출 오류 : ").append(e);
    }

    private void dismissProgress() {
        // Does nothing if no progress dialog has been shown yet.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    private void moveToWasteBasket(String sessionId) {
        // Moves items to the waste basket with no loading indicator; the list refreshes through
        // onRefresh on success.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFileUniqueKeyAlt(sessionId);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("MOVE WASTE BASKET SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        onRefresh();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("MOVE WASTE BASKET ERROR RESPONSE[" + response + "]");

                    Toast.makeText(DZStorageActivity.this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
                }
            }, "WASTE_BASKET_MOVE", "");
        } catch (IOException e) {
            // Failures while building or sending the request show the same toast as a server-side
            // error, so the user sees a failure message in every case.
            Logger.info("IOException");
            Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            Logger.info("JSONException");
            Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
            Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.info("Exception");
            Toast.makeText(this, getString(R.string.storage_waste_basket_move_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void onWritePermissionResult(AgreementDialog dialog, String[] plist, View v) {
        // Requests with the WRITE_FILE screen. The 1004 branch of onRequestPermissionsResult is
        // where a write grant starts the download of pendingItem.
        dialog.dismiss();
        PermissionHelper.instance.requestPermission(this, plist, DialogScreen.WRITE_FILE);
    }

    private void renameItem(String parentKey, String sourceKey, String renameText, boolean directory) {
        // Renames a file or folder inside parentKey. Callers pass directoryKey, the folder being
        // viewed.
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId())) {
            Toast.makeText(this, getString(R.string.storage_token_empty_message), Toast.LENGTH_SHORT).show();
            requestLoginToken();
            return;
        }

        showLoading(this);

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getSessionId());
            request.setFromParentFileUniqueKey(parentKey);
            request.setSourceFileUniqueKey(sourceKey);

            // Folders put the new name in the folder-name field and files in the file-name field.
            // The request tag on the send call follows the same choice.
            if (directory) {
                request.setToFolderName(renameText);
            } else {
                request.setToFileName(renameText);
            }

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("DIRECTORY RENAME SUCCESS RESPONSE[" + response + "]");
                    hideLoading();

                    if (response == null) {
                        return;
                    }

                    try {
                        onRefresh();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("DIRECTORY RENAME ERROR RESPONSE[" + response + "]");
                    hideLoading();

                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        String serverMessage = object.getString("serverMsg");
                        String resultCode = object.getString("resultCode");

                        // E4015 shows the server text. Any other code shows a local message chosen
                        // by the directory flag.
                        switch (resultCode) {
                            case "E4015":
                                Toast.makeText(DZStorageActivity.this, serverMessage, Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                if (directory) {
                                    serverMessage = getString(R.string.storage_directory_rename_fail);
                                } else {
                                    serverMessage = getString(R.string.storage_file_rename_fail);
                                }

                                Toast.makeText(DZStorageActivity.this, serverMessage, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }
            }, directory ? "RENAME_DIRECTORY" : "RENAME_FILE", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void onRenameCancel(View v) {
        inputDialog.dismiss();
    }

    /**
     * Reattaches the extension split off in onBottomSheetMenuSelected after trimming the typed
     * base name. For example, input " draft " with extension "pdf" gives "draft.pdf".
     */
    private void onRenameConfirm(boolean extension, String name, DZWeDriveFileItem item, View v) {
        try {
            String renameText;

            if (extension) {
                renameText = inputDialog.getInputText().trim() + "." + name;
            } else {
                renameText = inputDialog.getInputText().trim();
            }

            // Validation runs on the full name. A forbidden character shows a notice and keeps the
            // dialog open so the user can edit the name.
            if (isInvalidName(renameText)) {
                showInfoPopup(getString(R.string.storage_file_info_name_validate));
                return;
            }

            // The parent is the current directoryKey. The dialog closes as soon as the request is
            // sent, before any result comes back.
            renameItem(directoryKey, item.fileUniqueKey, renameText, item.directory);
            inputDialog.dismiss();
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void loadUserSpace() {
        // Needs objectToken. Without it, requestLoginToken runs, and that method calls back into
        // reloadUserSpace once it has stored a token.
        if (TextUtils.isEmpty(objectToken)) {
            requestLoginToken();
            return;
        }

        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(objectToken);

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("USER SPACE SUCCESS RESPONSE[" + response + "]");

                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject data = new JSONObject(response.toString());
                        JSONArray array = data.getJSONArray("resultList");
                        // Only the first resultList entry is formatted. An empty result, or an
                        // empty formatted string, leaves the drawer quota label unchanged.
                        if (array.length() > 0) {
                            String userSpace = FileSizeFormatter.format(array.getString(0));
                            if (!TextUtils.isEmpty(userSpace)) {
                                userQuotaText.setText(userSpace);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("USER SPACE ERROR RESPONSE[" + response + "]");
                }
            }, "USER_SPACE", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void onDeleteCancel(View v) {
        inputDialog.dismiss();
    }

    /**
     * Exchanges the AuthR token and cached user id for storage tokens. Every failure path ends in
     * a toast or a log, and objectToken then stays as it was.
     */
    private void requestLoginToken() {
        try {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setPortalId(CompanyStateStore.getCachedUserId());

            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.info("LOGIN TOKEN SUCCESS RESPONSE");

                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        JSONArray array = object.getJSONArray("resultList");
                        int index = array.length();
                        if (index > 0) {
                            JSONObject data = array.getJSONObject(0);
                            // resultList[0] is an object keyed by company code. Only the entry for
                            // the current company is used; if none matches, nothing is stored and
                            // no message appears.
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String companyNo = CompanyStateStore.getCurrentCompanyCode();
                                if (!TextUtils.isEmpty(companyNo) && companyNo.equals(key)) {
                                    String objectTokenId = data.getJSONObject(key).optString("objectTokenId");
                                    // Joins the two parts with "@@", so objectTokenId "t1" and
                                    // AuthR token "r1" give "t1@@r1". The same string becomes
                                    // objectToken and the session id that the file actions check.
                                    objectToken = objectTokenId + "@@" + CompanyStateStore.getAuthRToken();

                                    Logger.info("KEY[" + key + "]");

                                    CompanyStateStore.setSessionId(objectToken);
                                    // onCreate sets rootDirectoryKey before its first call here,
                                    // so the client id is the user's root key ending in "@".
                                    CompanyStateStore.setClientId(rootDirectoryKey);

                                    // With objectToken now set, loadUserSpace sends the quota
                                    // request instead of coming back here.
                                    reloadUserSpace();
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                        Toast.makeText(DZStorageActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                        Toast.makeText(DZStorageActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.info("Exception");
                        Toast.makeText(DZStorageActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(Object response) {
                    Logger.info("LOGIN TOKEN ERROR RESPONSE[" + response + "]");

                    if (response == null) {
                        Toast.makeText(DZStorageActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // Stops the pull-to-refresh spinner, which would otherwise keep spinning
                        // after a failed token fetch.
                        refreshLayout.setRefreshing(false);

                        JSONObject object = new JSONObject(response.toString());
                        String serverMessage = object.getString("serverMsg");
                        String resultCode = object.getString("resultCode");

                        // E1015 opens the splash screen and still toasts the server message. Every
                        // other code replaces the message with the local token failure text.
                        switch (resultCode) {
                            case "E1015":
                                goToSplash();
                                break;

                            default:
                                serverMessage = getString(R.string.storage_auth_token_fail);
                                break;
                        }

                        Toast.makeText(DZStorageActivity.this, serverMessage, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Logger.info("JSONException");
                    } catch (NullPointerException e) {
                        Logger.info("NullPointerException");
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                }
            }, "LOGIN", "");
        } catch (IOException e) {
            Logger.info("IOException");
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
    }

    private void onDeleteConfirm(DZWeDriveFileItem item, View v) {
        // Deleting moves the item to the waste basket. The key is sent as a one-element list
        // string, for example "[k1]".
        ArrayList<String> uniqueKeys = new ArrayList<>();
        uniqueKeys.add(item.fileUniqueKey);

        moveToWasteBasket(String.valueOf(uniqueKeys));

        inputDialog.dismiss();
    }

    private void startOcrCapture() {
        Intent intent = new Intent(this, OcrCaptureActivity.class);
        // onActivityResult only logs request code 6000, so nothing is uploaded from this screen
        // after OCR.
        startActivityForResult(intent, 6000);
    }

    private void setupDrawer() {
        // Looks up drawer views by id, so it must run after setContentView. onCreate calls it
        // right after sizing the navigation view.
        drawerLayout = findViewById(R.id.main_drawer_layout);
        // Keeps drawerOpened in sync, so onBackPressed closes the drawer before anything else.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NotNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NotNull View drawerView) {
                drawerOpened = true;
            }

            @Override
            public void onDrawerClosed(@NotNull View drawerView) {
                drawerOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        ImageView logoImage = findViewById(R.id.main_drawer_logo);
        if(AppConfig.isWehagoV){
            logoImage.setImageResource(R.drawable.v_logo_drawer);
        }else{
            logoImage.setImageResource(R.drawable.logo_64);
        }
        findViewById(R.id.main_drawer_setting_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                Intent intent = new Intent(DZStorageActivity.this, SettingActivity.class);
                // Settings opens for result 2100. If its reply carries LOGOUT=true,
                // onActivityResult calls logout.
                startActivityForResult(intent, 2100);
            }
        });

        profileImage = findViewById(R.id.main_drawer_profile_image);
        profileImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = null;
                // Special tenants go through a password check before the profile screen; everyone
                // else opens the profile directly.
                if(!CompanyStateStore.isSpecialTenant()) {
                    intent = new Intent(DZStorageActivity.this, ProfileActivity.class);
                } else {
                    intent = new Intent(DZStorageActivity.this, ProfileCheckPasswordActivity.class);
                }
                startActivity(intent);
            }
        });
        String profileUrl = AppConfig.webUrl + CompanyStateStore.getPushToken();
        // Glide shows the default icon if loading fails. refreshProfileImage reloads the image on
        // resume whenever the profile-update flag is set.
        Glide.with(this).load(profileUrl).centerCrop().error(R.drawable.ico_profi).into(profileImage);

        LinearLayout companyLayout = findViewById(R.id.main_drawer_company_layout);
        // The company row passes itself and the clicked view to onCompanyMenuClick. Both are the
        // same view here.
        companyLayout.setOnClickListener(clickedView -> onCompanyMenuClick(companyLayout, clickedView));

        profileNameText = findViewById(R.id.main_drawer_profile_name);
        profileNameText.setText((CompanyStateStore.getUserName() == null) ? "" : CompanyStateStore.getUserName());

        companyNameText = findViewById(R.id.main_drawer_company_name);
        if(!TextUtils.isEmpty(CompanyStateStore.getSelectedCompanyName())){
            companyNameText.setText(CompanyStateStore.getSelectedCompanyName());
        }else{
            Logger.info("드로어 회사 이름 정보가 없습니다.");
            companyNameText.setText("");
        }

        ImageView companyChangeButton = findViewById(R.id.main_drawer_company_button);
        // The change button shows only with two or more companies. The two checks are exact
        // opposites, so a list of one hides it and a list of three shows it.
        if(CompanyStateStore.getCompanyInfoItems() == null || CompanyStateStore.getCompanyInfoItems().size() < 2){
            companyChangeButton.setVisibility(View.GONE);
        }

        if(CompanyStateStore.getCompanyInfoItems() != null && CompanyStateStore.getCompanyInfoItems().size() > 1){
            companyChangeButton.setVisibility(View.VISIBLE);
        }

        LinearLayout quotaLayout = findViewById(R.id.main_drawer_quota_layout);
        quotaLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(DZStorageActivity.this, DZStorageCapacityActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 1019);
            }
        });

        userQuotaText = findViewById(R.id.main_drawer_user_quota);

        RecyclerView recyclerView = findViewById(R.id.rv_main_drawer_app_recycler_view);
        // Four columns. Vertical scrolling is turned off, so the grid does not scroll on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<AppType> appList = new ArrayList<>();

        // Five apps either way. isWehagoV selects the _V set of app types.
        if(!AppConfig.isWehagoV){
            appList.add(AppType.WEHAGO);
            appList.add(AppType.FAX);
            appList.add(AppType.MEET);
            appList.add(AppType.APPROVAL);
            appList.add(AppType.ATTENDANCE);
        }else{
            appList.add(AppType.WEHAGO_V);
            appList.add(AppType.FAX_V);
            appList.add(AppType.MEET_V);
            appList.add(AppType.APPROVAL_V);
            appList.add(AppType.ATTENDANCE_V);
        }

        int widthPixels = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        // The adapter receives the screen width and the app list. Clicks are forwarded to
        // AppLauncher through onAppItemClick.
        AppGridAdapter adapter = new AppGridAdapter(widthPixels, appList, (appId, position) -> onAppItemClick(appId, appId));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration());

        ImageView bannerImage = findViewById(R.id.main_drawer_banner);
        // Korean locales get a clickable banner, Japanese locales get a banner without a click
        // handler, and every other locale hides it.
        if(Locale.getDefault().getLanguage().equals("ko")){
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageResource(R.drawable.banner_draw01);
            bannerImage.setOnClickListener(clickedView -> onBannerClick(clickedView));
        }else if (Locale.getDefault().getLanguage().equals("ja")){
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageResource(R.drawable.banner_draw_01_ja);
        }else{
            bannerImage.setVisibility(View.GONE);
        }

        LinearLayout storageLayout = findViewById(R.id.main_drawer_storage_layout);
        // Icons and titles are paired by index. A missing icon entry falls back to ico_menu_info.
        TypedArray iconArray = getResources().obtainTypedArray(R.array.drawer_storage_icon);
        List<String> titleList = Arrays.asList(getResources().getStringArray(R.array.drawer_storage_title));

        for (int i = 0; i < titleList.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.view_drawer_storage_item, null);
            ImageView iconImage = itemView.findViewById(R.id.storage_drawer_menu_icon);
            iconImage.setImageResource(iconArray.getResourceId(i, R.drawable.ico_menu_info));

            DzTextView titleText = itemView.findViewById(R.id.storage_drawer_menu_title);
            titleText.setText(titleList.get(i));

            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Routing compares the displayed title with string resources. A title in
                    // drawer_storage_title that matches none of them does nothing except close the
                    // drawer.
                    String title = titleText.getText().toString();
                    if (title.equals(getString(R.string.drawer_storage_list_we_drive))) {
                        Intent intent = new Intent(DZStorageActivity.this, DZWeDriveActivity.class);
                        intent.putExtra("WE_DRIVE_ROOT", true);
                        intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_we_drive));
                        startActivity(intent);

                        finish();
                    } else if (title.equals(getString(R.string.drawer_storage_list_share))) {
                        // With no membership code the tap is ignored, and the drawer stays open
                        // because this returns before closeDrawer.
                        if (TextUtils.isEmpty(CompanyStateStore.getSelectedMembershipCode())) {
                            return;
                        }

                        String membership = CompanyStateStore.getSelectedMembershipCode();
                        // "WF" and "WFP" only get a notice. The other listed codes and the default
                        // open the shared list the same way; the listed ones return before
                        // closeDrawer, while the default reaches it.
                        switch (membership) {
                            case "WF":
                            case "WFP":
                                Toast.makeText(DZStorageActivity.this, getString(R.string.membership_shared_service_info), Toast.LENGTH_SHORT).show();
                                return;

                            case "WP":
                            case "WT1":
                            case "WC1":
                            case "WH4":
                                Intent intent = new Intent(DZStorageActivity.this, DZSharedListActivity.class);
                                intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_share));
                                startActivityForResult(intent, 1021);

                                finish();
                                return;

                            default:
                                intent = new Intent(DZStorageActivity.this, DZSharedListActivity.class);
                                intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_share));
                                startActivityForResult(intent, 1021);

                                finish();
                        }
                    } else if (title.equals(getString(R.string.drawer_storage_list_favorite))) {
                        Intent intent = new Intent(DZStorageActivity.this, DZFavoriteActivity.class);
                        intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_favorite));
                        startActivityForResult(intent, 1012);

                        finish();
                    } else if (title.equals(getString(R.string.drawer_storage_list_latest))) {
                        Intent intent = new Intent(DZStorageActivity.this, DZLatestActivity.class);
                        intent.putExtra("WE_DRIVE_TITLE", getString(R.string.storage_title_latest));
                        startActivityForResult(intent, 1014);

                        finish();
                    } else if (title.equals(getString(R.string.drawer_storage_list_transmission))) {
                        // The transfer screen is brought to the front and this activity stays
                        // open, unlike the other destinations, which finish it.
                        Intent intent = new Intent(DZStorageActivity.this, DZFileTransmitActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");
                        startActivityForResult(intent, 1001);
                    } else if (title.equals(getString(R.string.drawer_storage_list_archive))) {
                        Intent intent = new Intent(DZStorageActivity.this, DZArchiveActivity.class);
                        intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_archive));
                        startActivityForResult(intent, 1015);

                        finish();
                    } else if (title.equals(getString(R.string.drawer_storage_list_waste_basket))) {
                        Intent intent = new Intent(DZStorageActivity.this, DZWasteBasketActivity.class);
                        intent.putExtra("WE_DRIVE_TITLE", getString(R.string.drawer_storage_list_waste_basket));
                        startActivityForResult(intent, 1013);

                        finish();
                    }

                    // Reached by the branches that do not return early, including a tap on a title
                    // that matches nothing.
                    closeDrawer();
                }
            });

            storageLayout.addView(itemView);
        }

        findViewById(R.id.main_drawer_notice_button).setOnClickListener(clickedView -> onNoticeClick(clickedView));

        LinearLayout customerCenterButton = findViewById(R.id.main_drawer_customer_center_button);
        if(AppConfig.isWehagoV){
            customerCenterButton.setVisibility(View.GONE);
        }else{
            customerCenterButton.setVisibility(View.VISIBLE);
            customerCenterButton.setOnClickListener(clickedView -> onHelpDeskClick(clickedView));
        }
    }

    private void onInfoDialogCancel(View v) {
        inputDialog.dismiss();
    }

    private void setupFloatingMenu() {
        floatingMenu = findViewById(R.id.storage_floating_action_menu);
        // Expanding dims the screen and disables pull-to-refresh through setDimOverlay; collapsing
        // restores both.
        floatingMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                setDimOverlay(true);
            }

            @Override
            public void onMenuCollapsed() {
                setDimOverlay(false);
            }
        });

        findViewById(R.id.storage_menu_gallery_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (floatingMenu != null) {
                    floatingMenu.collapse();
                }

                // Mode 1006 opens the gallery album once read permission is in place.
                requestStoragePermissionAndPick(1006);
            }
        });

        findViewById(R.id.storage_menu_camera_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (floatingMenu != null) {
                    floatingMenu.collapse();
                }

                showCameraOptions();
            }
        });

        findViewById(R.id.storage_menu_file_upload_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (floatingMenu != null) {
                    floatingMenu.collapse();
                }

                // Mode 1018 opens the system file picker once read permission is in place.
                requestStoragePermissionAndPick(1018);
            }
        });

        findViewById(R.id.storage_menu_create_directory_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The folder name is limited to 70 characters. Cancel and confirm both act on this
                // dialog through the shared inputDialog field.
                inputDialog = new InputDialog(DZStorageActivity.this,
                        getString(R.string.storage_menu_new_directory), "", "", 70,
                        v1 -> onCreateCancel(v1), v1 -> onCreateConfirm(v1), true, true, true);
                inputDialog.show();

                if (floatingMenu != null) {
                    floatingMenu.collapse();
                }
            }

            private void onCreateCancel(View v) {
                inputDialog.dismiss();
            }

            private void onCreateConfirm(View v) {
                try {
                    String createPath = inputDialog.getInputText().trim();
                    // A forbidden character shows a notice and keeps the dialog open. A valid name
                    // is created under directoryKey, the folder being viewed.
                    if (isInvalidName(createPath)) {
                        showInfoPopup(getString(R.string.storage_file_info_name_validate));
                        return;
                    }

                    createDirectory(createPath, directoryKey);
                    inputDialog.dismiss();
                } catch (NullPointerException e) {
                    Logger.info("NullPointerException");
                } catch (Exception e) {
                    Logger.info("Exception");
                }
            }
        });
    }

    private void openStoreLink(String applicationId, View view) {
        // Builds a market-scheme URI for the given package id. The install dialog closes right
        // after the store is launched.
        String appPackageUrl = "market://details?id=" + applicationId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageUrl));
        startActivityForResult(intent, 3000);

        inputDialog.dismiss();
    }
    // --------------------------------------------------------------------------------------------------------------------------------------------------- //
    // 클라우드 스토리지 공통 함수
    // --------------------------------------------------------------------------------------------------------------------------------------------------- //

    /**
     * 클라우드 스토리지 초기화 처리
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        ActivityHelper.init(this);

        // 저장소 화면 새로고침 리스너 정의
        refreshLayout = findViewById(R.id.storage_refresh_layout);
        // This activity is the refresh listener, so a pull-to-refresh calls onRefresh, which
        // subclasses implement.
        refreshLayout.setOnRefreshListener(this);

        // 저장소 화면 컨텐츠 레이아웃 정의
        contentLayout = findViewById(R.id.storage_content_layout);

        // 저장소 화면 액션바 레이아웃 정의
        appBarLayout = findViewById(R.id.storage_app_bar_layout);

        // 저장소 화면 타이틀 영역 정의
        toolbar = findViewById(R.id.storage_tool_bar);
        setSupportActionBar(toolbar);

        titleText = findViewById(R.id.storage_title_text);

        // 저장소 화면 정렬메뉴 버튼 정의
        sortButton = findViewById(R.id.storage_sort_button);

        editButton = findViewById(R.id.storage_edit_button);
        if(CompanyStateStore.isSpecialTenant()){
            editButton.setVisibility(View.GONE);
        }else{
            editButton.setVisibility(View.VISIBLE);
        }
        // 드로어 열기닫기 상태 설정
        drawerOpened = false;

        // 딤 영역은 터치 이벤트를 모두 소비
        dimHeaderView = findViewById(R.id.storage_dim_header);
        dimHeaderView.setOnTouchListener((v, event) -> true);

        dimView = findViewById(R.id.storage_dim_view);
        dimView.setOnTouchListener((v, event) -> true);

        // 저장소 화면 드로어 레이아웃 정의
        NavigationView navigationView = findViewById(R.id.storage_navigation_view);
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // The drawer takes about 90.6% of the screen width. A 1000 px screen gives 905 after the
        // int cast truncates 905.55.
        int parentWidth = (int) (displayMetrics.widthPixels * 0.90555555f);

        layoutParams.width = parentWidth;
        navigationView.setLayoutParams(layoutParams);
        // setupDrawer runs after the width is applied and after the views above are looked up.
        setupDrawer();

        // 저장소 화면 플로팅 액션바 메뉴 정의
        setupFloatingMenu();

        // The root key is the cached user id with "@" appended. "user1" becomes "user1@", and an
        // id that already contains "@" anywhere is left unchanged.
        String rootDirectoryKey = CompanyStateStore.getCachedUserId();
        if (!rootDirectoryKey.contains("@")) {
            rootDirectoryKey = rootDirectoryKey + "@";
        }

        this.rootDirectoryKey = rootDirectoryKey;
        // Browsing starts at the root. The create, rename, preview and upload paths all use
        // whatever directoryKey holds when they run.
        this.directoryKey = this.rootDirectoryKey;
        this.directoryName = getString(R.string.app_name);
        this.moveTargetKeys = new ArrayList<>();
        this.copyTargetKeys = new ArrayList<>();
        // Runs last, so rootDirectoryKey is already set when a successful token response stores it
        // as the client id.
        requestLoginToken();
    }

    /**
     * 클라우드 스토리지 소멸 처리
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dialogs tied to this window are dismissed here and their references cleared.
        if (this.inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }

        if (this.infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }

        if (this.companyPopup != null) {
            companyPopup.dismiss();
            companyPopup = null;
        }
    }

    /**
     * 클라우드 스토리지 권한 결과 처리 콜백
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch walks permissions and grantResults in step and acts only on the permission
        // it checks. Request codes not listed here are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 1002 and 1003 start photo and video capture after a camera grant; 1001 starts OCR
        // capture.
        if (requestCode == 1002) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        MediaCapture.getInstance().startCamera(this);
                    }
                }
            }
        } else if (requestCode == 1003) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        MediaCapture.getInstance().startVideoCapture(this);
                    }
                }
            }
        } else if (requestCode == 1001) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        startOcrCapture();
                    }
                }
            }
        } else if (requestCode == 1004) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        // Same hand-off as the download menu: one AttachmentFile carrying the
                        // display name and the unique key of pendingItem.
                        ArrayList<AttachmentFile> fileList = new ArrayList<>();
                        AttachmentFile file = new AttachmentFile();

                        file.org_file_name = pendingItem.fileName;
                        file.new_file_name = pendingItem.fileUniqueKey;
                        fileList.add(file);

                        Intent intent = new Intent(this, DZFileTransmitActivity.class);
                        intent.putExtra("FILE_TRANSFER_MODE", "DOWNLOAD");
                        intent.putExtra("WE_DRIVE_FILE_ADD", true);
                        intent.putExtra("WE_DRIVE_FILE_LIST", fileList);
                        startActivity(intent);
                    }
                }
            }
        } else if (requestCode == 1005) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (result == PackageManager.PERMISSION_GRANTED && pickMode == 1018) {
                        // The file entry asked under the same screen as the gallery; it goes on to
                        // the file picker.
                        requestStoragePermissionAndPick(1018);
                    } else if (result == PackageManager.PERMISSION_GRANTED) {
                        // Otherwise the gallery opens for the current folder under request code
                        // 1006, and the floating menu collapses if it is still expanded.
                        startActivityForResult(GalleryAlbumActivity.Companion.createIntent(this ,directoryKey,directoryName), 1006);
                        if (floatingMenu != null) {
                            floatingMenu.collapse();
                        }
                    }
                }
            }
        } else if (requestCode == 1006) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        // Code 1006 only notifies storageListener; with no listener set, a grant
                        // has no effect here.
                        if (storageListener != null) {
                            storageListener.onSuccess();
                        }
                    }
                }
            }
        }
    }

    /**
     * 클라우드 스토리지 활동 재개 처리
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the drawer photo only when the profile-update flag is set; refreshProfileImage
        // then clears it.
        if (AppPrefs.isProfileUpdateImage(this)) {
            refreshProfileImage();
        }
    }

    /**
     * 클라우드 스토리지 드로어 보기 처리
     */
    public void onStorageDrawer(View view) {
        openDrawer();
    }

    /**
     * 클라우드 스토리지 다운로드 프로그레스 표시처리
     */
    @Override
    public void postShowDownloadProgress(String fileName) {
        // Posting to the main handler lets download code call this from a background thread.
        mainHandler.post(() -> showDownloadProgress(fileName));
    }

    /**
     * 클라우드 스토리지 다운로드 프로그레스 업데이트 처리
     */
    @Override
    public void postUpdateProgress(int progress) {
        mainHandler.post(() -> updateDownloadProgress(progress));
    }

    /**
     * 클라우드 스토리지 다운로드 프로그레스 닫기처리
     */
    @Override
    public void postDismissProgress() {
        mainHandler.post(() -> dismissProgress());
    }

    public void reloadUserSpace() {
        // Public entry point that subclasses and the company switch use to refresh the drawer
        // quota.
        loadUserSpace();
    }

    /**
     * Called after a successful copy, move, rename, trash or favorite change, after uploads that
     * report completion, and by pull-to-refresh. The base version does nothing.
     */
    @Override
    public void onRefresh() {
        // 목록 새로고침 처리를 재정의 하여 처리해야 합니다.
    }

    public void goToSplash() {
        // Clears the activities above an existing splash instance, but does not finish this
        // activity directly.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void setStorageListener(LifecycleCallback listener) {
        // Replaces any earlier listener; passing null stops the permission callbacks.
        this.storageListener = listener;
    }

    public void showSnackbar(String text) {
        Snackbar snackbar = Snackbar.make(contentLayout, text, Snackbar.LENGTH_SHORT);
        // The action text color is set, but no action is added.
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.common_blue));
        snackbar.show();
    }

    public void showInfoPopup(String text) {
        // Overwrites infoDialog, so dismissInfoDialog closes this popup until another info dialog
        // replaces it.
        infoDialog = new TalkDialog(this, getString(R.string.message_popup_information), text, "",
                0, null, v -> dismissInfoDialog(v), false, "DIALOG_TYPE_NORMAL");
        infoDialog.show();
    }

    public void showPermissionPopup(String text) {
        // The gray button closes the popup and reports onFailure to storageListener. The blue
        // button opens this app's system settings page.
        permissionDialog = PermissionDialogFragment.Companion.newInstance(getString(R.string.notification), text, getString(R.string.revoke_button), getString(R.string.confirm_button));
        permissionDialog.setGrayClickListener(view -> {
            onPermissionDialogCancel(view);
        });
        permissionDialog.setBlueClickListener(v -> {
            openAppSettings(v);
        });

        permissionDialog.setCancelable(true);
        permissionDialog.show(getSupportFragmentManager(), "needPermissionPopup");
    }

    @Override
    public boolean isPackageInstalled(String applicationId) {
        // True when the package manager returns a launch intent. An installed package without a
        // launcher entry therefore counts as not installed.
        return getPackageManager().getLaunchIntentForPackage(applicationId) != null;
    }

    /**
     * 정규식 일치 여부 관련 함수
     */
    public boolean isInvalidName(String fileName) {
        // Matches any name containing at least one of \ / : * ? " < > | @ # % & +. "report#1" is
        // rejected, while "report 1.txt" passes, because dots and spaces are allowed.
        Pattern pattern = Pattern.compile(".*[\\\\/:*?\"<>|@#%&+]+.*");
        Matcher matcher = pattern.matcher(fileName);

        return matcher.find();
    }

    /**
     * 서브 애플리케이션 설치 알림 팝업 표시처리
     */
    @Override
    public void showInstallDialog(String applicationName, String applicationId) {
        // The confirm button opens the store page for applicationId through openStoreLink; cancel
        // only closes the dialog.
        inputDialog = new InputDialog(this, getString(R.string.message_popup_information),
                getString(R.string.install_application, applicationName), "", 0,
                v -> onInfoDialogCancel(v), v -> openStoreLink(applicationId, v), false, false, "");
        inputDialog.show();
    }

    public void requestStoragePermissionAndPick(int mode) {
        String[] plist;

        // Below Android 11 (API 30), write access is requested together with read access; from
        // Android 11 on, only read access is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            plist = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            plist = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        AgreementDialog dialog = AgreementDialog.Companion.newInstance(DialogScreen.OPTION, plist);
        // UNDECIDED shows the explanation first and requests through onGalleryPermissionResult.
        // GRANTED acts on the mode at once. DENIED offers the settings popup.
        switch (PermissionHelper.instance.checkPermission(this, plist)) {
            case UNDECIDED:
                dialog.setClickListener(view -> onGalleryPermissionResult(dialog, mode, plist, view));
                dialog.show(getSupportFragmentManager(), "");
                break;
            case GRANTED:
                if (mode == 1006){
                    startActivityForResult(GalleryAlbumActivity.Companion.createIntent(this ,directoryKey, directoryName), 1006);
                } else if (mode == 1018){
                    // Any MIME type is accepted, but only openable, local content. The result
                    // returns under 1018 and is turned into an upload in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

                    // If no app can handle the picker intent, nothing happens and no message is
                    // shown.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 1018);
                    }
                } else if (mode == 1007){
                    // Mode 1007 opens nothing itself; it only reports success to storageListener.
                    if (storageListener != null) {
                        storageListener.onSuccess();
                    }
                }
                break;
            case DENIED:
                showPermissionPopup(getString(R.string.need_storage_permission));
                break;
            default:
                break;
        }
    }

    /**
     * 드로어 닫기 처리
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * 드로어 열기 처리
     */
    public void openDrawer(){
        if(drawerLayout != null){
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * 클라우드 스토리지 객체 액세스 유형 설정 반환 처리
     */
    public String getAccessTypeName(DZWeDriveFileItem item) {
        // No access info gives "ACCESS_TYPE_NORMAL". Otherwise the write flag picks
        // "ACCESS_TYPE_WRITE" or "ACCESS_TYPE_READ".
        if (item.accessType != null) {
            if (item.accessType.write) {
                return "ACCESS_TYPE_WRITE";
            } else {
                return "ACCESS_TYPE_READ";
            }
        } else {
            return "ACCESS_TYPE_NORMAL";
        }
    }

    protected void setDimOverlay(boolean show) {
        Window window = getWindow();
        // While dimmed, the app bar intercepts touches, so the toolbar cannot be used until the
        // overlay is removed.
        appBarLayout.setInterceptTouchEvent(show);

        if (show) {
            refreshLayout.setEnabled(false);
            dimHeaderView.setVisibility(View.VISIBLE);
            dimView.setVisibility(View.VISIBLE);
            // The check is greater than LOLLIPOP, so API 21 itself skips the status bar tint. Both
            // branches add the same flag; only the color differs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.common_dim_layout));
            }
        } else {
            refreshLayout.setEnabled(true);
            dimHeaderView.setVisibility(View.GONE);
            dimView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(DZStorageActivity.this, R.color.status_color_other));
            }
        }
    }

    private void onCompanyUpdateConfirm(DialogInterface dialog, int which) {
        // Confirming the "company info must be updated" alert logs the user out.
        logout();
    }

    private void onCompanyChangeCancel(DialogInterface dialog, int which) {
        // This is the only button of the "cannot change company" alert, so acknowledging it closes
        // the selector and logs the user out.
        dialog.cancel();

        if (companyPopup != null) {
            companyPopup.dismiss();
        }

        logout();
    }

    private void onCompanyListLoaded(View parentView, CompanyListResponse response) throws Throwable {
        new StringBuilder().append("회사 변경시 회사 목록 조회 API 호출 결과 : ").append(response);
        List<Company> companies = response.getResultData();
        // Anything other than code 200 with at least one company counts as failure and shows the
        // company-state error.
        if (response.getResultCode() != 200 || companies.size() < 1) {
            Toast.makeText(this, R.string.company_state_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The cache is updated before the change check, so hasCompanyListChanged compares against
        // the refreshed state map.
        CompanyStateStore.updateCompanyList(companies, false);
        if (CompanyStateStore.hasCompanyListChanged(this, CompanyStateStore.companyStateMap)) {
            DialogUtils.showAlert(this, this.getString(R.string.notification), this.getString(R.string.need_to_update_company_info), this.getString(R.string.confirm_button), (dialog, which) -> {
                onCompanyUpdateConfirm(dialog, which);
            });
        } else {
            DeployedCompanyState currentState = CompanyStateStore.companyStateMap.get(CompanyStateStore.getCurrentCompanyCode());
            // The selector opens only when the current company's step is "-1" or "6". Any other
            // step, or a missing state, shows the alert whose button logs out.
            if (currentState != null && (currentState.step.equals("-1") || currentState.step.equals("6"))) {
                HashMap<String, DeployedCompanyState> stateMap = CompanyStateStore.companyStateMap;
                // Returns only when both the state map and the info list have fewer than two
                // entries. Either one with two or more entries lets the selector open.
                if ((stateMap == null || stateMap.size() < 2) && (CompanyStateStore.getCompanyInfoItems() == null || CompanyStateStore.getCompanyInfoItems().size() < 2)) {
                    return;
                }

                this.showCompanySelector(parentView);
            } else {
                DialogUtils.showAlert(this, this.getString(R.string.notification), this.getString(R.string.cannot_change_company), this.getString(R.string.confirm), (dialog, which) -> {
                    onCompanyChangeCancel(dialog, which);
                });
            }
        }
    }

    private void onCompanyListError(Throwable e) throws Throwable {
        new StringBuilder().append("회사 변경시 회사 목록 조회 API 호출 오류 : ").append(e);
        Toast.makeText(this, R.string.company_state_error, Toast.LENGTH_SHORT).show();
    }

    private void onLogoutSuccess(RepositoriesResponse response) throws Throwable {
        new StringBuilder().append("로그아웃 API 호출 결과 : ").append(response);
        this.performLogout();
    }

    private void performLogout() {
        // Clears both auth tokens, auto-login and every app-lock setting before opening login, so
        // the next start does not restore the session.
        AppPrefs.setAuthAToken(this, "");
        AppPrefs.setAuthRToken(this, "");
        AppPrefs.setAutoLogin(this, "");
        AppPrefs.setAppLock(this, false);
        AppPrefs.setAppLockMode(this, false);
        AppPrefs.setAppLockPassword(this, (String)null);
        // The toast uses the user name read after the tokens are cleared, since CompanyStateStore
        // is not reset here.
        Toast.makeText(this, String.format(this.getString(R.string.logout_success_format), CompanyStateStore.getUserName()), Toast.LENGTH_SHORT).show();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        this.startActivity(loginIntent);
        this.finish();
    }
    
    private void onCompanyMenuClick(LinearLayout parentView, View view) {
        // The session-check flag is set first. The selector then opens from cached data, and
        // fetchCompanyState may show it again once fresh states arrive.
        this.setSessionCheckPending();
        showCompanySelector(view);

        fetchCompanyState(parentView);
    }

    private void onAppItemClick(int appId, int position) {
        // Both arguments come from the adapter callback, which passes appId in both positions.
        AppLauncher.launchApp(this, appId, position);
    }

    private void onBannerClick(View view) {
        // isWehagoV picks which of two landing pages opens in the browser.
        String url = AppConfig.isWehagoV ? "https://www.service-v.example/landing/ko/home/v/" : "https://www.service.example/landing/home/";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void onNoticeClick(View view) {
        Intent intent = new Intent(this, NoticeExpandListActivity.class);
        startActivity(intent);
    }

    private void onHelpDeskClick(View view) {
        // WT-membership users see a different toast text; both paths then request the help desk
        // URL.
        Toast.makeText(this, CompanyStateStore.isWtMembership() ?
                getString(R.string.drawer_move_to_help_desk_t) : getString(R.string.drawer_move_to_help_desk), Toast.LENGTH_SHORT).show();

        openHelpDesk();
    }

    /**
     * Non-cancelable alert; only the confirm button closes it, through dismissDialog.
     */
    private void showNotification(String textMessage) {
        String notification = getString(R.string.notification);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DZStorageActivity.this);
        alertDialog.setMessage(textMessage);
        alertDialog.setTitle(notification);
        alertDialog.setPositiveButton(getString(R.string.confirm_button), (dialog, which) -> dismissDialog(dialog, which));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void dismissInfoDialog(View view) {
        infoDialog.dismiss();
    }

    private void onPermissionDialogCancel(View view){
        // Closing the popup without opening settings counts as a refusal for storageListener.
        permissionDialog.dismiss();

        if(storageListener != null){
            storageListener.onFailure();
        }
    }

    private void openAppSettings(View view){
        permissionDialog.dismiss();

        // Opens the system app-details screen for this app's package so the user can grant
        // permissions by hand.
        Intent settingIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingIntent.setData(Uri.parse("package:com.jalvenix.android.wedrive"));
        startActivity(settingIntent);
    }

    /**
     * 클라우드 스토리지 액티비티 결과 처리 콜백
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on. A canceled capture or preview under codes 1, 3, 5
        // or 1004 deletes the last captured file.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("STORAGE ACTIVITY REQUEST CODE[" + requestCode + "], RESULT CODE[" + resultCode + "], DATA[" + data + "]");

        if (resultCode == Activity.RESULT_OK) {
            // Code 1 is a photo. The last captured path becomes an attachment marked "F" and goes
            // to the image preview for the current folder.
            if (requestCode == 1) {
                // 카메라 사진 촬영 결과
                AttachmentFile attachmentFile = new AttachmentFile();
                attachmentFile.FileURI = MediaCapture.getInstance().getLastFilePath();

                if (!TextUtils.isEmpty(attachmentFile.FileURI)) {
                    // The file name is the part after the last "/", so "/a/b/IMG_1.jpg" gives
                    // "IMG_1.jpg".
                    attachmentFile.org_file_name = attachmentFile.FileURI.substring(attachmentFile.FileURI.lastIndexOf("/") + 1);
                    attachmentFile.file_size = MediaUtils.fileSize(attachmentFile.FileURI);
                    attachmentFile.ObjectStorage = "F";
                }

                // The media scan makes the new capture visible to other apps before the preview
                // opens.
                MediaCapture.getInstance().scanMedia(this);
                Intent cameraIntent = new Intent(this, DZImagePreviewActivity.class);
                cameraIntent.putExtra("ATTACHMENT_FILE", (Parcelable) attachmentFile);
                cameraIntent.putExtra("DIRECTORY_KEY", directoryKey);
                cameraIntent.putExtra("DIRECTORY_NAME", directoryName);
                startActivityForResult(cameraIntent, 1004);
            } else if (requestCode == 5) {
                // 카메라 동영상 촬영 결과
                AttachmentFile attachmentFile = new AttachmentFile();
                attachmentFile.FileURI = MediaCapture.getInstance().getLastFilePath();

                if (!TextUtils.isEmpty(attachmentFile.FileURI)) {
                    attachmentFile.org_file_name = attachmentFile.FileURI.substring(attachmentFile.FileURI.lastIndexOf("/") + 1);
                    attachmentFile.file_size = MediaUtils.fileSize(attachmentFile.FileURI);
                    attachmentFile.ObjectStorage = "F";
                }

                MediaCapture.getInstance().scanMedia(this);
                Intent cameraIntent = new Intent(this, DZVideoPreviewActivity.class);
                cameraIntent.putExtra("ATTACHMENT_FILE", (Parcelable) attachmentFile);
                cameraIntent.putExtra("DIRECTORY_KEY", directoryKey);
                cameraIntent.putExtra("DIRECTORY_NAME", directoryName);
                startActivityForResult(cameraIntent, 1004);
            } else if (requestCode == 1004 || requestCode == 1006) {
                if (data == null) {
                    return;
                }

                if (data.getBooleanExtra("UPLOAD_COMPLETE", false)) {
                    onRefresh();
                }
            } else if (requestCode == 1018) {
                if (data == null) {
                    return;
                }

                Uri fileUri = data.getData();
                if (fileUri != null) {
                    // The picker URI is resolved to a file path. An empty path or a file that is
                    // not viewable shows the upload failure toast.
                    String filePath = FileUtils.getPath(this, fileUri);
                    new StringBuilder().append("파일 업로드 path[").append(filePath).append("]");

                    if (!TextUtils.isEmpty(filePath)) {
                        if (FileUtils.isViewableFile(filePath)) {
                            ArrayList<AttachmentFile> fileList = new ArrayList<>();
                            AttachmentFile attachmentFile = new AttachmentFile();

                            attachmentFile.FileURI = filePath;
                            attachmentFile.org_file_name = filePath.substring(filePath.lastIndexOf("/") + 1);
                            attachmentFile.file_size = MediaUtils.fileSize(filePath);
                            // file_size is a string; exactly "0" is rejected with a size-specific
                            // toast.
                            if (attachmentFile.file_size.equals("0")) {
                                Toast.makeText(this, getString(R.string.storage_file_upload_size_fail), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Names with forbidden characters are refused here, since the upload
                            // would carry the same name.
                            if (isInvalidName(attachmentFile.org_file_name)) {
                                showInfoPopup(getString(R.string.storage_file_info_name_validate));
                                return;
                            }

                            attachmentFile.ObjectStorage = "F";
                            fileList.add(attachmentFile);

                            // The list holds exactly one file at this point. The upload screen
                            // gets it along with the current directoryKey.
                            if (fileList.size() > 0) {
                                Intent intent = new Intent(this, DZFileTransmitActivity.class);
                                intent.putExtra("FILE_TRANSFER_MODE", "UPLOAD");
                                intent.putExtra("WE_DRIVE_FILE_ADD", true);
                                intent.putExtra("WE_DRIVE_FILE_LIST", fileList);
                                intent.putExtra("DIRECTORY_KEY", directoryKey);
                                startActivityForResult(intent, 1001);
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.storage_file_upload_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.storage_file_upload_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 1020) {
                if (data == null) {
                    return;
                }

                // Refreshes only when the returning screen reports FILE_DELETE=true.
                if (data.getBooleanExtra("FILE_DELETE", false)) {
                    onRefresh();
                }
            } else if (requestCode == 2100) {
                if (data == null) {
                    return;
                }

                // Settings asks for logout through a LOGOUT=true extra; its absence does nothing.
                if (data.hasExtra("LOGOUT") && data.getBooleanExtra("LOGOUT", false)) {
                    logout();
                }
            } else if (requestCode == 6000) {
                Logger.info("REQUEST_CODE_OCR_CAPTURE 들어옵니다.");
            } else if (requestCode == 1009) {
                if (data == null) {
                    return;
                }

                // The folder picker returns DIRECTORY_ITEM. The source keys go as a list string,
                // for example "[k1]" for one item from moveTargetKeys.
                DZWeDriveFileItem selectedDirectoryItem = data.getParcelableExtra("DIRECTORY_ITEM");
                if (selectedDirectoryItem == null) {
                    return;
                }

                moveFile(String.valueOf(moveTargetKeys), selectedDirectoryItem.fileUniqueKey);
            } else if (requestCode == 1010) {
                if (data == null) {
                    return;
                }

                DZWeDriveFileItem selectedDirectoryItem = data.getParcelableExtra("DIRECTORY_ITEM");
                if (selectedDirectoryItem == null) {
                    return;
                }

                // Same as the move branch, using copyTargetKeys and copyFile.
                copyFile(String.valueOf(copyTargetKeys), selectedDirectoryItem.fileUniqueKey);
            }
        } else if (requestCode == 1 || requestCode == 5 || requestCode == 3 || requestCode == 1004) {
            MediaCapture.getInstance().deleteLastFile();
        }
    }

    /**
     * 뒤로가기 처리
     */
    @Override
    public void onBackPressed() {
        // Order of handling: an open drawer closes first, then an expanded floating menu
        // collapses, and only then does the exit logic run.
        if (drawerOpened) {
            closeDrawer();
        } else if (floatingMenu.isExpanded()) {
            setDimOverlay(false);
            floatingMenu.collapse();
        } else {
            // If the application is not a DZWeDriveApplication, back does nothing at this level.
            if (getApplication() instanceof DZWeDriveApplication) {
                if (((DZWeDriveApplication) this.getApplication()).getActivityCount() == 1) {
                    // With only one activity left, the first press records the time and shows a
                    // toast. For example, a press at 10000 ms followed by one at 11500 ms is
                    // within 13000 ms and finishes; a second press at 14000 ms shows the toast
                    // again.
                    if (System.currentTimeMillis() > lastBackPressTime + 3000) {
                        lastBackPressTime = System.currentTimeMillis();
                        Toast.makeText(this, getString(R.string.app_finish_message), Toast.LENGTH_SHORT).show();
                    } else if (System.currentTimeMillis() <= lastBackPressTime + 3000) {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Dispatches on the menu's display text compared with string resources, so labels and
     * resources must match exactly; an unmatched name does nothing.
     */
    public void onBottomSheetMenuSelected(String menuName, DZWeDriveFileItem fileItem) {
        new StringBuilder().append("onBottomSheetMenu 들어옵니다. name[").append(menuName).append("]");

        if (menuName.equals(getString(R.string.swipe_sliding_menu_name_share_directory))) {
            Intent intent = new Intent(this, DZOrganizationListActivity.class);
            intent.putExtra("WE_DRIVE_FILE", (Parcelable) fileItem);
            startActivityForResult(intent, 1100);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_share_setting))) {
            Intent intent = new Intent(this, DZSharedSettingActivity.class);
            intent.putExtra("SHARED_MODE", "SHARED_WITH_OTHER");
            intent.putExtra("SHARED_SETTING_TYPE", "SETTING_TYPE_MODIFY");
            intent.putExtra("WE_DRIVE_TITLE", menuName);
            intent.putExtra("WE_DRIVE_FILE", (Parcelable) fileItem);
            startActivityForResult(intent, 1022);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_send))) {
            showShareChooser(fileItem, false);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_download))) {

            // Below Android 11, downloads need storage access first. UNDECIDED and DENIED return
            // here, and GRANTED falls through to the download below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Kept so the 1004 branch of onRequestPermissionsResult can download this item
                // once access is granted.
                pendingItem = fileItem;
                String[] plist = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                AgreementDialog dialog = AgreementDialog.Companion.newInstance(DialogScreen.OPTION, plist);
                
                switch (PermissionHelper.instance.checkPermission(this, plist)) {
                    case UNDECIDED:
                        dialog.setClickListener(view -> {
                            onWritePermissionResult(dialog, plist, view);
                        });

                        dialog.show(getSupportFragmentManager(), "");
                        return;

                    case DENIED:
                        showPermissionPopup(getString(R.string.need_storage_permission));
                        return;

                    default:
                        break;
                }
            }

            // The download screen gets one AttachmentFile carrying the display name and the unique
            // key used to fetch the file.
            ArrayList<AttachmentFile> fileList = new ArrayList<>();
            AttachmentFile attachmentFile = new AttachmentFile();

            attachmentFile.org_file_name = fileItem.fileName;
            attachmentFile.new_file_name = fileItem.fileUniqueKey;
            fileList.add(attachmentFile);

            Intent intent = new Intent(this, DZFileTransmitActivity.class);
            intent.putExtra("FILE_TRANSFER_MODE", "DOWNLOAD");
            intent.putExtra("WE_DRIVE_FILE_ADD", true);
            intent.putExtra("WE_DRIVE_FILE_LIST", fileList);
            startActivity(intent);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_rename))) {
            String renameText = fileItem.fileName;
            String extension = "";
            boolean hasExtension = false;

            // 파일명과 확장자 구분처리
            if (renameText.contains(".")) {
                extension = FileUtils.getExtension(renameText);
                renameText = renameText.substring(0, renameText.lastIndexOf("."));
                hasExtension = true;
            }

            // Names with an extension allow 200 characters and names without one allow 70. A
            // folder name without a dot gets 70.
            int maxLength = hasExtension ? 200 : 70;
            boolean finalHasExtension = hasExtension;
            String finalExtension = extension;
            inputDialog = new InputDialog(this, getString(R.string.storage_menu_rename), "",
                    "", maxLength, v -> onRenameCancel(v), v -> onRenameConfirm(finalHasExtension, finalExtension, fileItem, v), true, true, true, "", renameText);
            inputDialog.show();
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_delete))) {
            // Confirming sends the item to the waste basket through onDeleteConfirm; cancel only
            // closes the dialog.
            inputDialog = new InputDialog(this, getString(R.string.swipe_sliding_menu_name_delete),
                    String.format(getString(R.string.storage_file_delete_message), fileItem.fileName), "",
                    0, v -> onDeleteCancel(v), v -> onDeleteConfirm(fileItem, v), false);
            inputDialog.show();
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_favorite))) {
            ArrayList<String> uniqueKeys = new ArrayList<>();

            uniqueKeys.add(fileItem.fileUniqueKey);
            // Toggles by the item's current flag. The key is sent as a one-element list string
            // such as "[k1]".
            if (!fileItem.favorite) {
                registerFavorite(String.valueOf(uniqueKeys));
            } else {
                releaseFavorite(String.valueOf(uniqueKeys));
            }
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_move))) {
            // The list is reset to this single item, so the 1009 result moves exactly one file.
            if (moveTargetKeys != null) {
                moveTargetKeys.clear();
                moveTargetKeys.add(fileItem.fileUniqueKey);
            }

            Intent intent = new Intent(this, DZDirectoryListActivity.class);
            startActivityForResult(intent, 1009);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_copy))) {
            // The list is reset to this single item, so the 1010 result copies exactly one file.
            if (copyTargetKeys != null) {
                copyTargetKeys.clear();
                copyTargetKeys.add(fileItem.fileUniqueKey);
            }

            Intent intent = new Intent(this, DZDirectoryListActivity.class);
            startActivityForResult(intent, 1010);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_file_info))) {
            showFileInfo(fileItem.fileUniqueKey);
        } else if (menuName.equals(getString(R.string.swipe_sliding_menu_name_directory_info))) {
            showDirectoryInfo(fileItem);
        }
    }


    /**
     * 회사 상태 목록 반환 처리 (현재 회사가 첫번째)
     */
    public ArrayList<DeployedCompanyState> getCompanyStates(String currentCompanyName) {
        // Builds the selector list with the current company first, then every other company in the
        // state map.
        ArrayList<DeployedCompanyState> companyStates = new ArrayList<>();
        DeployedCompanyState currentCompanyState = CompanyStateStore.companyStateMap.get(currentCompanyName);

        // A current company missing from the map means the cached state is unusable. The app
        // restarts at the splash screen, and the null return reaches setCompanyList.
        if (currentCompanyState == null) {
            Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
            AppLauncher.restartToSplash(this);
            return null;
        }

        companyStates.add(currentCompanyState);
        if (CompanyStateStore.companyStateMap != null && CompanyStateStore.companyStateMap.size() > 0) {
            for (String key : CompanyStateStore.companyStateMap.keySet()) {
                new StringBuilder().append("회사 key : ").append(key).append(", 회사 정보 : ").append(CompanyStateStore.companyStateMap.get(key));
                // The current company is skipped because it is already first, and null map values
                // are left out.
                if (!key.equals(currentCompanyName)) {
                    DeployedCompanyState deployedCompanyState = CompanyStateStore.companyStateMap.get(key);
                    if (deployedCompanyState != null) {
                        new StringBuilder().append("회사 이름 : ").append(deployedCompanyState.company_name_kr);
                        companyStates.add(deployedCompanyState);
                    }
                }
            }
        }

        return companyStates;
    }

}
