/*
 * Gathers string parameters for file and folder operations in one form. The constructor registers
 * twenty-seven named fields in a new FieldList and then calls the base init. Each setter resolves
 * its stored handle to a field name and puts the value into values. Callers set only the
 * parameters a given call needs. Several names differ only in case or prefix, so the setter chosen
 * decides the exact name sent. Unlike the other request forms, these setters declare no checked
 * exception.
 */
package app.net.request;

import android.content.Context;

import app.form.FieldList;
import app.form.FormBase;
import app.form.NamedValue;

public class FileShareRequest extends FormBase {

	/**
	 * These handles cover the caller and the other party; for example, userNumber goes out as
	 * UserNo and targetUserNumber as TargetUserNo.
	 */
	private int tokenId;
	private int portalId;
	private int userNumber;
	private int targetUserNumber;
	private int userName;
	private int companyNumber;
	private int targetCompanyNumber;
	
	/**
	 * Handles for source and destination keys and names of files and folders, sent under names
	 * such as ToFileName or fromParentFileUniqueKey.
	 */
	private int folderName;
	private int filePath;
	private int fileUniqueKey;
	private int fileUniqueKeyAlt;
	private int fileName;
	private int viewFileName;
	private int targetFileUniqueKey;
	private int toFileName;
	private int toFolderName;
	private int toFileUniqueKey;
	private int sourceFileUniqueKey;
	private int fromFileUniqueKey;
	private int fromParentFileUniqueKey;
	
	/**
	 * FolderUniqueKeyJson takes a string the caller has already built; this class stores it
	 * unchanged.
	 */
	private int folderUniqueKey;
	private int folderUniqueKeyJson;

	/**
	 * Share settings; shareUserJson is likewise a string built by the caller and stored as given.
	 */
	private int accessType;
	private int type;
	private int password;
	private int shareUserJson;
	private int shareFolder;

	public FileShareRequest(Context context) throws Exception {

		fieldList = new FieldList(); 
		tokenId = fieldList.add(new NamedValue("TokenID", "TokenID"));
		portalId = fieldList.add(new NamedValue("portalID", "portalID")); // 어떤 웹하드에서 접속했는지(웹하드 고유번호)
		userNumber = fieldList.add(new NamedValue("UserNo", "UserNo"));
		targetUserNumber = fieldList.add(new NamedValue("TargetUserNo", "TargetUserNo")); 
		userName = fieldList.add( new NamedValue("UserName", "UserName"));
		companyNumber = fieldList.add( new NamedValue("CompanyNo", "CompanyNo"));
		targetCompanyNumber = fieldList.add(new NamedValue("TargetCompanyNo", "TargetCompanyNo"));
		
		folderName = fieldList.add(new NamedValue("FolderName", "FolderName"));
		filePath = fieldList.add(new NamedValue("FilePath", "FilePath"));
		fileUniqueKey = fieldList.add(new NamedValue("FileUniqueKey", "FileUniqueKey"));
		// Registered with exactly the same name as fileUniqueKey on the line above, so
		// setFileUniqueKey and setFileUniqueKeyAlt both write under FileUniqueKey.
		fileUniqueKeyAlt = fieldList.add(new NamedValue("FileUniqueKey", "FileUniqueKey"));
		fileName = fieldList.add(new NamedValue("FileName", "FileName"));
		viewFileName = fieldList.add(new NamedValue("ViewFileName", "ViewFileName"));
		targetFileUniqueKey = fieldList.add(new NamedValue("TargetFileUniqueKey", "TargetFileUniqueKey"));
		toFileName = fieldList.add(new NamedValue("ToFileName", "ToFileName"));
		toFolderName = fieldList.add(new NamedValue("ToFolderName", "ToFolderName"));
		toFileUniqueKey = fieldList.add(new NamedValue("ToFileUniqueKey", "ToFileUniqueKey"));
		// sourceFileUniqueKey is sent as fromFileUniqueKey with a lower-case f, while
		// fromFileUniqueKey on the next line is sent as FromFileUniqueKey. Pick the setter that
		// matches the name the call expects.
		sourceFileUniqueKey = fieldList.add(new NamedValue("fromFileUniqueKey", "fromFileUniqueKey"));
		fromFileUniqueKey = fieldList.add(new NamedValue("FromFileUniqueKey", "FromFileUniqueKey"));
		fromParentFileUniqueKey = fieldList.add(new NamedValue("fromParentFileUniqueKey", "fromParentFileUniqueKey"));

		folderUniqueKey = fieldList.add(new NamedValue("FolderUniqueKey", "FolderUniqueKey"));
		folderUniqueKeyJson = fieldList.add(new NamedValue("FolderUniqueKeyJson", "FolderUniqueKeyJson"));
		
		accessType = fieldList.add(new NamedValue("AccessType", "AccessType"));
		type = fieldList.add(new NamedValue("Type", "Type"));
		password = fieldList.add(new NamedValue("Password", "Password"));
		shareUserJson = fieldList.add(new NamedValue("ShareUserJson", "ShareUserJson"));
		shareFolder = fieldList.add(new NamedValue("shareFolder", "shareFolder"));

		// Runs only after all twenty-seven fields are registered.
		super.init(context);
	}

	public void setToFileName(String value) {
		values.put(fieldList.get(toFileName).getName(), value);
	}

	public void setToFileUniqueKey(String value) {
		values.put(fieldList.get(toFileUniqueKey).getName(), value);
	}

	public void setToFolderName(String value) {
		values.put(fieldList.get(toFolderName).getName(), value);
	}
	
	public void setTokenId(String value) {
		values.put(fieldList.get(tokenId).getName(), value);
	}

	public void setType(String value) {
		values.put(fieldList.get(type).getName(), value);
	}
	
	public void setUserName(String value) {
		values.put(fieldList.get(userName).getName(), value);
	}
	
	public void setUserNumber(String value) {
		values.put(fieldList.get(userNumber).getName(), value);
	}
	
	public void setViewFileName(String value) {
		values.put(fieldList.get(viewFileName).getName(), value);
	}

	public void setAccessType(String value) {
		values.put(fieldList.get(accessType).getName(), value);
	}

	public void setCompanyNumber(String value) {
		values.put(fieldList.get(companyNumber).getName(), value);
	}

	public void setFolderUniqueKey(String value) {
		values.put(fieldList.get(folderUniqueKey).getName(), value);
	}

	public void setFolderUniqueKeyJson(String value) {
		values.put(fieldList.get(folderUniqueKeyJson).getName(), value);
	}

	public void setFileName(String value) {
		values.put(fieldList.get(fileName).getName(), value);
	}

	public void setFilePath(String value) {
		values.put(fieldList.get(filePath).getName(), value);
	}

	public void setFileUniqueKey(String value) {
		values.put(fieldList.get(fileUniqueKey).getName(), value);
	}

	/**
	 * Writes under the same name as setFileUniqueKey. When both are called, the result depends on
	 * how values handles a repeated key.
	 */
	public void setFileUniqueKeyAlt(String value) {
		values.put(fieldList.get(fileUniqueKeyAlt).getName(), value);
	}

	public void setFolderName(String value) {
		values.put(fieldList.get(folderName).getName(), value);
	}

	/**
	 * Sent as fromFileUniqueKey, not as SourceFileUniqueKey.
	 */
	public void setSourceFileUniqueKey(String value) {
		values.put(fieldList.get(sourceFileUniqueKey).getName(), value);
	}

	/**
	 * Sent as FromFileUniqueKey with a capital F, a different name from the one
	 * setSourceFileUniqueKey uses.
	 */
	public void setFromFileUniqueKey(String value) {
		values.put(fieldList.get(fromFileUniqueKey).getName(), value);
	}

	public void setFromParentFileUniqueKey(String value) {
		values.put(fieldList.get(fromParentFileUniqueKey).getName(), value);
	}

	public void setPassword(String value) {
		values.put(fieldList.get(password).getName(), value);
	}

	/**
	 * Sent as portalID.
	 */
	public void setPortalId(String value) {
		values.put(fieldList.get(portalId).getName(), value);
	}

	public void setShareFolder(String value) {
		values.put(fieldList.get(shareFolder).getName(), value);
	}

	public void setShareUserJson(String value) {
		values.put(fieldList.get(shareUserJson).getName(), value);
	}

	public void setTargetCompanyNumber(String value) {
		values.put(fieldList.get(targetCompanyNumber).getName(), value);
	}

	public void setTargetFileUniqueKey(String value) {
		values.put(fieldList.get(targetFileUniqueKey).getName(), value);
	}

	public void setTargetUserNumber(String value) {
		values.put(fieldList.get(targetUserNumber).getName(), value);
	}

}
