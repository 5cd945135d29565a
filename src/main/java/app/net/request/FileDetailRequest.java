/*
 * Builds a form of named string parameters for a file-detail call. The constructor registers
 * twelve named fields in a new FieldList, keeps the int that each add returns, and then calls the
 * base init. Each setter passes its stored int back to fieldList.get, takes that field's name, and
 * puts the caller's string into the inherited values under that name.
 */
package app.net.request;

import android.app.Activity;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class FileDetailRequest extends FormBase {

	/**
	 * Each int field holds the handle that fieldList.add returned for one parameter, not the
	 * parameter's value. The setters hand it back to fieldList.get.
	 */
	private int tokenId;
	private int bucketName;
	private int bucketType;
	private int serviceKey;
	private int serviceCode;
	private int customerNumber;
	private int fileName;
	private int fileSize; 
	private int ext;
	private int isWedrive;
	private int isFullPreview;
	private int targetCustomerNumber;
			
	public FileDetailRequest(Activity a) throws Exception {

		// The list is created and filled before super.init(a) runs, so every field is already
		// registered when init is called.
		fieldList = new FieldList(); 
		tokenId = fieldList.add(new NamedValue("TokenID", "TokenID"));
		bucketName = fieldList.add(new NamedValue("BucketName", "BucketName"));
		bucketType = fieldList.add(new NamedValue("BucketType", "BucketType")); 
		serviceKey = fieldList.add( new NamedValue("ServiceKey", "ServiceKey"));
		serviceCode = fieldList.add( new NamedValue("ServiceCode", "ServiceCode"));
		// The Java name differs from the name sent: this parameter goes out as cno.
		customerNumber = fieldList.add(new NamedValue("cno", "cno"));
		fileName = fieldList.add(new NamedValue("FileName", "FileName"));
		fileSize = fieldList.add(new NamedValue("FileSize", "FileSize"));
		ext = fieldList.add(new NamedValue("Ext", "Ext"));
		isWedrive = fieldList.add(new NamedValue("isWedrive", "isWedrive"));
		isFullPreview= fieldList.add(new NamedValue("isFullPreview", "isFullPreview"));
		// Sent as target_cno.
		targetCustomerNumber = fieldList.add(new NamedValue("target_cno", "target_cno"));

		super.init(a);
	}

	public void setBucketName(String bucketName) throws Exception {
		values.put(fieldList.get(this.bucketName).getName(), bucketName);
	}

	public void setBucketType(String bucketType) throws Exception {
		values.put(fieldList.get(this.bucketType).getName(), bucketType);
	}

	public void setCustomerNumber(String customerNumber) throws Exception {
		values.put(fieldList.get(this.customerNumber).getName(), customerNumber);
	}

	public void setExt(String ext) throws Exception {
		values.put(fieldList.get(this.ext).getName(), ext);
	}

	public void setFileName(String fileName) throws Exception {
		values.put(fieldList.get(this.fileName).getName(), fileName);
	}

	/**
	 * The flag arrives as a string and is stored as given; nothing here parses or checks it.
	 */
	public void setFullPreview(String isFullPreview) throws Exception {
		values.put(fieldList.get(this.isFullPreview).getName(), isFullPreview);
	}

	/**
	 * Stored under isWedrive; only the method name drops the is prefix.
	 */
	public void setWedrive(String isWedrive) throws Exception {
		values.put(fieldList.get(this.isWedrive).getName(), isWedrive);
	}

	public void setServiceCode(String serviceCode) throws Exception {
		values.put(fieldList.get(this.serviceCode).getName(), serviceCode);
	}

	public void setServiceKey(String serviceKey) throws Exception {
		values.put(fieldList.get(this.serviceKey).getName(), serviceKey);
	}

	public void setTargetCustomerNumber(String targetCustomerNumber) throws Exception {
		values.put(fieldList.get(this.targetCustomerNumber).getName(), targetCustomerNumber);
	}

	public void setTokenId(String tokenId) throws Exception {
		values.put(fieldList.get(this.tokenId).getName(), tokenId);
	}

}
