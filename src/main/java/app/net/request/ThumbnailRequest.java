/*
 * Builds the string parameters of a thumbnail call. Nine named fields are registered in a new
 * FieldList before the base init runs. Each setter resolves its stored handle to the field name
 * and puts the value into values. The fields are those of the metadata request plus Ext, isWedrive
 * and a flag sent as isMakeThumbNailURL.
 */
package app.net.request;

import android.content.Context;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class ThumbnailRequest extends FormBase {

	private int tokenId;
	private int bucketType;
	private int serviceKey;
	private int serviceCode;
	private int customerNumber;
	private int fileName;
	private int ext;
	private int isWedrive;
	private int makeThumbnailUrl;

	public ThumbnailRequest(Context context) throws Exception {

		// The fields are registered before super.init, so init sees the full list.
		fieldList = new FieldList(); 
		tokenId = fieldList.add(new NamedValue("TokenID", "TokenID"));
		bucketType = fieldList.add(new NamedValue("BucketType", "BucketType")); 
		serviceKey = fieldList.add( new NamedValue("ServiceKey", "ServiceKey"));
		serviceCode = fieldList.add( new NamedValue("ServiceCode", "ServiceCode"));
		customerNumber = fieldList.add(new NamedValue("cno", "cno"));
		fileName = fieldList.add(new NamedValue("FileName", "FileName"));
		ext = fieldList.add(new NamedValue("Ext", "Ext"));
		isWedrive = fieldList.add(new NamedValue("isWedrive", "isWedrive"));
		// The Java name says Thumbnail, but the name sent is isMakeThumbNailURL, with an is prefix
		// and a capital N.
		makeThumbnailUrl = fieldList.add(new NamedValue("isMakeThumbNailURL", "isMakeThumbNailURL"));

		super.init(context);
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
	 * The flag is a string, and whatever text the caller passes is stored unchanged.
	 */
	public void setMakeThumbnailUrl(String makeThumbnailUrl) throws Exception {
		values.put(fieldList.get(this.makeThumbnailUrl).getName(), makeThumbnailUrl);
	}
	
	/**
	 * Stored under isWedrive; only the setter name drops the is prefix.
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
	
	public void setTokenId(String tokenId) throws Exception {
		values.put(fieldList.get(this.tokenId).getName(), tokenId);
	}

}
