package app.company;

import android.app.Activity;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

/**
 * Body of POST /common/layout/company-change: the company the user switches to.
 */
public class CompanyChangeRequest extends FormBase {
    private int cnoKey;

    /**
     * Registers the company number field before init. It stays unset until setCompanyNo is
     * called.
     */
    public CompanyChangeRequest(Activity activity) throws Exception {
        fieldList = new FieldList();
        cnoKey = fieldList.add(new NamedValue("cno", "cno"));

        init(activity);
    }

    public void setCompanyNo(String value) throws Exception {
        values.put(fieldList.get(cnoKey).getName(), value);
    }
}
