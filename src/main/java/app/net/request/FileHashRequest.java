/*
 * Collects the string parameters for a content-hash call. Eight named fields are registered in a
 * new FieldList before the base init runs. Each setter resolves its stored handle to the field's
 * name and writes its argument into values under that name. The hash is sent as ContentHashString
 * and the customer number as cno.
 */
package app.net.request;

import android.content.Context;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class FileHashRequest extends FormBase {

	private int tokenId;
	private int bucketType;
	private int serviceKey;
	private int serviceCode;
	private int customerNumber;
	private int fileName;
	private int fileSize;
	private int contentHash;

	/**
	 * Takes a Context rather than an Activity. The field handles are assigned before super.init,
	 * so the list is complete when init runs.
	 */
	public FileHashRequest(Context context) throws Exception {

		fieldList = new FieldList(); 
		tokenId = fieldList.add(new NamedValue("TokenID", "TokenID"));
		bucketType = fieldList.add(new NamedValue("BucketType", "BucketType")); 
		serviceKey = fieldList.add( new NamedValue("ServiceKey", "ServiceKey"));
		serviceCode = fieldList.add( new NamedValue("ServiceCode", "ServiceCode"));
		customerNumber = fieldList.add(new NamedValue("cno", "cno"));
		fileName = fieldList.add(new NamedValue("FileName", "FileName"));
		fileSize = fieldList.add(new NamedValue("FileSize", "FileSize"));
		contentHash = fieldList.add(new NamedValue("ContentHashString", "ContentHashString"));

		super.init(context);
	}

	public void setBucketType(String bucketType) throws Exception {
		values.put(fieldList.get(this.bucketType).getName(), bucketType);
	}

	public void setCustomerNumber(String customerNumber) throws Exception {
		values.put(fieldList.get(this.customerNumber).getName(), customerNumber);
	}

	/**
	 * The hash must already be a string; this class does not compute or format it.
	 */
	public void setContentHash(String contentHash) throws Exception {
		values.put(fieldList.get(this.contentHash).getName(), contentHash);
	}

	public void setFileName(String fileName) throws Exception {
		values.put(fieldList.get(this.fileName).getName(), fileName);
	}

	/**
	 * The size is passed as text, so the caller decides its unit and formatting.
	 */
	public void setFileSize(String fileSize) throws Exception {
		values.put(fieldList.get(this.fileSize).getName(), fileSize);
	}

	public void setServiceCode(String serviceCode) throws Exception {
		values.put(fieldList.get(this.serviceCode).getName(), serviceCode);
	}

	public void setServiceKey(String serviceKey) throws Exception {
		values.put(fieldList.get(this.serviceKey).getName(), serviceKey);
	}

	public void setTokenId(String tokenId) throws Exception {
		values.put(fieldList.get(this.tokenId).getName(), tokenId);
	}

}
