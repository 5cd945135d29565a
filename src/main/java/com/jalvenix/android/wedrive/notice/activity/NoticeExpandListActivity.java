/*
 * Shows the company's notices as an expandable list. On creation it builds an empty adapter, posts
 * a list request and, on success, swaps in the parsed items plus one trailing placeholder and
 * attaches the adapter. Clicking a row posts a detail request, and the adapter stores the parsed
 * content for that row's position; expanding a row scrolls it to the top, and clicking an
 * attachment opens it as a file. A notice number passed in the launch extras is selected once the
 * list arrives, and the empty layout replaces the list only when a successful response holds no
 * notices.
 */
package com.jalvenix.android.wedrive.notice.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.notice.data.NoticeAttachment;
import com.jalvenix.android.wedrive.notice.data.NoticeContent;
import com.jalvenix.android.wedrive.notice.data.NoticeList;
import com.jalvenix.android.wedrive.notice.data.NoticeListItem;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import adapter.NoticeExpandAdapter;

import listener.NoticeAttachmentListener;
import listener.NoticeItemListener;

import app.config.Logger;

import app.callback4.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.CompanyStateStore;

import app.request2.EmployeeListRequest;
import app.request2.NoticeRequest;

public class NoticeExpandListActivity extends DZBaseActivity {
    private RecyclerView recyclerView;
    private NoticeExpandAdapter adapter;
    private NoticeList noticeList;
    /**
     * Starts true and is not changed in this class, so every successful list load sets the adapter
     * on the RecyclerView.
     */
    private boolean recyclerAttached = true;
    private LinearLayout emptyLayout;
    private Context context;
    /**
     * Notice number to select after loading. It is -1 when the launch intent has no extras, and 0
     * when extras exist but lack the NOTICE_SELECTED key.
     */
    private int selectedNoticeNo = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        context = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            selectedNoticeNo = bundle.getInt("NOTICE_SELECTED", 0);

        Logger.info("NoticeExpandList / mNoticeNo = " + selectedNoticeNo);

        DzCommonTitleBar cb = findViewById(R.id.notice_list_title_bar);
        cb.setTitle(getString(R.string.notice_list_title));
        cb.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.notice_list_recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // With change animations off, notifyItemChanged rebinds a row in place instead of
        // cross-fading the old and new views.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        emptyLayout = findViewById(R.id.notice_list_empty_layout);

        // Gives the adapter an empty list before the response arrives; the adapter is not attached
        // to the RecyclerView until the first successful load.
        noticeList = new NoticeList();
        noticeList.noticeList = new ArrayList<>();

        adapter = new NoticeExpandAdapter(this, noticeList.noticeList);
        adapter.setItemListener(new NoticeItemListener() {
            @Override
            public void onExpanded(int position, int rowCount) {
                // new Handler() binds to the main looper because onCreate runs on the main thread.
                // After 200 ms the expanded row is scrolled so that its top sits at the list's top
                // (offset 0).
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((LinearLayoutManager)recyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(position, 0);
                    }
                }, 200);
            }

            @Override
            public void onCollapsed(int position, int rowCount) {
            }

            @Override
            public void onItemClick(int position, NoticeListItem item) {
                // position is the row's adapter index at click time, and the detail response is
                // later stored at that same index.
                requestNoticeDetail(position, item);
            }

            @Override
            public void onItemLongClick(int position, NoticeListItem item) {
            }

        });

        adapter.setAttachmentListener(new NoticeAttachmentListener() {
            @Override
            public void onAttachmentClick(View view, NoticeAttachment attachment) {
                // Builds a file item from the attachment. file_path serves as the unique key, the
                // integer size becomes a string (2048 becomes "2048"), and the current company
                // code becomes the bizId.
                final DZWeDriveFileItem file = new DZWeDriveFileItem();
                file.fileName = attachment.file_name;
                file.fileUniqueKey = attachment.file_path;
                file.size = String.valueOf(attachment.file_size);
                file.bizId = CompanyStateStore.getCurrentCompanyCode();

                openFile(file, "ACCESS_TYPE_NORMAL", true);
            }
        });

        requestNoticeList();
    }

    @Override
    protected void onDestroy() {
        // A response that arrives after this finds a null adapter, and the success callback only
        // logs the resulting exception.
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
    }

    private void requestNoticeList() {

        try {
            EmployeeListRequest request = new EmployeeListRequest(this);
            // The user number is filled from the stored push token; the company and employee come
            // from the current selection.
            request.setUserNo(CompanyStateStore.getPushToken());
            request.setCompanyNo(CompanyStateStore.getCurrentCompanyCode());
            request.setEmployeeNo(CompanyStateStore.getSelectedEmployeeNo());

            // Paging values are sent as strings: offset 0, primaryCnt 10, cnt 100.
            request.setOffset("0");
            request.setPrimaryCnt("10");
            request.setCnt("100");
            request.send("POST", "/common/companynotice/getallnotice",
                request.getValues(), new ApiCallback() {

                @Override
                public void onSuccess(Object body) throws JSONException {
                    if (body != null) {
                        try {
                            JSONObject resultData = new JSONObject(body.toString());
                            // The payload sits under resultData. If that value is missing or is
                            // not an object, optJSONObject returns null and the response is
                            // ignored.
                            JSONObject jsonData = resultData.optJSONObject("resultData");

                            if (jsonData != null) {
                                // Gson maps JSON keys onto NoticeList fields by name and replaces
                                // the list object created in onCreate.
                                noticeList = new Gson().fromJson(jsonData.toString(), NoticeList.class);

                                // A missing noticeList key returns here, before the adapter is set
                                // or the empty view is updated.
                                if (noticeList.noticeList == null)
                                    return;

                                // Trailing placeholder item after the real notices
                                if (noticeList.noticeList.size() > 0) {
                                    NoticeListItem item = new NoticeListItem();
                                    item.isEmpty = true;
                                    noticeList.noticeList.add(item);
                                }

                                adapter.setData(noticeList.noticeList);
                                if (recyclerAttached == true) {
                                    recyclerView.setAdapter(adapter);
                                }

                                updateEmptyView(noticeList.noticeList.size());

                                // Linear search for the first item whose notice_no equals the
                                // requested number; the adapter is given that index. The
                                // placeholder's notice_no is the int default 0.
                                if (selectedNoticeNo != -1 && noticeList.noticeList.size() > 0) {
                                    for (int i = 0; i < noticeList.noticeList.size(); i++) {
                                        if (selectedNoticeNo == noticeList.noticeList.get(i).notice_no) {
                                            adapter.selectPosition(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Parse and other failures are only logged, so the list already on
                            // screen stays unchanged.
                            Logger.info("JSONException");
                        } catch (NullPointerException e) {
                            Logger.info("NullPointerException");
                        } catch (Exception e) {
                            Logger.info("Exception");
                        }
                    }
                }

                @Override
                public void error(Object body) throws JSONException {
                    Logger.info("ERROR[" + body.toString() + "]");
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

    /**
     * Fetches one notice's full content using the row item's notice and company numbers plus the
     * selected organization. Each click sends a new request.
     */
    private void requestNoticeDetail(final int position, final NoticeListItem item) {

        try {
            // context holds this activity, set in onCreate, so the cast always succeeds.
            NoticeRequest request = new NoticeRequest((Activity) context);

            request.setNoticeNo(String.valueOf(item.notice_no));
            request.setCompanyNo(String.valueOf(item.company_no));
            request.setUserNo(CompanyStateStore.getPushToken());
            request.setOrgNo(CompanyStateStore.getSelectedOrganizationNo());
            request.send("POST", "/common/companynotice/getcompanynoticedetail",
                request.getValues(), new ApiCallback() {

                @Override
                public void onSuccess(Object body) throws JSONException {
                    Logger.info("TX_NOTICE_DETAIL_REQUEST SUCCESS[" + body.toString() + "]");
                    try {
                        JSONObject resultData = new JSONObject(body.toString());
                        JSONObject jsonData = resultData.optJSONObject("resultData");

                        if (jsonData != null) {
                            NoticeContent content = new Gson().fromJson(jsonData.toString(), NoticeContent.class);
                            // Stored on the row at the position captured when it was clicked.
                            adapter.setContent(position, content);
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
                public void error(Object body) throws JSONException {
                    Logger.info("TX_NOTICE_DETAIL_REQUEST ERROR[" + body.toString() + "]");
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

    /**
     * Count 0 hides the list and shows the empty layout, and any other count does the reverse. The
     * count includes the trailing placeholder, so one real notice gives 2.
     */
    private void updateEmptyView(int count) {

        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
}
