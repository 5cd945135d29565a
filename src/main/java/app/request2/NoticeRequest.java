/*
 * Builds the parameter map for a notice request. init runs first, then five field names are
 * registered in order and their positions kept. Each setter maps its position back to a name and
 * stores the argument under it, replacing any earlier value.
 */
package app.request2;

import android.app.Activity;

import org.json.JSONException;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class NoticeRequest extends FormBase {
    //
    // Fields
    //
    private int companyNoIndex;
    private int authLevelIndex;
    private int noticeNoIndex;
    private int orgNoIndex;
    private int userNoIndex;

    //
    // Constructor
    //
    public NoticeRequest(Activity activity) throws Exception {
        super.init(activity);

        this.fieldList = new FieldList();
        // Registration order fixes the positions, not the order of the field declarations:
        // notice_no 0, company_no 1, user_no 2, org_no 3, auth_level 4.
        this.noticeNoIndex  = this.fieldList.add(new NamedValue("notice_no", "notice_no"));
        this.companyNoIndex = this.fieldList.add(new NamedValue("company_no", "company_no"));
        this.userNoIndex    = this.fieldList.add(new NamedValue("user_no", "user_no"));
        this.orgNoIndex     = this.fieldList.add(new NamedValue("org_no", "org_no"));
        this.authLevelIndex = this.fieldList.add(new NamedValue("auth_level", "auth_level"));
    }

    //
    // Setters
    //
    public void setCompanyNo(String companyNo) throws JSONException {
        // Looks up position 1, whose name is company_no, and stores the argument there.
        this.values.put(this.fieldList.get(this.companyNoIndex).getName(), companyNo);
    }

    public void setNoticeNo(String noticeNo) throws JSONException {
        this.values.put(this.fieldList.get(this.noticeNoIndex).getName(), noticeNo);
    }

    public void setOrgNo(String orgNo) throws JSONException {
        this.values.put(this.fieldList.get(this.orgNoIndex).getName(), orgNo);
    }

    public void setUserNo(String userNo) throws JSONException {
        this.values.put(this.fieldList.get(this.userNoIndex).getName(), userNo);
    }
}
