/*
 * Keeps a SQLite table that maps each album folder path to the thumbnail chosen as its cover, in a
 * dot-prefixed database file under the vault root. saveCover replaces any existing row for a
 * folder by deleting it before it inserts. getCoverUrl reads the cover back and returns "99" when
 * no row matches.
 */
package com.zenrerel.smartprivacymanager.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class AlbumCoverDatabase extends SQLiteOpenHelper {


    public AlbumCoverDatabase(Context context) {
        // The file path comes from getVaultRoot when the helper is constructed, so the vault
        // location preference at that moment decides which database is opened; this is schema
        // version 1, and onUpgrade has no steps.
        super(context, AppUtils.getVaultRoot(context) + File.separator + ".covers.db",
                null,
                1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table AlbumCoverMapper " +
                        "(FolderPath text primary key," +
                        "ThumbnailUrl text)"
        );

    }

    private Integer deleteCover(String folderPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("AlbumCoverMapper", "FolderPath = ? ", new String[]{folderPath});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getCoverUrl(String folderPath) {
        SQLiteDatabase db = this.getReadableDatabase();
        // "99" is the sentinel for "no cover saved", and saveCover tests for that exact value.
        String coverUrl = "99";
        Cursor cursor = db.rawQuery("select ThumbnailUrl from AlbumCoverMapper where FolderPath=?", new String[]{folderPath});
        // FolderPath is the primary key, so the count is 0 or 1; on 0 the sentinel is returned.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            coverUrl = cursor.getString(cursor.getColumnIndex("ThumbnailUrl"));
            cursor.close();
            return coverUrl;
        }
        cursor.close();


        return coverUrl;

    }

    public boolean saveCover(String folderPath, String coverUrl) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FolderPath", folderPath);
        contentValues.put("ThumbnailUrl", coverUrl);


        // The old row is removed first because inserting a second row with the same primary key
        // would fail; the method returns true whatever the insert returns.
        if (!getCoverUrl(folderPath).equals("99"))
            deleteCover(folderPath);
        db.insert("AlbumCoverMapper", null, contentValues);


        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }


}
