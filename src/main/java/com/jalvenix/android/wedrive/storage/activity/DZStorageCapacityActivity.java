/*
 * Shows how much storage the user has used, split by file category, and lets the user empty the
 * waste basket. Opening the screen shows a loading dialog and requests a login token. When that
 * response has an entry for the current company code, a session id is stored, and the quota and
 * the waste-basket list are fetched with it. Every request goes through FileShareRequest.send with
 * the same service name and path, and only the trailing request label differs. The quota response
 * fills the total text and rebuilds a six-segment usage bar. The list response sets a flag that
 * decides whether the empty-basket dialog can open, and emptying the basket refetches both when
 * the expected result code comes back.
 */
package com.jalvenix.android.wedrive.storage.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;
import com.jalvenix.android.wedrive.common.component.view.DzCommonTitleBar;
import com.jalvenix.android.wedrive.common.component.view.DzTextView;
import com.jalvenix.android.wedrive.storage.model.DZUserSpace;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileList;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.helper.DebouncedClickListener;
import app.net.request.FileShareRequest;
import app.prefs.CompanyStateStore;
import app.ui2.InputDialog;
import format.FileSizeFormatter;

public class DZStorageCapacityActivity extends DZBaseActivity
{
    /**
     * Kept in a field so the cancel and confirm callbacks created in onCreate can dismiss the same
     * dialog instance that the click opened.
     */
    private InputDialog wasteBasketDialog;
    /**
     * Horizontal container for the usage bar; drawUsageBar replaces all of its children on every
     * quota response.
     */
    private LinearLayout barGraphLayout;
    private DzTextView userQuotaText;
    /**
     * Stays false, so the empty button only shows a toast, until a list response arrives with at
     * least one item; failed list requests leave it unchanged.
     */
    private boolean hasWasteItems = false;

    /**
     * Failure path for quota loading only: it logs, hides the dialog, toasts and closes the
     * screen, while waste-basket failures leave the screen open.
     */
    private void showLoadError(String logMessage)
    {
        Logger.info(logMessage);
        hideLoading();
        Toast.makeText(this, getString(R.string.storage_quota_loading_fail), Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onBackClicked(View view)
    {
        finish();
    }

    /**
     * Fetches per-category usage with the stored session id, then updates the total text and the
     * bar; without a session id it first goes through requestLoginToken, which calls this method
     * again after storing one.
     */
    private void loadUserSpace()
    {
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId()))
        {
            requestLoginToken();
        }
        else
        {
            try
            {
                FileShareRequest request = new FileShareRequest(this);
                request.setTokenId(CompanyStateStore.getSessionId());
                request.setUserNumber(CompanyStateStore.getPushToken());
                request.setCompanyNumber(CompanyStateStore.getCurrentCompanyCode());
                request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback()
                {
                    @Override
                    public void onSuccess(Object object) throws JSONException
                    {
                        Logger.info("USER CATEGORY SPACE RESPONSE[" + object + "]");

                        // The dialog is hidden before parsing, so it closes even when the body is
                        // null, empty or malformed.
                        hideLoading();

                        if (object == null)
                        {
                            return;
                        }

                        try
                        {
                            JSONObject response = new JSONObject(object.toString());
                            // A missing resultList makes getJSONArray throw JSONException, which
                            // is handled below; an empty array returns and leaves the views as
                            // they were.
                            JSONArray resultList = response.getJSONArray("resultList");

                            if (resultList == null || resultList.length() < 1)
                            {
                                return;
                            }

                            // Only the first result element is mapped, via Gson, into the
                            // per-category byte counts.
                            DZUserSpace userSpace = new Gson().fromJson(resultList.getJSONObject(0).toString(), DZUserSpace.class);
                            String usedSpace = FileSizeFormatter.format(userSpace.used);

                            // If the formatter returns an empty string, the previous total text
                            // stays in place.
                            if (!TextUtils.isEmpty(usedSpace))
                            {
                                userQuotaText.setText(usedSpace);
                            }

                            drawUsageBar(userSpace);
                        }
                        catch (JSONException exception)
                        {
                            Logger.info("JSONException");
                            hideLoading();
                        }
                        catch (NullPointerException exception)
                        {
                            Logger.info("NullPointerException");
                            hideLoading();
                        }
                        catch (Exception exception)
                        {
                            Logger.info("Exception");
                            hideLoading();
                        }
                    }

                    @Override
                    public void error(Object object) throws JSONException
                    {
                        // A server error for the quota closes the screen through showLoadError.
                        showLoadError("USER CATEGORY SPACE ERROR[" + object + "]");
                    }
                }, "USER_CATEGORY_SPACE", "");
            }
            catch (IOException exception)
            {
                // Failures while building or sending the request also close the screen.
                showLoadError("IOException");
            }
            catch (JSONException exception)
            {
                showLoadError("JSONException");
            }
            catch (NullPointerException exception)
            {
                showLoadError("NullPointerException");
            }
            catch (Exception exception)
            {
                showLoadError("Exception");
            }
        }
    }

    /**
     * Asks the server to empty the waste basket with the session id alone, then refreshes the
     * quota and the list on the expected result code.
     */
    private void emptyWasteBasket()
    {
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId()))
        {
            requestLoginToken();
        }
        else
        {
            // This flow shows its own loading dialog, which every callback and catch branch below
            // hides again.
            showLoadingDialog(this, getString(R.string.waste_basket_empty_loading));

            try
            {
                FileShareRequest request = new FileShareRequest(this);
                request.setTokenId(CompanyStateStore.getSessionId());
                request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback()
                {
                    @Override
                    public void onSuccess(Object object)
                    {
                        Logger.info("WASTE BASKET EMPTY SUCCESS RESPONSE[" + object + "]");

                        hideLoading();

                        if (object == null)
                        {
                            return;
                        }

                        try
                        {
                            JSONObject response = new JSONObject(object.toString());
                            String resultCode = response.getString("resultCode");

                            // The refresh runs only for the literal code "0000"; any other code
                            // just leaves the dialog hidden with no message.
                            if (resultCode.equals("0000"))
                            {
                                // Both refreshes reuse the stored session id, so the bar and the
                                // hasWasteItems flag reflect the basket after emptying.
                                loadUserSpace();
                                fetchWasteBasketList();
                            }
                        }
                        catch (JSONException exception)
                        {
                            Logger.info("JSONException");
                        }
                        catch (NullPointerException exception)
                        {
                            Logger.info("NullPointerException");
                        }
                        catch (Exception exception)
                        {
                            Logger.info("Exception");
                        }
                    }

                    @Override
                    public void error(Object object)
                    {
                        Logger.info("WASTE BASKET EMPTY ERROR RESPONSE[" + object + "]");

                        // An error response keeps the screen open and only shows a toast.
                        Toast.makeText(DZStorageCapacityActivity.this, getString(R.string.storage_waste_basket_empty_fail), Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                }, "WASTE_BASKET_EMPTY", "");
            }
            catch (IOException exception)
            {
                // Exceptions while sending are handled like an error response: hide the dialog,
                // show the same toast and keep the screen open.
                Logger.info("IOException");
                hideLoading();
                Toast.makeText(this, getString(R.string.storage_waste_basket_empty_fail), Toast.LENGTH_SHORT).show();
            }
            catch (JSONException exception)
            {
                Logger.info("JSONException");
                hideLoading();
                Toast.makeText(this, getString(R.string.storage_waste_basket_empty_fail), Toast.LENGTH_SHORT).show();
            }
            catch (NullPointerException exception)
            {
                Logger.info("NullPointerException");
                hideLoading();
                Toast.makeText(this, getString(R.string.storage_waste_basket_empty_fail), Toast.LENGTH_SHORT).show();
            }
            catch (Exception exception)
            {
                Logger.info("Exception");
                hideLoading();
                Toast.makeText(this, getString(R.string.storage_waste_basket_empty_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the waste-basket listing only to set hasWasteItems; it neither shows nor hides the
     * loading dialog.
     */
    private void fetchWasteBasketList()
    {
        if (TextUtils.isEmpty(CompanyStateStore.getSessionId()))
        {
            requestLoginToken();
        }
        else
        {
            try
            {
                FileShareRequest request = new FileShareRequest(this);
                request.setTokenId(CompanyStateStore.getSessionId());
                request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback()
                {
                    @Override
                    public void onSuccess(Object object) throws JSONException
                    {
                        Logger.info("WASTE BASKET LIST RESPONSE SUCCESS[" + object + "]");

                        if (object == null)
                        {
                            return;
                        }

                        try
                        {
                            // The whole body is mapped with Gson into DZWeDriveFileList, unlike
                            // the other responses, which are read through JSONObject.
                            DZWeDriveFileList weDriveFileList = new Gson().fromJson(object.toString(), DZWeDriveFileList.class);

                            if (weDriveFileList.resultList == null)
                            {
                                return;
                            }

                            // The flag is reset before the size check, so a refresh after emptying
                            // turns it back to false when the list comes back empty.
                            hasWasteItems = false;

                            if (weDriveFileList.resultList.size() > 0)
                            {
                                hasWasteItems = true;
                            }
                        }
                        catch (NullPointerException exception)
                        {
                            Logger.info("NullPointerException");
                        }
                        catch (Exception exception)
                        {
                            Logger.info("Exception");
                        }
                    }

                    @Override
                    public void error(Object object) throws JSONException
                    {
                        // Errors are only logged, and hasWasteItems keeps its previous value.
                        Logger.info("WASTE BASKET LIST RESPONSE ERROR[" + object + "]");
                    }
                }, "WASTE_BASKET_LIST", "");

            }
            catch (IOException exception)
            {
                Logger.info("IOException");
            }
            catch (JSONException exception)
            {
                Logger.info("JSONException");
            }
            catch (NullPointerException exception)
            {
                Logger.info("NullPointerException");
            }
            catch (Exception exception)
            {
                Logger.info("Exception");
            }
        }
    }

    /**
     * Gets an object-storage session using the auth token and the cached user id instead of the
     * session id, so it works when no session exists yet. On success it stores the session and
     * starts the quota and list requests.
     */
    private void requestLoginToken()
    {
        try
        {
            FileShareRequest request = new FileShareRequest(this);
            request.setTokenId(CompanyStateStore.getAuthRToken());
            request.setPortalId(CompanyStateStore.getCachedUserId());
            request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback()
            {
                @Override
                public void onSuccess(Object object)
                {
                    Logger.info("WE DRIVE LOGIN TOKEN[" + object + "]");

                    if (object == null)
                    {
                        return;
                    }

                    try
                    {
                        JSONObject response = new JSONObject(object.toString());
                        JSONArray resultList = response.getJSONArray("resultList");

                        // An empty list hides the dialog opened in onCreate, because no follow-up
                        // request will hide it.
                        if (resultList == null || resultList.length() < 1)
                        {
                            hideLoading();
                            return;
                        }

                        JSONObject resultItem = resultList.getJSONObject(0);
                        // Each key of the first result item is compared with the current company
                        // code; the value under the matching key holds objectTokenId.
                        Iterator<String> iterator = resultItem.keys();

                        while (iterator.hasNext())
                        {
                            String key = iterator.next();

                            if (CompanyStateStore.getCurrentCompanyCode().equals(key))
                            {
                                // Session token is the company's object token id joined with the auth token
                                String objectTokenId = resultItem.getJSONObject(key).optString("objectTokenId");
                                // For example, objectTokenId "abc" and auth token "xyz" give the
                                // session id "abc@@xyz"; optString yields "" when the field is
                                // absent, giving "@@xyz".
                                String sessionId = objectTokenId + "@@" + CompanyStateStore.getAuthRToken();

                                Logger.info("KEY[" + key + "] OBJECT TOKEN ID[" + sessionId + "]");
                                CompanyStateStore.setSessionId(sessionId);

                                // loadUserSpace hides the loading dialog when its response
                                // arrives, so that dialog stays up until the quota returns.
                                loadUserSpace();
                                fetchWasteBasketList();
                                // The scan stops at the first matching key.
                                return;
                            }
                        }
                        // With no key for the current company, the dialog is hidden and the screen
                        // keeps its layout defaults.
                        hideLoading();
                    }
                    catch (JSONException exception)
                    {
                        Logger.info("JSONException");
                        hideLoading();
                    }
                    catch (NullPointerException exception)
                    {
                        Logger.info("NullPointerException");
                        hideLoading();
                    }
                    catch (Exception exception)
                    {
                        Logger.info("Exception");
                        hideLoading();
                    }
                }

                @Override
                public void error(Object object) throws JSONException
                {
                    Logger.info("WE DRIVE LOGIN ERROR[" + object + "]");

                    // A login error toasts but does not close the screen.
                    Toast.makeText(DZStorageCapacityActivity.this, getString(R.string.storage_auth_token_fail), Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }, "LOGIN", "");

        }
        catch (IOException exception)
        {
            // Exceptions while building or sending the login request are only logged.
            Logger.info("IOException");
        }
        catch (JSONException exception)
        {
            Logger.info("JSONException");
        }
        catch (NullPointerException exception)
        {
            Logger.info("NullPointerException");
        }
        catch (Exception exception)
        {
            Logger.info("Exception");
        }
    }

    /**
     * Rebuilds the per-category size labels and the usage bar from one quota record; a null record
     * leaves everything unchanged.
     */
    private void drawUsageBar(DZUserSpace userSpace)
    {
        if (userSpace == null)
        {
            return;
        }

        // A zero total is replaced by 1 so the divisions below never divide by zero.
        float totalUsed = userSpace.used == 0 ? 1 : (float) userSpace.used;
        // Each weight is a percentage of total used, e.g. used 200 and officeUsed 50 give 25.
        // LinearLayout shares width by each weight over the sum of all weights, so the segments
        // stay proportional to each other even if the categories do not add up to used.
        float documentWeight = (float) userSpace.officeUsed / totalUsed * 100;
        float imageWeight = (float) userSpace.imageUsed / totalUsed * 100;
        float videoWeight = (float) userSpace.videoUsed / totalUsed * 100;
        float audioWeight = (float) userSpace.audioUsed / totalUsed * 100;
        float etcWeight = (float) userSpace.etcUsed / totalUsed * 100;
        float wasteWeight = (float) userSpace.wasteUsed / totalUsed * 100;

        DzTextView documentTextView = findViewById(R.id.storage_capacity_used_document);
        DzTextView imageTextView = findViewById(R.id.storage_capacity_used_image);
        DzTextView videoTextView = findViewById(R.id.storage_capacity_used_video);
        DzTextView audioTextView = findViewById(R.id.storage_capacity_used_audio);
        DzTextView etcTextView = findViewById(R.id.storage_capacity_used_etc);
        DzTextView wasteBasketTextView = findViewById(R.id.storage_capacity_used_waste_basket);

        documentTextView.setText(FileSizeFormatter.format(userSpace.officeUsed));
        imageTextView.setText(FileSizeFormatter.format(userSpace.imageUsed));
        videoTextView.setText(FileSizeFormatter.format(userSpace.videoUsed));
        audioTextView.setText(FileSizeFormatter.format(userSpace.audioUsed));
        etcTextView.setText(FileSizeFormatter.format(userSpace.etcUsed));
        wasteBasketTextView.setText(FileSizeFormatter.format(userSpace.wasteUsed));

        // A 2dp gap converted to pixels for the current screen density.
        int marginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        // The old segments are removed so a refresh after emptying the basket does not append a
        // second bar.
        barGraphLayout.removeAllViews();

        View documentView = new View(this);
        documentView.setBackgroundColor(Color.parseColor("#B576F5"));
        // A width of 0 with a weight lets the layout assign the width from the weight alone.
        LinearLayout.LayoutParams documentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, documentWeight);
        // The right gap is added only after a non-zero segment, so empty categories leave no stray
        // gaps.
        documentParams.setMargins(0, 0, documentWeight == 0 ? 0 : marginWidth, 0);
        documentView.setLayoutParams(documentParams);
        barGraphLayout.addView(documentView);

        View imageView = new View(this);
        imageView.setBackgroundColor(Color.parseColor("#53ABFE"));
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, imageWeight);
        imageParams.setMargins(0, 0, imageWeight == 0 ? 0 : marginWidth, 0);
        imageView.setLayoutParams(imageParams);
        barGraphLayout.addView(imageView);

        View videoView = new View(this);
        videoView.setBackgroundColor(Color.parseColor("#5FDA9F"));
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, videoWeight);
        videoParams.setMargins(0, 0, videoWeight == 0 ? 0 : marginWidth, 0);
        videoView.setLayoutParams(videoParams);
        barGraphLayout.addView(videoView);

        View audioView = new View(this);
        audioView.setBackgroundColor(Color.parseColor("#FFE748"));
        LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, audioWeight);
        audioParams.setMargins(0, 0, audioWeight == 0 ? 0 : marginWidth, 0);
        audioView.setLayoutParams(audioParams);
        barGraphLayout.addView(audioView);

        View etcView = new View(this);
        etcView.setBackgroundColor(Color.parseColor("#FFA454"));
        LinearLayout.LayoutParams etcParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, etcWeight);
        etcParams.setMargins(0, 0, etcWeight == 0 ? 0 : marginWidth, 0);
        etcView.setLayoutParams(etcParams);
        barGraphLayout.addView(etcView);

        // The waste-basket segment is added last and gets no right margin.
        View wasteBasketView = new View(this);
        wasteBasketView.setBackgroundColor(Color.parseColor("#DDDDDD"));
        LinearLayout.LayoutParams wasteBasketParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, wasteWeight);
        wasteBasketView.setLayoutParams(wasteBasketParams);
        barGraphLayout.addView(wasteBasketView);
    }

    /**
     * Wires the back button and the empty-basket button, then shows the loading dialog and
     * requests a login token.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_storage_capacity);

        DzCommonTitleBar titleBar = findViewById(R.id.storage_capacity_title_bar);
        // Back only finishes the activity; no request in flight is cancelled.
        titleBar.findViewById(R.id.btn_left).setOnClickListener(view -> onBackClicked(view));

        barGraphLayout = findViewById(R.id.storage_capacity_bar_graph_layout);
        userQuotaText = findViewById(R.id.storage_capacity_user_quota);

        DzTextView wasteBasketTextView = findViewById(R.id.storage_capacity_waste_basket_empty);
        wasteBasketTextView.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View view)
            {
                // Uses the flag from the most recent list response; before the first response
                // arrives it is false, so only the toast shows.
                if (!hasWasteItems)
                {
                    Toast.makeText(DZStorageCapacityActivity.this, getString(R.string.storage_waste_basket_empty_message), Toast.LENGTH_SHORT).show();
                    return;
                }

                wasteBasketDialog = new InputDialog(DZStorageCapacityActivity.this, getString(R.string.storage_waste_basket_empty),
                        getString(R.string.storage_waste_basket_empty_content), "", 0, view1 -> onCancelClicked(view1), view1 -> onConfirmClicked(view1), false);
                wasteBasketDialog.show();
            }

            private void onCancelClicked(View view)
            {
                wasteBasketDialog.dismiss();
            }

            private void onConfirmClicked(View view)
            {
                // The request runs asynchronously, and the dialog is dismissed at once without
                // waiting for the result.
                emptyWasteBasket();

                wasteBasketDialog.dismiss();
            }
        });

        // This dialog is hidden by the login-token callbacks or, after a session is stored, by the
        // quota callbacks.
        showLoadingDialog(this, getString(R.string.storage_quota_loading));
        // A new login token is requested on every open, even when a session id is already stored.
        requestLoginToken();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
