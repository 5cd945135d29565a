/*
 * Keeps file transfer records in a SQLite database per mailId, with two tables, FILE_UPLOAD and
 * FILE_DOWNLOAD, that share the same status columns. Callers insert a row, get its _id back as a
 * string, and later pass that id in a one-element args array to the update methods, which match on
 * "_id=?". Each write method opens the writable database for its own statement, and most close it
 * again before returning. queryAll returns an open Cursor instead.
 */
package app.transfer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config.Logger;

public class TransferDbHelper extends SQLiteOpenHelper {

    public TransferDbHelper(Context context, String mailId) {
        // Each mailId gets its own file, so mailId "user1" opens "user1.db". The schema version is
        // 1, so onUpgrade runs only after this number is raised.
        super(context, mailId + ".db", null, 1);
    }


    /**
     * Overwrites the transfer columns, but not file_name or directory_key, of the row whose _id is
     * args[0]. A tableName other than the two tables changes nothing, though the database is still
     * opened and closed.
     */
    public void updateRecord(String tableName, String uri, String fileKey, int status, String date, String fileSize, String complete, String success, String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("uri", uri);
        values.put("file_key", fileKey);
        values.put("status", status);
        values.put("date", date);
        values.put("size", fileSize);
        values.put("complete", complete);
        values.put("success", success);

        if (tableName.equals("FILE_UPLOAD")) {
            db.update("FILE_UPLOAD", values, "_id=?", args);
        } else if (tableName.equals("FILE_DOWNLOAD")) {
            db.update("FILE_DOWNLOAD", values, "_id=?", args);
        }

        db.close();
    }


    /**
     * Sets only complete and success, with the same table-name check as updateRecord.
     */
    public void updateCompletion(String tableName, String complete, String success, String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("complete", complete);
        values.put("success", success);

        if (tableName.equals("FILE_UPLOAD")) {
            db.update("FILE_UPLOAD", values, "_id=?", args);
        } else if (tableName.equals("FILE_DOWNLOAD")) {
            db.update("FILE_DOWNLOAD", values, "_id=?", args);
        }

        db.close();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // In FILE_UPLOAD, uri and directory_key are NOT NULL, while FILE_DOWNLOAD allows them to
        // be null, so an upload insert without them makes insertOrThrow throw.
        db.execSQL("CREATE TABLE FILE_UPLOAD (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT NOT NULL, uri TEXT NOT NULL, file_key TEXT NOT NULL, directory_key TEXT NOT NULL, status INTEGER, date TEXT, size TEXT, complete TEXT ,success TEXT)");
        db.execSQL("CREATE TABLE FILE_DOWNLOAD (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT NOT NULL, uri TEXT, file_key TEXT NOT NULL, directory_key TEXT, status INTEGER, date TEXT, size TEXT, complete TEXT ,success TEXT)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the call; a version bump makes no schema change.
        Logger.info("ON UPGRADE DATABASE[" + db + "] OLD VERSION[" + oldVersion + "] NEW VERSION[" + newVersion + "]");
    }


    /**
     * Deletes each id with its own statement, and ids that match no row are skipped. tableName
     * goes to delete unchecked, and an empty array just opens and closes the database.
     */
    public void deleteRecords(String tableName, String[] ids) {
        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < ids.length; i++) {
            String _id = ids[i];

            String[] args = {
                    _id
            };

            db.delete(tableName, "_id=?", args);
        }

        db.close();
    }


    /**
     * Stores fileName in the file_key column and sets complete to "F".
     */
    public void markUploadIncomplete(String fileName, String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("file_key", fileName);
        values.put("complete", "F");

        db.update("FILE_UPLOAD", values, "_id=?", args);
        db.close();
    }


    public void renameDownload(String fileName, String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("file_name", fileName);

        db.update("FILE_DOWNLOAD", values, "_id=?", args);
        db.close();
    }


    /**
     * tableName is placed straight into the SQL, and rows come newest first by _id. The caller
     * must close the returned Cursor, and the database stays open so the Cursor can be read.
     */
    public Cursor queryAll(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM ");
        query.append(tableName);
        query.append(" ORDER BY _id DESC");

        Cursor c = db.rawQuery(query.toString(), null);

        return c;
    }


    /**
     * Returns the new row's id as text, since insertOrThrow returns the rowId. It throws
     * SQLException rather than returning -1 when a NOT NULL column is missing. A numeric status
     * string such as "2" is stored as an integer under the column's INTEGER affinity.
     */
    public String insertRecord(String tableName, String fileName, String uri, String fileKey, String directoryKey, String status, String date, String fileSize, String complete, String success) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("file_name", fileName);
        values.put("uri", uri);
        values.put("file_key", fileKey);
        values.put("directory_key", directoryKey);
        values.put("status", status);
        values.put("date", date);
        values.put("size", fileSize);
        values.put("complete", complete);
        values.put("success", success);

        long affectedRows = db.insertOrThrow(tableName, null, values);
        db.close();

        return String.valueOf(affectedRows);
    }


    /**
     * Sets only status, with the same table-name check as updateRecord; unlike the other update
     * methods, this one does not close the database.
     */
    public void updateStatus(String tableName, int status, String[] args) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("status", status);

        if (tableName.equals("FILE_UPLOAD")) {
            db.update("FILE_UPLOAD", values, "_id=?", args);
        } else if (tableName.equals("FILE_DOWNLOAD")) {
            db.update("FILE_DOWNLOAD", values, "_id=?", args);
        }
    }


}
