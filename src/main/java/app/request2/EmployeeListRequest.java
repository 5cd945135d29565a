/*
 * Builds the parameter map for an employee list request. The constructor runs init first, so the
 * values map exists, then registers seven field names in a FieldList and keeps each returned
 * position. Each setter turns its position back into a name and puts the argument under that name.
 * Setting a field again replaces the earlier value, and fields never set are absent from the map.
 */
package app.request2;

import android.app.Activity;

import org.json.JSONException;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class EmployeeListRequest extends FormBase {

    /**
     * Positions follow registration order: company_no 0, user_no 1, employee_no 2, auth_level 3,
     * offset 4, primary_cnt 5, cnt 6.
     */
    private int companyNoIndex;
    private int userNoIndex;
    private int employeeNoIndex;
    private int authLevelIndex;
    private int offsetIndex;
    private int primaryCntIndex;
    private int cntIndex;

    public EmployeeListRequest(Activity activity) throws Exception {
        // Must come before the field setup and any setter, since init creates the values map they
        // write to.
        super.init(activity);

        this.fieldList = new FieldList();
        this.companyNoIndex  = this.fieldList.add(new NamedValue("company_no", "company_no"));
        this.userNoIndex     = this.fieldList.add(new NamedValue("user_no", "user_no"));
        this.employeeNoIndex = this.fieldList.add(new NamedValue("employee_no", "employee_no"));
        this.authLevelIndex  = this.fieldList.add(new NamedValue("auth_level", "auth_level"));
        this.offsetIndex     = this.fieldList.add(new NamedValue("offset", "offset"));
        this.primaryCntIndex = this.fieldList.add(new NamedValue("primary_cnt", "primary_cnt"));
        this.cntIndex        = this.fieldList.add(new NamedValue("cnt", "cnt"));
    }

    public void setCnt(String cnt) throws JSONException {
        this.values.put(this.fieldList.get(this.cntIndex).getName(), cnt);
    }

    public void setCompanyNo(String companyNo) throws JSONException {
        this.values.put(this.fieldList.get(this.companyNoIndex).getName(), companyNo);
    }

    public void setEmployeeNo(String employeeNo) throws JSONException {
        this.values.put(this.fieldList.get(this.employeeNoIndex).getName(), employeeNo);
    }

    public void setOffset(String offset) throws JSONException {
        this.values.put(this.fieldList.get(this.offsetIndex).getName(), offset);
    }

    public void setPrimaryCnt(String primaryCnt) throws JSONException {
        this.values.put(this.fieldList.get(this.primaryCntIndex).getName(), primaryCnt);
    }

    public void setUserNo(String userNo) throws JSONException {
        this.values.put(this.fieldList.get(this.userNoIndex).getName(), userNo);
    }
}
