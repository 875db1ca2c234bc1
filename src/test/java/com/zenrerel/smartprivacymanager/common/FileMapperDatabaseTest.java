package com.zenrerel.smartprivacymanager.common;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileMapperDatabaseTest {

    private FileMapperDatabase open() {
        new File(Environment.getExternalStorageDirectory(), ".SmartSystem").mkdirs();
        return new FileMapperDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mappingIsReadBackByFileNameAndDeleted() {
        FileMapperDatabase db = open();
        db.insertMapping("/sdcard/DCIM/photo.jpg", "photo", ".jpg");
        assertEquals("/sdcard/DCIM/photo.jpg", db.getOriginalFilePath("photo"));
        assertEquals(".jpg", db.getExtension("photo"));
        assertEquals("", db.getExtension("unknown"));

        assertEquals(Integer.valueOf(1), db.deleteMapping("/sdcard/DCIM/photo.jpg"));
        assertEquals("", db.getOriginalFilePath("photo"));
    }

    @Test
    public void quoteInNameIsStoredAndFoundAsItIs() {
        FileMapperDatabase db = open();
        db.insertMapping("/sdcard/Bob's/Bob's day.png", "Bob's day", ".png");
        assertEquals("/sdcard/Bob's/Bob's day.png", db.getOriginalFilePath("Bob's day"));
        assertEquals(".png", db.getExtension("Bob's day"));
        assertEquals(Integer.valueOf(1), db.deleteMapping("/sdcard/Bob's/Bob's day.png"));
    }
}
