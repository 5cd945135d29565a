/*
 * Keeps the signed-in user's company and session state in static fields and wraps the matching
 * AppPrefs reads and writes. Company lists come in through updateCompanyList, which rebuilds the
 * state list and map and, when asked, the info items that every selected-company getter reads
 * through selectedCompanyIndex. saveLoginInfo sets that index from a per-user stored value, so
 * both the info items and the index must be set before those getters return real data. Deployed
 * services are stored as JSON text and parsed back into serviceMap, which also drives the mail and
 * weboffice flags. logout and clearSession reset different parts of this state.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalvenix.android.wedrive.application.DZWeDriveApplication;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.Company;
import com.jalvenix.android.wedrive.common.kotlin.data.domain.CompanyInfoItem;
import com.jalvenix.android.wedrive.intro.data.DeployedCompanyState;
import com.jalvenix.android.wedrive.intro.data.DeployedService;
import com.jalvenix.android.wedrive.login.model.DZLoginData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;

import app.config.Logger;
import app.config.AppConfig;
import prefs.SharedPrefs;

public class CompanyStateStore {

    /**
     * Preference key under which SharedPrefs holds the saved company list that
     * hasCompanyListChanged compares against.
     */
    public static String COMPANY_LIST_KEY = "COMPANY_LIST";
    /**
     * Position in companyInfoItems read by every getSelected getter; each getter bounds-checks it,
     * so a negative or too-large value yields null or an empty string instead of an exception.
     */
    public static int selectedCompanyIndex;
    /**
     * Company states keyed by company number as a string, the same key form that
     * hasCompanyListChanged looks up.
     */
    public static HashMap<String, DeployedCompanyState> companyStateMap = new HashMap<>();
    public static ArrayList<DeployedCompanyState> companyStateList = new ArrayList<>();
    /**
     * Deployed services keyed by service_code; replaced on each updateServiceFlags call, and null
     * whenever the stored JSON fails to parse.
     */
    public static HashMap<String, DeployedService> serviceMap = new HashMap<>();
    /**
     * Null until buildInfoItems first runs; its order follows the company list it was built from.
     */
    private static ArrayList<CompanyInfoItem> companyInfoItems;
    /**
     * In-memory login id, also used as the preference key for the selected company index.
     */
    private static String cachedUserId = "";
    private static String sessionId;
    private static String clientId;
    private static boolean hasMailService = false;
    private static boolean hasWebofficeService = false;

    /**
     * Returns true on the first difference found: no saved list, a null recent map, differing
     * counts, a saved company number absent from the recent map, or Korean names that differ after
     * trimming. Example: saved {7: "A"} and recent {"7": " A "} give false, since both trim to
     * "A".
     */
    public static boolean hasCompanyListChanged(Context context, HashMap<String, DeployedCompanyState> recentCompanyState) {
        List<Company> savedCompanyList = SharedPrefs.getCompanyList(context, COMPANY_LIST_KEY);

        if (savedCompanyList == null) {
            return true;
        }

        HashMap<String, Company> savedCompanyStateMap = new HashMap<>();

        for (int index = 0; index < savedCompanyList.size(); index++) {

            Company company = savedCompanyList.get(index);

            // Keys use the same string form as the recent map. Duplicate company numbers in the
            // saved list collapse to one entry, with the later one winning.
            savedCompanyStateMap.put(String.valueOf(company.getCompanyNo()), company);
        }

        if (recentCompanyState == null) {
            return true;
        }

        // Once the counts match and every saved key is found in the recent map, the two key sets
        // are equal, so the loop below only has names left to check.
        if (savedCompanyStateMap.size() != recentCompanyState.size()) {
            return true;
        }

        Set<String> savedCompanyNoSet = savedCompanyStateMap.keySet();

        Iterator<String> iterator = savedCompanyNoSet.iterator();

        while (iterator.hasNext()) {

            String companyNo = iterator.next();

            Company savedCompanyInfo = savedCompanyStateMap.get(companyNo);

            DeployedCompanyState recentCompanyInfo = recentCompanyState.get(companyNo);

            if (recentCompanyInfo == null) {
                return true;
            }

            if (savedCompanyInfo != null) {
                String savedCompanyNameKr = savedCompanyInfo.getCompanyNameKr().trim();

                String recentCompanyNameKr = recentCompanyInfo.company_name_kr.trim();

                if (!savedCompanyNameKr.equals(recentCompanyNameKr)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * When no company is selected the code is an empty string, so this and the other membership
     * checks return false.
     */
    public static boolean isWeMembership() {
        return "WE".equals(getSelectedMembershipCode());
    }

    public static boolean isSpecialTenant() {
        // The AppConfig flag is tested first, so the stored company number is read only when the
        // check is enabled.
        return AppConfig.tenantCheckEnabled && CompanyStateStore.getCurrentCompanyCode().equals("12622");
    }

    public static boolean isSpMembership() {
        return "SP".equals(getSelectedMembershipCode());
    }

    public static boolean isWtMembership() {
        // Both "WT" and "WT1" count as the WT membership.
        return "WT".equals(getSelectedMembershipCode()) || "WT1".equals(getSelectedMembershipCode());
    }

    public static void saveAuthAToken(String authAToken) {
        AppPrefs.setAuthAToken(DZWeDriveApplication.getAppContext(), authAToken);
    }

    public static void saveAuthRToken(String authRToken) {
        AppPrefs.setAuthRToken(DZWeDriveApplication.getAppContext(), authRToken);
    }

    /**
     * Replaces companyInfoItems with a new list holding one item per company in input order, with
     * numbers turned into strings, so selectedCompanyIndex refers to positions in that order.
     */
    private static void buildInfoItems(List<Company> companyList) {
        companyInfoItems = new ArrayList<>();
        for (final Company company : companyList) {
            CompanyInfoItem companyInfoItem = new CompanyInfoItem(
                    company.getFullPath(),
                    company.getCompanyCode(),
                    String.valueOf(company.getCompanyNo()),
                    String.valueOf(company.getEmployeeNo()),
                    String.valueOf(company.getOrganizationNo()),
                    company.getCompanyNameKr(),
                    company.getMembershipCode());
            companyInfoItems.add(companyInfoItem);
        }
    }

    /**
     * Always rebuilds companyStateList. The info items are rebuilt only when updateInfoItems is
     * true, so passing false leaves the selected-company getters on the previous list.
     */
    public static void updateCompanyList(List<Company> companyList, boolean updateInfoItems) {
        // CompanyState 갱신
        companyStateList = new ArrayList<>();
        for (final Company company : companyList) {
            DeployedCompanyState deployedCompanyState = new DeployedCompanyState(
                    String.valueOf(company.getCompanyNo()),
                    company.getCompanyNameKr(),
                    String.valueOf(company.getStep()),
                    String.valueOf(company.getCompanyState()),
                    String.valueOf(company.getEmployeeStatus()),
                    company.getMembershipCode());
            companyStateList.add(deployedCompanyState);
        }

        // For an empty company list the map is not rebuilt and keeps its previous entries while
        // the list becomes empty. Otherwise a later state with the same company number replaces an
        // earlier one.
        if (companyStateList.size() > 0) {
            companyStateMap = new HashMap<>();
            for (int index = 0; index < companyStateList.size(); index++) {
                DeployedCompanyState deployedCompanyState = companyStateList.get(index);
                companyStateMap.put(deployedCompanyState.company_no, deployedCompanyState);
            }
        }

        if (updateInfoItems) {
            buildInfoItems(companyList);
        }
    }

    public static void saveLastAccessCompanyNo(String lastAccessCompanyNo) {
        AppPrefs.setLastAccessCompanyNo(DZWeDriveApplication.getAppContext(), lastAccessCompanyNo);
    }

    // 서비스 이용가능 여부를 확인하는 메소드
    private static void updateServiceFlags() {
        // 저장된 배포 서비스 목록을 불러옴
        serviceMap = loadServiceMap();
        // loadServiceMap returns null on any failure, hence this check. A service counts when
        // either its plain code or its "-sp" code is a key.
        if (serviceMap != null) {
            if (serviceMap.size() > 0) {
                // 메일 서비스를 사용하는 회사인지 확인하여 저장
                hasMailService = serviceMap.get("mail") != null || serviceMap.get("mail-sp") != null;
                // weboffice 서비스를 사용하는 회사인지 확인하여 저장
                hasWebofficeService = serviceMap.get("weboffice") != null || serviceMap.get("weboffice-sp") != null;
            }
        }
    }

    /**
     * A null array stores an empty string and returns without touching serviceMap or the flags.
     * Otherwise the JSON is written first, because updateServiceFlags reads it back from
     * preferences and parses it.
     */
    public static void saveServiceList(Context context, JSONArray serviceArr) {
        if (serviceArr == null) {
            AppPrefs.setDeployedService(context, "");
            return;
        }
        AppPrefs.setDeployedService(context, serviceArr.toString());
        updateServiceFlags();
    }

    public static void saveHashKey(String hashKey){
        AppPrefs.setHashKey(DZWeDriveApplication.getAppContext(), hashKey);
    }

    public static void saveFlag(boolean flag){
        AppPrefs.setIsTMaster(DZWeDriveApplication.getAppContext(), flag);
    }

    public static void saveAccessKey(String accessKey){
        AppPrefs.setMainListSortType(DZWeDriveApplication.getAppContext(), accessKey);
    }


    public static void saveCachedUserId(String cachedUserId) {
        // Keeps the field and the stored portal id equal, so getCachedUserId sees the same value
        // either way.
        CompanyStateStore.cachedUserId = cachedUserId;
        AppPrefs.setPortalId(DZWeDriveApplication.getAppContext(), cachedUserId);
    }
    public static void saveUserName(String userName){
        AppPrefs.setProfileUrl(DZWeDriveApplication.getAppContext(), userName);
    }

    public static void saveRandomKey(String randomKey){
        AppPrefs.setRandomKey(DZWeDriveApplication.getAppContext(), randomKey);
    }


    public static void saveCompanyJson(String companyJsonStr) {
        AppPrefs.setSessionKey(DZWeDriveApplication.getAppContext(), companyJsonStr);
    }

    /**
     * saveCachedUserId must run first, because the lines below use the cachedUserId field as the
     * preference key. Example: the first login for id "u1" finds the default value, stores 0 and
     * sets selectedCompanyIndex to 0; a later login for "u1" restores the index stored under that
     * key.
     */
    public static void saveLoginInfo(Activity activity, String loginId, Long userId, String userKey, String userName) {
        saveCachedUserId(loginId);
        saveUserNo(String.valueOf(userId));
        saveUserKey(userKey);
        saveUserName(userName);

        if (AppPrefs.getInt(activity, cachedUserId) == AppPrefs.defaultValue) {
            AppPrefs.setInt(activity, cachedUserId, 0);
        }
        selectedCompanyIndex = AppPrefs.getInt(activity, cachedUserId);


    }

    public static void saveUserKey(String userName) {
        AppPrefs.setUserName(DZWeDriveApplication.getAppContext(), userName);
    }

    public static void saveUserNo(String userNo) {
        AppPrefs.setUserNo(DZWeDriveApplication.getAppContext(), userNo);
    }

    public static void setClientId(String clientId) {
        CompanyStateStore.clientId = clientId;
    }

    public static void setSessionId(String sessionId) {
        CompanyStateStore.sessionId = sessionId;
    }

    public static boolean isMailServiceEnabled() {
        // 서비스 유무
        return hasMailService;
    }

    /**
     * Persists the tokens, hash key and last accessed company number from the login result;
     * in-memory company state is left as it is.
     */
    public static void saveLoginData(DZLoginData loginResult) {
        saveAuthRToken(loginResult.AUTH_R_TOKEN);
        saveAuthAToken(loginResult.AUTH_A_TOKEN);
        saveHashKey(loginResult.HASH_KEY);
        saveLastAccessCompanyNo(loginResult.last_access_company_no);
    }
    public static String getAuthRToken() {
        return AppPrefs.getAuthRToken(DZWeDriveApplication.getAppContext());
    }

    public static String getAuthAToken() {
        return AppPrefs.getAuthAToken(DZWeDriveApplication.getAppContext());
    }

    public static ArrayList<CompanyInfoItem> getCompanyInfoItems() {
        return companyInfoItems;
    }

    public static CompanyInfoItem getSelectedCompanyItem() {
        // Same guard as the other selected getters: a null list or an index outside 0 to size-1
        // returns null here and an empty string in the string getters.
        if (companyInfoItems != null && selectedCompanyIndex >= 0 && companyInfoItems.size() > selectedCompanyIndex) {
            return companyInfoItems.get(selectedCompanyIndex);
        } else {
            return null;
        }
    }

    public static String getSelectedCompanyName() {
        if (companyInfoItems != null && selectedCompanyIndex >= 0 && companyInfoItems.size() > selectedCompanyIndex) {
            return companyInfoItems.get(selectedCompanyIndex).getCompanyNameKr();
        } else {
            return "";
        }
    }

    public static String getCurrentCompanyCode() {
        // Read from preferences on every call; nothing is cached in memory.
        return readCompanyCode(DZWeDriveApplication.getAppContext());
    }

    public static String readCompanyCode(Context context) {
        return AppPrefs.getCurrentCompanyNo(context);
    }

    public static String getSelectedEmployeeNo() {
        if (companyInfoItems != null && selectedCompanyIndex >= 0 && companyInfoItems.size() > selectedCompanyIndex) {
            return companyInfoItems.get(selectedCompanyIndex).getEmployeeNo();
        } else {
            return "";
        }
    }

    public static String getSelectedOrganizationNo() {
        if (companyInfoItems != null && selectedCompanyIndex >= 0 && companyInfoItems.size() > selectedCompanyIndex) {
            return companyInfoItems.get(selectedCompanyIndex).getOrganizationNo();
        } else {
            return "";
        }
    }

    /**
     * Reads the stored service JSON and parses it. Any exception is logged and turned into a null
     * result, so callers must handle null.
     */
    private static HashMap<String, DeployedService> loadServiceMap() {
        try {
            // 저장된 배포 서비스 JSON 문자열을 읽어옴
            JSONArray json = new JSONArray(AppPrefs.getDeployedService(DZWeDriveApplication.getAppContext()));
            // 서비스메소드에 전달하여 파싱작업하는 메소드
            return CompanyStateStore.parseServiceMap(json);
        } catch (JSONException e) {
            Logger.info("JSONException");
        } catch (NullPointerException e) {
            Logger.info("NullPointerException");
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Logger.info("NumberFormatException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return null;
    }

    private static HashMap<String, DeployedService> parseServiceMap(@Nullable JSONArray service) {
        if (service == null) {
            return null;
        }

        Type listType = new TypeToken<ArrayList<DeployedService>>(){}.getType();
        // Gson maps each array element to a DeployedService. Example: elements with service codes
        // "mail" and "weboffice-sp" give a two-key map that sets both flags in updateServiceFlags.
        ArrayList<DeployedService> deployedServiceList = (new Gson()).fromJson(service.toString(), listType);
        HashMap<String, DeployedService> deployedServiceMap = new HashMap<>();
        if (deployedServiceMap.size() > 0) {
            deployedServiceMap.clear();
        }
        for (int i = 0; i < deployedServiceList.size(); i++) {
            DeployedService deployedService = deployedServiceList.get(i);
            Logger.info("배포 서비스[" + i + "] : " + deployedService);
            // A later service with the same service_code replaces an earlier one.
            deployedServiceMap.put(deployedService.service_code, deployedService);
        }
        return deployedServiceMap;
    }

    public static String getHashKey() {
        return AppPrefs.getHashKey(DZWeDriveApplication.getAppContext());
    }

    public static String getUserKey() {
        return AppPrefs.getMainListSortType(DZWeDriveApplication.getAppContext());
    }

    public static HashMap<String, DeployedService> getServiceMap() {
        // Reloads from preferences when the map is null or empty. Because the reload can itself
        // return null, callers may still receive null.
        if (serviceMap == null || serviceMap.isEmpty()) {
            serviceMap = loadServiceMap();
        }
        return serviceMap;
    }

    public static String getSelectedMembershipCode() {
        if (companyInfoItems != null && selectedCompanyIndex >= 0 && companyInfoItems.size() > selectedCompanyIndex) {
            return companyInfoItems.get(selectedCompanyIndex).getMembershipCode();
        } else { return ""; }
    }

    public static String getCachedUserId() {
        // Falls back to the stored portal id when the field is empty, for example after a process
        // restart before any login call.
        if (!TextUtils.isEmpty(cachedUserId)) {
            return cachedUserId;
        } else {
            return AppPrefs.getPortalId(DZWeDriveApplication.getAppContext());
        }
    }

    public static String getUserName(){ return AppPrefs.getUserName(DZWeDriveApplication.getAppContext()); }

    public static String getUserNo(){ return AppPrefs.getUserNo(DZWeDriveApplication.getAppContext()); }

    public static String getDeviceId() {
        return AppPrefs.getUuid(DZWeDriveApplication.getAppContext());
    }

    public static String getPushToken() {
        return AppPrefs.getProfileUrl(DZWeDriveApplication.getAppContext());
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void clearCompanyState(Context context) {
        // Clears the in-memory map in place and blanks the stored JSON, so the next reload reads
        // the blank value rather than the old list.
        if (serviceMap != null) {
            serviceMap.clear();
        }
        AppPrefs.setDeployedService(context, "");
    }

    public static void logout() {
        // Resets service state, app lock and auto-login; tokens and user fields are cleared
        // separately by clearSession.
        CompanyStateStore.clearCompanyState(DZWeDriveApplication.getAppContext());
        AppPrefs.setAppLock(DZWeDriveApplication.getAppContext(), false);
        AppPrefs.setAppLockMode(DZWeDriveApplication.getAppContext(), false);
        AppPrefs.setAppLockPassword(DZWeDriveApplication.getAppContext(), null);
        AppPrefs.setAutoLogin(DZWeDriveApplication.getAppContext(), "");
    }

    // 저장된 로그인 정보를 초기화함
    public static void clearSession() {
        // Each call writes an empty string through the matching setter; saveCachedUserId also
        // blanks the in-memory login id.
        saveAuthRToken("");
        saveAuthAToken("");
        saveHashKey("");
        saveCompanyJson("");
        saveRandomKey("");
        saveUserKey("");
        saveCachedUserId("");
        saveUserName("");
        saveUserNo("");
        List<Company> emptyList = new ArrayList<>();
        // Rebuilding from an empty list leaves companyInfoItems empty, so every selected getter
        // returns null or an empty string, whatever selectedCompanyIndex holds.
        buildInfoItems(emptyList);
    }
}
