/*
 * Holds one drive entry, file or folder, as public fields, and moves it between components either
 * by Java serialization or as an Android Parcel. writeToParcel and the Parcel constructor are a
 * pair: they must write and read the same fields in the same order with the same types. CREATOR is
 * how the platform reaches that constructor.
 */
package com.jalvenix.android.wedrive.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DZWeDriveFileItem implements Serializable, Parcelable {

    /**
     * Java serialization only restores a stored item while this number matches, so change it only
     * to reject older layouts.
     */
    private static final long serialVersionUID = 7935000374505217100L;

    /**
     * 폴더 or 파일 여부
     */
    public boolean directory;

    /**
     * 파일이름
     */
    public String fileName;

    /**
     * 파일용량
     */
    public String size;

    /**
     * 파일 타입
     */
    public String mimeType;

    /**
     * 전체 파일경로
     */
    public String path = "";

    /**
     * 파일 최종수정일자
     */
    public String lastModifyDate;

    /**
     * 파일 최종수정자
     */
    public String lastModifyUser;

    /**
     * 등록일자
     */
    public String uploadDate = "";

    /**
     * 등록자
     */
    public String uploadUser;

    /**
     * 다운로드일자
     */
    public String downloadDate = "";

    /**
     * 공유 여부
     */
    public boolean shareFolder;

    /**
     * BIZGROUPWARE 공유 여부
     */
    public boolean bizShareFolder;

    /**
     * 메모 여부
     */
    public boolean memo;

    /**
     * 즐겨찾기 여부
     */
    public boolean favorite;

    /**
     * 파일 락 여부
     */
    public boolean lock;

    /**
     * 파일 버전
     */
    public int fileVersion;

    /**
     * 비지니스 아이디
     */
    public String bizId;

    /**
     * 썸네일 파일 경로
     */
    public String thumbNailPath;

    /**
     * 권한 정보
     */
    public DZAccessType accessType;

    /**
     * 파일 등록일시
     */
    public String createDate;

    /**
     * 파일 삭제일시
     */
    public String removeDate;

    /**
     * 레벨
     */
    public int level;

    /**
     * 서브폴더가 있는지 여부
     */
    public boolean subDirectory;

    /**
     * 파일 고유키값
     */
    public String fileUniqueKey;

    /**
     * 부모 파일 고유키값
     */
    public String parentFileUniqueKey;

    /**
     * 서브 폴더갯수
     */
    public int folderCount;

    /**
     * 서브 파일갯수
     */
    public int fileCount;

    /**
     * 선택여부
     */
    public boolean isChecked;

    /**
     * 사용자 보기 경로 업데이트 여부
     */
    public boolean updateUserViewPath;

    /**
     * In the parcel this travels between level and folderCount, not at its declared position, so a
     * new parcel field must follow the write order, not the declaration order.
     */
    public String sharedDate;

    /**
     * It is the last byte written and read, so it comes back true whenever that byte is nonzero.
     */
    public boolean isEdgeCompanyShareFolder = false;

    /**
     * Leaves fields at their declared defaults: path, uploadDate and downloadDate are empty
     * strings, other strings and accessType are null, numbers are 0 and flags are false.
     */
    public DZWeDriveFileItem() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is one byte, 1 for true and 0 for false, so favorite = true is written as 1
        // and read back as true.
        dest.writeByte(this.directory ? (byte) 1 : (byte) 0);
        dest.writeString(this.fileName);
        dest.writeString(this.size);
        dest.writeString(this.mimeType);
        dest.writeString(this.path);
        dest.writeString(this.lastModifyDate);
        dest.writeString(this.lastModifyUser);
        dest.writeString(this.uploadDate);
        dest.writeString(this.uploadUser);
        dest.writeString(this.downloadDate);
        dest.writeByte(this.shareFolder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bizShareFolder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.memo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lock ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fileVersion);
        dest.writeString(this.bizId);
        dest.writeString(this.thumbNailPath);
        // The access type goes in as a nested parcelable and is read back with DZAccessType's
        // class loader, so a null value comes back as null.
        dest.writeParcelable(this.accessType, flags);
        dest.writeString(this.createDate);
        dest.writeString(this.removeDate);
        dest.writeInt(this.level);
        dest.writeString(this.sharedDate);
        dest.writeInt(this.folderCount);
        dest.writeInt(this.fileCount);
        dest.writeString(this.fileUniqueKey);
        dest.writeString(this.parentFileUniqueKey);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.subDirectory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.updateUserViewPath ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEdgeCompanyShareFolder ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, because one out-of-order read
     * shifts every later value into the wrong field. A null string comes back null, so path can be
     * null here even though its declared default is empty.
     */
    protected DZWeDriveFileItem(Parcel in) {
        this.directory = in.readByte() != 0;
        this.fileName = in.readString();
        this.size = in.readString();
        this.mimeType = in.readString();
        this.path = in.readString();
        this.lastModifyDate = in.readString();
        this.lastModifyUser = in.readString();
        this.uploadDate = in.readString();
        this.uploadUser = in.readString();
        this.downloadDate = in.readString();
        this.shareFolder = in.readByte() != 0;
        this.bizShareFolder = in.readByte() != 0;
        this.memo = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
        this.lock = in.readByte() != 0;
        this.fileVersion = in.readInt();
        this.bizId = in.readString();
        this.thumbNailPath = in.readString();
        this.accessType = in.readParcelable(DZAccessType.class.getClassLoader());
        this.createDate = in.readString();
        this.removeDate = in.readString();
        this.level = in.readInt();
        this.sharedDate = in.readString();
        this.folderCount = in.readInt();
        this.fileCount = in.readInt();
        this.fileUniqueKey = in.readString();
        this.parentFileUniqueKey = in.readString();
        this.isChecked = in.readByte() != 0;
        this.subDirectory = in.readByte() != 0;
        this.updateUserViewPath = in.readByte() != 0;
        this.isEdgeCompanyShareFolder = in.readByte() != 0;
    }

    /**
     * The platform uses this to recreate items, and arrays of them, from a Parcel or Bundle.
     */
    public static final Creator<DZWeDriveFileItem> CREATOR = new Creator<DZWeDriveFileItem>() {
        @Override
        public DZWeDriveFileItem createFromParcel(Parcel source) {
            return new DZWeDriveFileItem(source);
        }

        @Override
        public DZWeDriveFileItem[] newArray(int size) {
            // Every slot starts null; the platform fills them.
            return new DZWeDriveFileItem[size];
        }
    };
}
