package app.organize;

import android.content.Context;

import com.jalvenix.android.wedrive.organize.data.EmployeeInfo;
import com.jalvenix.android.wedrive.organize.data.OrganizeNameResultList;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

import app.callback4.ApiCallback;
import app.config.Logger;
import app.model.BaseModel;
import app.prefs.CompanyStateStore;
import json.JsonUtils;

/**
 * Cache of the company's organisation chart: the employees of the current company, fetched once
 * with a signed GET /common/organization/employees?cno= and kept in cachedItems, which the company
 * switch clears.
 */
public class OrganizeCache {

    public static final ArrayList<EmployeeInfo> cachedItems = new ArrayList<>();

    private static OrganizeCache instance;

    /** Called on the main thread once loading has ended, whether or not it succeeded. */
    public interface LoadCallback {
        void onDone();
    }

    private OrganizeCache() {
    }

    public static synchronized OrganizeCache getInstance(Context context) {
        if (instance == null) {
            instance = new OrganizeCache();
        }
        return instance;
    }

    /**
     * Fetches the employee list unless it is cached already. A failed request leaves the cache
     * empty and still calls back, so the screen can stop its loading dialog.
     */
    public void loadEmployees(final LoadCallback callback) {
        if (!cachedItems.isEmpty()) {
            callback.onDone();
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("cno", CompanyStateStore.getCurrentCompanyCode());
        try {
            new BaseModel().send("GET", "/common/organization/employees", params, new ApiCallback() {
                @Override
                public void onSuccess(Object response) throws JSONException {
                    try {
                        OrganizeNameResultList result = JsonUtils.fromJson(String.valueOf(response), OrganizeNameResultList.class);
                        if (result != null && result.getResult() != null) {
                            cachedItems.clear();
                            cachedItems.addAll(result.getSortList());
                        }
                    } catch (Exception e) {
                        Logger.info("Exception");
                    }
                    callback.onDone();
                }

                @Override
                public void error(Object response) throws JSONException {
                    Logger.info("ORGANIZATION ERROR[" + response + "]");
                    callback.onDone();
                }
            });
        } catch (Exception e) {
            Logger.info("Exception");
            callback.onDone();
        }
    }

    /**
     * Copies of the cached employees, sorted by user_name, so the check marks a screen sets do not
     * stay on the cache.
     */
    public ArrayList<EmployeeInfo> getEmployees() {
        ArrayList<EmployeeInfo> list = new ArrayList<>();
        for (EmployeeInfo item : cachedItems) {
            list.add(new EmployeeInfo(item));
        }
        return list;
    }
}
