/*
 * Builds a form with three named fields and fills two of them with fixed values. The device field
 * is filled later by putDeviceValue with a token the caller supplies.
 */
package app.survey;

import android.app.Activity;

import org.json.JSONException;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class SoftwareInfoReporter extends FormBase {
    private int deviceIdKey;
    public SoftwareInfoReporter(Activity activity) throws Exception {
        fieldList = new FieldList();
        int softwareNameKey = fieldList.add(new NamedValue("software_name", "포털멤머 번호"));
        int softwareKey = fieldList.add(new NamedValue("software_key", "사용자 no"));
        deviceIdKey = fieldList.add(new NamedValue("device_id", "기기 고유 값"));

        // Fields are registered before super.init, and values are written only after it. The keys
        // that add returns index fieldList to find each field's name.
        super.init(activity);
        values.put(fieldList.get(softwareKey).getName(), "YOUR_SOFTWARE_KEY");
        values.put(fieldList.get(softwareNameKey).getName(), "a_fax");
    }

    public void putDeviceValue(String token) throws JSONException, Exception {
        values.put(fieldList.get(deviceIdKey).getName(), token);
    }
}
