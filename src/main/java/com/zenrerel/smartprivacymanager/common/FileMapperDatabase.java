/*
 * Keeps a SQLite table, in a dot-prefixed file under the vault root, that links each file's
 * original path to a stored file name and extension. insertMapping adds a row, getExtension and
 * getOriginalFilePath look a row up by file name, and deleteMapping removes one by original path.
 * Lookups return an empty string when the name matches no row, more than one row, or the query
 * fails.
 */
package com.zenrerel.smartprivacymanager.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class FileMapperDatabase extends SQLiteOpenHelper {


    public FileMapperDatabase(Context context) {
        // As with the cover database, the vault location at construction time decides which file
        // is opened.
        super(context, AppUtils.getVaultRoot(context) + File.separator + ".logger.db",
                null,
                1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table Mapper " +
                        "(OriginalFilepath text primary key," +
                        "FileName text , " +
                        "Extension text)"
        );

    }

    public Integer deleteMapping(String originalFilePath) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the count of deleted rows, 0 or 1 because the path is the primary key.
        return db.delete("Mapper", "OriginalFilepath = ? ", new String[]{originalFilePath});
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insertMapping(String originalFilePath, String fileName, String extension) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FileName", fileName);
        contentValues.put("Extension", extension);
        contentValues.put("OriginalFilepath", originalFilePath);
        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, for example
        // when the original path is already stored, so a duplicate gives false and leaves the
        // existing row unchanged.
        long row = db.insert("Mapper", null, contentValues);


        return row != -1;
    }


    public String getExtension(String fileName) {
        SQLiteDatabase db = this.getReadableDatabase();

        String extension = "";
        try {

            Cursor cursor = db.rawQuery("select Extension from Mapper where FileName=?", new String[]{fileName});
            // Zero matches or several rows sharing the name both fall through to the empty string.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                extension = cursor.getString(cursor.getColumnIndex("Extension"));
                cursor.close();
                return extension;
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return extension;
    }
    public String getOriginalFilePath(String fileName) {
        SQLiteDatabase db = this.getReadableDatabase();

        String originalFilePath = "";
        try {
            // Quotes are replaced only in the logged text; the query binds the name as a
            // parameter, so quotes need no escaping there.
            Log.e("getOriginalFilePath", fileName.replaceAll("'", "_"));
            Cursor cursor = db.rawQuery("select OriginalFilepath from Mapper where FileName=?", new String[]{fileName});
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                originalFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilepath"));
                cursor.close();
                return originalFilePath;
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // An empty string means not found or failed; callers cannot tell the two apart.
        return originalFilePath;
    }

    @Override
    protected void finalize() throws Throwable {
        this.close();
        super.finalize();
    }


}
