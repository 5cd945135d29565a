/*
 * Routes incoming intents without setting any layout and then finishes. For a VIEW link, it splits
 * the query into key/value pairs: a qrcodeinit type opens the main screen on result 200 or native
 * login otherwise, and any other link forwards its keys and tokens to the splash screen. For SEND
 * and SEND_MULTIPLE shares, it copies each shared content URI into the cache and passes the
 * resulting paths on, either to the folder picker when an auto-login session exists or to the
 * splash screen.
 */
package com.jalvenix.android.wedrive.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.file.FileUtils;

import com.jalvenix.android.wedrive.application.DZWeDriveApplication;
import com.jalvenix.android.wedrive.intro.SplashActivity;
import com.jalvenix.android.wedrive.login.activity.NativeLoginActivity;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.prefs.AppPrefs;

import app.config.Logger;

@SuppressWarnings("unused")
public class WEDRIVEActivity extends Activity {

    /**
     * Splits the raw encoded query on '&' and each piece at its first '=', so values keep any
     * later '=' and stay percent-encoded. Pieces without '=' are logged and dropped, and a
     * repeated key keeps its last value. For example, "a=1&b=x=y&c" gives {a=1, b=x=y}.
     */
    @NonNull
    private static Map<String, String> parseQueryParameters(@NonNull String uri)
    {
        HashMap<String, String> results = new HashMap<>();
        String[] parameters = uri.split("&");
        for (String parameter : parameters)
        {
            int idx = parameter.indexOf("=");
            if (idx != -1)
                results.put(parameter.substring(0, idx), parameter.substring(idx + 1));
            else
                Logger.info("ParametersParseError uri[" + uri + "]");
        }
        return results;
    }

    /**
     * Maps the link's key names (mPORTAL_ID, mHASH_KEY, cno and so on) onto the extra names passed
     * to SplashActivity, and a key missing from the link gives a null extra. The flags bring the
     * splash screen to the top of a new or existing task.
     */
    private void startSplashWithParameters(Map<String, String> parameterMap)
    {
        Intent splashIntent = new Intent(WEDRIVEActivity.this, SplashActivity.class);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashIntent.putExtra("PORTAL_ID", parameterMap.get("mPORTAL_ID"));
        splashIntent.putExtra("HASH_KEY", parameterMap.get("mHASH_KEY"));
        splashIntent.putExtra("AUTH_R_TOKEN", parameterMap.get("mAuth_r_token"));
        splashIntent.putExtra("AUTH_A_TOKEN", parameterMap.get("mAuth_a_token"));
        splashIntent.putExtra("COMPANY_NO", parameterMap.get("cno"));
        startActivity(splashIntent);
        finish();
    }

    /**
     * 공유된 파일의 경로를 모아 스플래시 또는 폴더 선택 화면으로 넘긴다.
     */
    private void handleShareIntent(Intent intent, String action)
    {
        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();
        String type = intent.getType();
        // If the action, the extras or the MIME type is missing, handling ends without starting
        // anything.
        if (null == action || null == bundle || null == type)
            return;

        Intent splashIntent = new Intent(WEDRIVEActivity.this, SplashActivity.class);

        // The folder picker replaces the splash target only when auto-login is "true", an access
        // token is stored and the application context exists, and in every other case the user
        // goes through the splash screen first.
        if (AppPrefs.getAutoLogin(WEDRIVEActivity.this).equals("true") &&
            !TextUtils.isEmpty(AppPrefs.getAuthAToken(WEDRIVEActivity.this)))
        {
            if (null != DZWeDriveApplication.getAppContext())
            {
                Logger.info("폴더 선택하러 가봅시다.");
                splashIntent = new Intent(WEDRIVEActivity.this, DZDirectoryListActivity.class);
            }
        }

        splashIntent.putExtra("SHARE_WE_DRIVE", true);
        if(Intent.ACTION_SEND.equals(action)) {
            Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);
            if(null != uri)
            {
                // The shared content is copied into the app cache, and the path of that copy is
                // passed on instead of the URI.
                String pathString = FileUtils.copyContentToCache(WEDRIVEActivity.this, uri);
                splashIntent.putExtra("SHARE_IMAGE_PATH", pathString);
                startActivity(splashIntent);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action))
        {
            Logger.info("ACTION_SEND_MULTIPLE 들어옵니다.");
            ArrayList<Uri> uriList = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
            if (null != uriList) {
                ArrayList<String> filePathList = new ArrayList<>();
                // Empty paths from failed copies are skipped, and if no copy succeeds nothing is
                // started.
                for (Uri uri : uriList) {
                    String pathString = FileUtils.copyContentToCache(WEDRIVEActivity.this, uri);
                    Logger.info("파일 다중 선택 path[" + pathString + "]");
                    if (!TextUtils.isEmpty(pathString)) {
                        filePathList.add(pathString);
                    }
                }
                if (filePathList.size() > 0) {
                    splashIntent.putStringArrayListExtra("SHARE_IMAGE_PATH_LIST", filePathList);
                    startActivity(splashIntent);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();

            if (null != uri)
            {
                String schemeSpecificPart = uri.getEncodedSchemeSpecificPart();
                String query = uri.getEncodedQuery();

                Logger.info("URI ENCODE SCHEME SPECIFIC PART[" + schemeSpecificPart + "]");
                Logger.info("URI ENCODE QUERY[" + query + "]");

                if (null != query)
                {
                    Map<String, String> parametersMap = parseQueryParameters(query);
                    Set<String> parameterKeySet = parametersMap.keySet();
                    for (String key : parameterKeySet)
                        Logger.info("key[" + key + "], value[" + parametersMap.get(key) + "]");

                    if (parametersMap.containsKey("type") && parametersMap.get("type").equals("qrcodeinit"))
                    {
                        String result = parametersMap.get("result");
                        // A missing result is switched on as an empty string, so it takes the
                        // default login route instead of throwing on a null switch value.
                        switch (null == result ? "" : result)
                        {
                            case "200":
                                // Result 200 turns auto-login on before opening the main screen,
                                // and the zero-duration transition shows no animation.
                                AppPrefs.setAutoLogin(WEDRIVEActivity.this, "true");
                                startActivity(new Intent(WEDRIVEActivity.this, DZWeDriveActivity.class));
                                overridePendingTransition(0, 0);
                                finish();
                                break;

                            case "error":
                            default:
                                startActivity(new Intent(WEDRIVEActivity.this, NativeLoginActivity.class));
                                overridePendingTransition(0, 0);
                                finish();
                                break;
                        }
                    }
                    else
                        startSplashWithParameters(parametersMap);
                }
            }
        }
        else if (Intent.ACTION_SEND.equals(action))
            handleShareIntent(intent, action);
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action))
            handleShareIntent(intent, action);
        // Every path through onCreate reaches this call, including those that already finished
        // above, so the activity does not stay on the back stack.
        finish();
    }
}
