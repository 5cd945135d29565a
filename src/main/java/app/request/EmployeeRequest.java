/*
 * Builds a form request with two fields, cno and employeeno. The constructor registers both in a
 * new FieldList, keeps the integer keys it returns, and only then calls init; each setter stores
 * its value in the inherited values map under the registered field's name.
 */
package app.request;

import android.app.Activity;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class EmployeeRequest extends FormBase {
    private int cnoKey;
    private int employeeNoKey;

    public EmployeeRequest(Activity activity) throws Exception {
        fieldList = new FieldList();
        cnoKey = fieldList.add(new NamedValue("cno", "cno"));
        employeeNoKey = fieldList.add(new NamedValue("employeeno", "employeeno"));

        init(activity);
    }

    public void setCno(String value) throws Exception {
        values.put(fieldList.get(cnoKey).getName(), value);
    }

    public void setEmployeeNo(String value) throws Exception {
        values.put(fieldList.get(employeeNoKey).getName(), value);
    }
}
