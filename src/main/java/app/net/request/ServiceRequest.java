/*
 * A form with no named fields: an empty FieldList is set before the base init runs.
 */
package app.net.request;

import android.content.Context;

import app.form.FieldList;
import app.form.FormBase;

public class ServiceRequest extends FormBase {

	public ServiceRequest(Context context) throws Exception {
		fieldList = new FieldList();
		super.init(context);
	}
	
}
