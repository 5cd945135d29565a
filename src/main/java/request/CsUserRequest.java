package request;

import android.content.Context;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

/**
 * Form of the help-desk user check (GET /common/cs/checkzendeskuser): the current company number.
 */
public class CsUserRequest extends FormBase {

	private int companyNo;

	public CsUserRequest(Context context) throws Exception {
		fieldList = new FieldList();
		companyNo = fieldList.add(new NamedValue("cno", "cno"));
		super.init(context);
	}

	public void setCompanyNo(String value) {
		values.put(fieldList.get(companyNo).getName(), value);
	}
}
