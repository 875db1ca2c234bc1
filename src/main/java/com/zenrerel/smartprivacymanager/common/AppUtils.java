/*
 * Static helpers shared across the app. They read and write the default shared preferences, where
 * a missing string reads as "99", a missing boolean as true and the vault location as "-". They
 * also format sizes and dates, classify file names by extension, and add files to or remove them
 * from the media store. Vault paths come from the "pref_current_vault_location" preference, with a
 * fixed folder on external storage as the fallback when that location is not a directory; the two
 * database helpers place their files under getVaultRoot.
 */
package com.zenrerel.smartprivacymanager.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {


    public static double roundToTwoDecimals(final double value) {
        // Math.round of a double gives a long, and dividing by 100D restores two decimals: 1.4567
        // becomes 145.67, rounds to 146, and returns 1.46.
        return Math.round(value * 100) / 100D;
    }

    public static int countFiles(File f) {
        int size = 0;
        // f must be a readable directory, because the loop uses the result of listFiles directly.
        File[] files = f.listFiles();
        for (File file : files) {
            // Directories are not counted themselves, only what they contain, and files ending in
            // ".txt" are skipped; a folder with a.jpg, notes.txt and sub/b.mp4 gives 2.
            if (file.isDirectory()) size += countFiles(file);
            else if (file.getAbsolutePath().endsWith(".txt")) continue;
            else size++;

        }
        return size;
    }

    public static String formatDate(long ms) {
        // "dd MMM" yields the day and the short month name in the default locale, with no year,
        // such as "05 Mar".
        DateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());

        Date date = new Date(ms);
        return sdf.format(date);
    }


    public static String formatFileSize(String size) {
        String hrSize;
        // size must be a decimal byte count; a non-numeric string makes parseLong throw
        // NumberFormatException.
        long ss = Long.parseLong(size);
        // The thresholds are 1024³, 1024² and 1024. "1536" gives 1536/1024 = 1.5, so the result is
        // "1.5 KB", and "3145728" gives "3.0 MB". Values under 1024 still pass through the double
        // rounding, so "512" gives "512.0 B".
        if (ss >= 1073741824)
            hrSize = roundToTwoDecimals(ss / 1073741824f) + " GB";
        else if (ss >= 1048576)
            hrSize = roundToTwoDecimals(ss / 1048576f) + " MB";
        else if (ss >= 1024)
            hrSize = roundToTwoDecimals(ss / 1024f) + " KB";
        else if (ss < 1024)
            hrSize = roundToTwoDecimals((ss)) + " B";
        else return "";
        return hrSize;
    }

    public static String getStringPreference(String key, Context context) {
        SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(context);
        // The "99" default marks an unset key, so callers compare against it or against an
        // expected value.
        return sharedPref.getString(key, "99");
    }

    public static void registerImage(Context context, File image) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        // Every registered image is labelled image/jpeg, whatever its extension.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void putIntPreference(String key, int value, Context context) {
        SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    public static void putStringPreference(String key, String value, Context context) {
        SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean isProtectionEnabled(Context context) {
        // The flag is stored as the string "true", not as a boolean, so a missing key reads as
        // "99" and means disabled.
        return getStringPreference("isProtectionSet", context).equals("true");
    }

    public static String getDefaultLockScreen(Context context) {
        return getStringPreference("pref_default_lock_screen", context);
    }


    public static void registerVideo(Context context, File videoFile) {

        ContentValues values = new ContentValues(3);
        // Every registered video gets this same fixed title.
        values.put(MediaStore.Video.Media.TITLE, "My video title");

        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());

        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static boolean isImageFile(String file) {
        // Lowercasing makes the test case-insensitive, and only the suffix after the dot counts,
        // so "IMG.JPG" matches but a bare "jpg" does not.
        file = file.toLowerCase();
        return (file.endsWith(".ani") || file.endsWith(".bmp") || file.endsWith(".bpg") || file.endsWith(".exif") || file.endsWith(".gif") || file.endsWith(".heif") ||
                file.endsWith(".img") || file.endsWith(".jpg") || file.endsWith(".jpe") || file.endsWith(".jfif")
                || file.endsWith(".jpeg") || file.endsWith(".jbg") || file.endsWith(".mac") || file.endsWith(".pct") || file.endsWith(".psd")
                || file.endsWith(".pcd") || file.endsWith(".pnm") || file.endsWith(".ppm") || file.endsWith(".pbm") || file.endsWith(".pcd")
                || file.endsWith(".png") || file.endsWith(".pgm") || file.endsWith(".ras") || file.endsWith(".tga") || file.endsWith(".tiff") || file.endsWith(".wmf"));
    }

    public static boolean getBooleanPreference(String key, Context context) {
        SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, true);
    }


    public static String getCurrentVaultLocation(Context context) {
        SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(context);
        // "-" is not an existing directory, so an unset location makes getVaultRoot fall back to
        // its default folder.
        return sharedPref.getString("pref_current_vault_location", "-");
    }

    /** The Uri by which another app reads a file, served by the app's FileProvider (see the manifest). */
    public static Uri shareUri(Context context, File file) {
        // The authority is the package name plus ".files" and has to equal the provider authority
        // that is declared.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
    }

    /** The vault's own folder: the current vault location once it exists, else the default one. */
    public static String getVaultRoot(Context context) {
        String location = getCurrentVaultLocation(context);
        // With the default "-", isDirectory is false and the result is the external storage root
        // followed by "/.SmartSystem".
        return new File(location).isDirectory() ? location : Environment.getExternalStorageDirectory() + File.separator + ".SmartSystem";
    }

    /** A folder of the vault: the default one, or, once that is gone, the same folder in the current vault location. */
    public static String getVaultFolder(Context context, int defaultPath, int trailPath) {
        // defaultPath and trailPath are string resource ids appended with no separator added; the
        // current vault location is used only when the default folder no longer exists.
        String path = Environment.getExternalStorageDirectory().toString() + context.getString(defaultPath);
        return new File(path).exists() ? path : getCurrentVaultLocation(context) + context.getString(trailPath);
    }

    public static void removeFromMediaStore(Context context, File file) {
        String actFilePath;
        try {
            // The canonical path resolves symbolic links and "." or ".." segments; if resolving it
            // throws, the absolute path is used instead.
            actFilePath = file.getCanonicalPath();
        } catch (Exception e) {
            actFilePath = file.getAbsolutePath();
        }
        String where = MediaStore.MediaColumns.DATA + "=?";
        // The Files table of the "external" volume holds images, videos and other files, so this
        // single delete covers every media type.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        int res = context.getContentResolver().delete(contentUri, where, new String[]{actFilePath});
        if (res == 0) {
            // nothing matched the canonical path, so retry with the absolute path
            String absolutePath = file.getAbsolutePath();
            // The second delete is tried only when the two paths differ, since an identical query
            // would again match nothing.
            if (!absolutePath.equals(actFilePath)) {
                context.getContentResolver().delete(contentUri, where, new String[]{absolutePath});
            }
        }
    }


    public static boolean isVideoFile(String file) {
        // The name is lowercased once here, and the test matches only the extension at the end of
        // the name.
        file = file.toLowerCase();
        return    (file.toLowerCase().endsWith(".3gp") || file.toLowerCase().endsWith(".3g2")
                || file.toLowerCase().endsWith(".asf") || file.toLowerCase().endsWith(".avi")
                || file.toLowerCase().endsWith(".amv") || file.toLowerCase().endsWith(".drc")
                || file.toLowerCase().endsWith(".flv") || file.toLowerCase().endsWith(".f4a")
                || file.toLowerCase().endsWith(".f4v") || file.toLowerCase().endsWith(".f4p")
                || file.toLowerCase().endsWith(".mp4") || file.toLowerCase().endsWith(".m4v")
                || file.toLowerCase().endsWith(".mkv") || file.toLowerCase().endsWith(".mpeg")
                || file.toLowerCase().endsWith(".mov") || file.toLowerCase().endsWith(".m4p")
                || file.toLowerCase().endsWith(".mpg") || file.toLowerCase().endsWith(".mpv")
                || file.toLowerCase().endsWith(".mxf") || file.toLowerCase().endsWith(".nsv")
                || file.toLowerCase().endsWith(".ogg") || file.toLowerCase().endsWith(".ogv")
                || file.toLowerCase().endsWith(".qt") || file.toLowerCase().endsWith(".rm")
                || file.toLowerCase().endsWith(".rmvb") || file.toLowerCase().endsWith(".svi")
                || file.toLowerCase().endsWith(".swf") || file.toLowerCase().endsWith(".vob")
                || file.toLowerCase().endsWith(".webm") || file.toLowerCase().endsWith(".wmv")
                || file.toLowerCase().endsWith(".yuv"));
    }
}
