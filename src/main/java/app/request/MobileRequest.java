/*
 * Builds a form request with fields cno and isMobile. After init, the constructor fills cno from
 * CompanyStateStore's current company code, so that value is fixed at construction time, while
 * setIsMobile stores its value in the inherited values map under its registered name.
 */
package app.request;

import android.app.Activity;

import org.json.JSONException;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;
import app.prefs.CompanyStateStore;

public class MobileRequest extends FormBase {
    private int isMobileKey;

    public MobileRequest(Activity activity) throws Exception {
        fieldList = new FieldList();
        int cnoKey = fieldList.add(new NamedValue("cno", "cno"));
        isMobileKey = fieldList.add(new NamedValue("isMobile", "isMobile"));

        init(activity);

        values.put(fieldList.get(cnoKey).getName(), CompanyStateStore.getCurrentCompanyCode());
    }

    public void setIsMobile(String value) throws JSONException, Exception {
        values.put(fieldList.get(isMobileKey).getName(), value);
    }
}
