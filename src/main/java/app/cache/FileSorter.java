/*
 * Sorts a caller's list of drive file items in place by one of several keys, chosen by a string
 * code in sortFiles. Each key method runs Collections.sort with a null-tolerant comparator. Many
 * then run a second pass by the directory flag. Because Collections.sort is stable, that last pass
 * makes directory grouping the primary order, and the earlier key order survives inside each
 * group. Size sorts run three passes: date, then size, then directory. Null items compare equal to
 * anything, and null keys sort before non-null ones, except for descending file names.
 */
package app.cache;

import android.text.TextUtils;

import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.config.Logger;

public class FileSorter {
    private static FileSorter instance;

    /**
     * Orders by removeDate using the field's own compareTo, oldest or smallest first, then puts
     * directories first.
     */
    private void sortByRemoveDate(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                // A null item is treated as equal to every other item. Every comparator in this
                // class starts with this guard.
                if(t0 == null || t1 == null){
                    return 0;
                }

                // Null dates go first. For example, if t0 has no date and t1 has one, the result
                // is -1, so t0 is placed before t1.
                if(t0.removeDate == null){
                    return t1.removeDate == null ? 0 : -1;
                }

                if(t1.removeDate == null){
                    return 1;
                }

                return t0.removeDate.compareTo(t1.removeDate);
            }
        });

        // This second, stable sort keeps the remove-date order within the directory group and
        // within the file group.
        sortDirectoriesFirst(_fileList);
    }

    /**
     * Only the final comparison is reversed. Items with a null removeDate still sort first, ahead
     * of the newest dates.
     */
    private void sortByRemoveDateDesc(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.removeDate == null){
                    return t1.removeDate == null ? 0 : -1;
                }

                if(t1.removeDate == null){
                    return 1;
                }

                return t1.removeDate.compareTo(t0.removeDate);
            }
        });

        // Directories go after files, which mirrors the ascending variant.
        sortDirectoriesLast(_fileList);
    }

    /**
     * Runs no directory pass, so directories and files are interleaved purely by downloadDate.
     */
    private void sortByDownloadDate(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.downloadDate == null){
                    return t1.downloadDate == null ? 0 : -1;
                }

                if(t1.downloadDate == null){
                    return 1;
                }

                return t0.downloadDate.compareTo(t1.downloadDate);
            }
        });
    }

    /**
     * Swapping t1 and t0 in the last comparison gives descending order. Null dates still come
     * first, and directories are not grouped.
     */
    private void sortByDownloadDateDesc(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.downloadDate == null){
                    return t1.downloadDate == null ? 0 : -1;
                }

                if(t1.downloadDate == null){
                    return 1;
                }

                return t1.downloadDate.compareTo(t0.downloadDate);
            }
        });
    }

    /**
     * Ascending by createDate. sortFiles uses it for the EXECUTE codes, with no directory
     * grouping.
     */
    private void sortByCreateDate(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.createDate == null){
                    return t1.createDate == null ? 0 : -1;
                }

                if(t1.createDate == null){
                    return 1;
                }

                return t0.createDate.compareTo(t1.createDate);
            }
        });
    }

    /**
     * Descending by createDate, with null dates first and no directory grouping.
     */
    private void sortByCreateDateDesc(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.createDate == null){
                    return t1.createDate == null ? 0 : -1;
                }

                if(t1.createDate == null){
                    return 1;
                }

                return t1.createDate.compareTo(t0.createDate);
            }
        });
    }

    /**
     * The first pass sets the tie order for equal sizes. That order is upload date descending for
     * "upload" and any unknown type, or remove date ascending for "remove". The second pass orders
     * by numeric size, largest first, and the final pass moves directories to the end.
     */
    private void sortBySizeDescWithDate(ArrayList<DZWeDriveFileItem> _fileList, final String _type){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                // _type must not be null, or equals is called on null. The "upload" branch and the
                // fallback below are identical.
                if(_type.equals("upload")){
                    if(t0.uploadDate == null){
                        return t1.uploadDate == null ? 0 : -1;
                    }

                    if(t1.uploadDate == null){
                        return 1;
                    }

                    return t1.uploadDate.compareTo(t0.uploadDate);
                }
                else if(_type.equals("remove")){
                    if(t0.removeDate == null){
                        return t1.removeDate == null ? 0 : -1;
                    }

                    if(t1.removeDate == null){
                        return 1;
                    }

                    // For "remove", the tie order is oldest remove date first, even though size is
                    // descending.
                    return t0.removeDate.compareTo(t1.removeDate);
                }

                if(t0.uploadDate == null){
                    return t1.uploadDate == null ? 0 : -1;
                }

                if(t1.uploadDate == null){
                    return 1;
                }

                return t1.uploadDate.compareTo(t0.uploadDate);
            }
        });

        // Sizes compare numerically, not as text. For example, sizes "20", "1024" and "" end up as
        // "", "1024", "20": the empty size goes first, then the larger numbers.
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                // TextUtils.isEmpty is true for both null and "", so both count as missing sizes
                // and sort first.
                if(TextUtils.isEmpty(t0.size)){
                    return TextUtils.isEmpty(t1.size) ? 0 : -1;
                }

                if(TextUtils.isEmpty(t1.size)){
                    return 1;
                }

                // Sizes are parsed as long. Empty sizes sort first. A non-numeric value throws
                // NumberFormatException out of the sort.
                return Long.valueOf(t1.size).compareTo(Long.valueOf(t0.size));
            }
        });
        // This runs last, so directories follow files and keep their size-then-date order among
        // themselves.
        sortDirectoriesLast(_fileList);
    }

    /**
     * String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts before
     * "alpha".
     */
    private void sortByFileName(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.fileName == null){
                    return t1.fileName == null ? 0 : -1;
                }

                if(t1.fileName == null){
                    return 1;
                }

                return t0.fileName.compareTo(t1.fileName);
            }
        });
        // Directories come first, each group staying in name order.
        sortDirectoriesFirst(_fileList);
    }

    /**
     * Unlike every other key here, null file names sort last in this descending order.
     */
    private void sortByFileNameDesc(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.fileName == null){
                    // Returning 1 for a null t0 name places it after any named item.
                    return t1.fileName == null ? 0 : 1;
                }

                if(t1.fileName == null){
                    return -1;
                }

                // With the arguments reversed, "b" comes before "a".
                return t1.fileName.compareTo(t0.fileName);
            }
        });

        // Directories go after files.
        sortDirectoriesLast(_fileList);
    }

    /**
     * Runs the same date pre-pass as the descending size sort. The size pass is ascending, so "20"
     * comes before "1024", and directories come first.
     */
    private void sortBySizeAscWithDate(ArrayList<DZWeDriveFileItem> _fileList, final String _type){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(_type.equals("upload")){
                    if(t0.uploadDate == null){
                        return t1.uploadDate == null ? 0 : -1;
                    }

                    if(t1.uploadDate == null){
                        return 1;
                    }

                    return t1.uploadDate.compareTo(t0.uploadDate);
                }
                else if(_type.equals("remove")){
                    if(t0.removeDate == null){
                        return t1.removeDate == null ? 0 : -1;
                    }

                    if(t1.removeDate == null){
                        return 1;
                    }

                    return t0.removeDate.compareTo(t1.removeDate);
                }

                if(t0.uploadDate == null){
                    return t1.uploadDate == null ? 0 : -1;
                }

                if(t1.uploadDate == null){
                    return 1;
                }

                return t1.uploadDate.compareTo(t0.uploadDate);
            }
        });

        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(TextUtils.isEmpty(t0.size)){
                    return TextUtils.isEmpty(t1.size) ? 0 : -1;
                }

                if(TextUtils.isEmpty(t1.size)){
                    return 1;
                }

                // Arguments are in natural order, so smaller sizes come first. Parsing fails the
                // same way as in the descending variant.
                return Long.valueOf(t0.size).compareTo(Long.valueOf(t1.size));
            }
        });

        // Directories come first, each group keeping its size-then-date order.
        sortDirectoriesFirst(_fileList);
    }

    /**
     * Created on first call. The class keeps no state of its own apart from this instance.
     */
    public static FileSorter getInstance(){
        if(instance == null){
            instance = new FileSorter();
        }

        return instance;
    }

    /**
     * Ascending by lastModifyDate, with null dates first and directories grouped first.
     */
    private void sortByModifyDate(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.lastModifyDate == null){
                    return t1.lastModifyDate == null ? 0 : -1;
                }

                if(t1.lastModifyDate == null){
                    return 1;
                }

                return t0.lastModifyDate.compareTo(t1.lastModifyDate);
            }
        });

        sortDirectoriesFirst(_fileList);
    }

    /**
     * Descending by lastModifyDate. Null dates stay first and directories are grouped last.
     */
    private void sortByModifyDateDesc(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.lastModifyDate == null){
                    return t1.lastModifyDate == null ? 0 : -1;
                }

                if(t1.lastModifyDate == null){
                    return 1;
                }

                return t1.lastModifyDate.compareTo(t0.lastModifyDate);
            }
        });

        sortDirectoriesLast(_fileList);
    }

    /**
     * Ascending by sharedDate, without any directory grouping.
     */
    private void sortBySharedDate(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.sharedDate == null){
                    return t1.sharedDate == null ? 0 : -1;
                }

                if(t1.sharedDate == null){
                    return 1;
                }

                return t0.sharedDate.compareTo(t1.sharedDate);
            }
        });
    }

    /**
     * Descending by sharedDate, null dates first, without any directory grouping.
     */
    private void sortBySharedDateDesc(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.sharedDate == null){
                    return t1.sharedDate == null ? 0 : -1;
                }

                if(t1.sharedDate == null){
                    return 1;
                }

                return t1.sharedDate.compareTo(t0.sharedDate);
            }
        });
    }

    /**
     * Ascending by uploadDate, then directories first.
     */
    private void sortByUploadDate(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.uploadDate == null){
                    return t1.uploadDate == null ? 0 : -1;
                }

                if(t1.uploadDate == null){
                    return 1;
                }

                return t0.uploadDate.compareTo(t1.uploadDate);
            }
        });

        sortDirectoriesFirst(_fileList);
    }

    /**
     * Descending by uploadDate, null dates first, then directories last.
     */
    private void sortByUploadDateDesc(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                if(t0.uploadDate == null){
                    return t1.uploadDate == null ? 0 : -1;
                }

                if(t1.uploadDate == null){
                    return 1;
                }

                return t1.uploadDate.compareTo(t0.uploadDate);
            }
        });

        sortDirectoriesLast(_fileList);
    }

    /**
     * Boolean ordering puts false before true. Comparing t1's flag against t0's inverts it. For
     * example, with t0 a directory and t1 a file, FALSE.compareTo(TRUE) is -1, so the directory
     * goes first.
     */
    private void sortDirectoriesFirst(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                return Boolean.valueOf(t1.directory).compareTo(Boolean.valueOf(t0.directory));
            }
        });
    }

    /**
     * With natural Boolean order, files (false) come before directories (true). The stable sort
     * keeps each group's prior order.
     */
    private void sortDirectoriesLast(ArrayList<DZWeDriveFileItem> _fileList){
        Collections.sort(_fileList, new Comparator<DZWeDriveFileItem>() {
            @Override
            public int compare(DZWeDriveFileItem t0, DZWeDriveFileItem t1) {
                if(t0 == null || t1 == null){
                    return 0;
                }

                return Boolean.valueOf(t0.directory).compareTo(Boolean.valueOf(t1.directory));
            }
        });
    }

    /**
     * 전달된 리스트를 직접 정렬한다. 반환값은 항상 null 이다.
     */
    public ArrayList<DZWeDriveFileItem> sortFiles(String sort, ArrayList<DZWeDriveFileItem> list) {
        Logger.info("FILE LIST SORT TYPE[" + sort + "]");
        // A null sort code throws NullPointerException in a String switch. An unrecognised code
        // matches no case and leaves the list untouched.
        switch (sort) {
            case "FILE_NAME_ASCENDING":
                sortByFileName(list);
                break;
            case "FILE_NAME_DESCENDING":
                sortByFileNameDesc(list);
                break;
            case "UPDATE_LAST_DATE":
                sortByModifyDate(list);
                break;
            case "UPDATE_LATEST_DATE":
                sortByModifyDateDesc(list);
                break;
            case "FILE_BIG_SIZE":
                // Both plain size codes use upload date, newest first, to order items of equal
                // size.
                sortBySizeDescWithDate(list, "upload");
                break;
            case "FILE_SMALL_SIZE":
                sortBySizeAscWithDate(list, "upload");
                break;
            case "SHARED_RECEIVED_LAST_DATE":
                sortBySharedDate(list);
                break;
            case "SHARED_RECEIVED_LATEST_DATE":
                sortBySharedDateDesc(list);
                break;
            case "UPLOAD_LAST_DATE":
                sortByUploadDate(list);
                break;
            case "UPLOAD_LATEST_DATE":
                sortByUploadDateDesc(list);
                break;
            // The EXECUTE codes sort by createDate.
            case "EXECUTE_LAST_DATE":
                sortByCreateDate(list);
                break;
            case "EXECUTE_LATEST_DATE":
                sortByCreateDateDesc(list);
                break;
            case "DELETE_LAST_DATE":
                sortByRemoveDate(list);
                break;
            case "DELETE_LATEST_DATE":
                sortByRemoveDateDesc(list);
                break;
            case "DOWNLOAD_LAST_DATE":
                sortByDownloadDate(list);
                break;
            case "DOWNLOAD_LATEST_DATE":
                sortByDownloadDateDesc(list);
                break;
            // These codes use remove date, oldest first, as the tie order within equal sizes.
            case "SMALL_SIZE_REMOVE_DATE":
                sortBySizeAscWithDate(list, "remove");
                break;
            case "BIG_SIZE_REMOVE_DATE":
                sortBySizeDescWithDate(list, "remove");
                break;
            // The KIND codes only group by directory flag. Any order the list already had is kept
            // within each group.
            case "KIND_DIRECTORY":
                sortDirectoriesFirst(list);
                break;
            case "KIND_FILE":
                sortDirectoriesLast(list);
                break;
        }
        return null;
    }
}
