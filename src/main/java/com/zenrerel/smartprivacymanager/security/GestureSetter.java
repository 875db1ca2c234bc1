/*
 * Records a new lock gesture. Each finished stroke on the overlay opens a dialog with a PNG
 * preview of it. Confirming writes the stroke under the name "pass" into the internal "gesture"
 * file that EnterPassSecurely reads, then moves on to SecurityQuestions with extras marking
 * Gesture as the lock type. Rejecting clears the overlay for another try. onCreate must run first,
 * since it makes sure the file exists and wires up the overlay.
 */
package com.zenrerel.smartprivacymanager.security;

import android.app.Dialog;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

// Draw gesture

public class GestureSetter extends BaseActivity implements GestureOverlayView.OnGestureListener {

    GestureLibrary gestureLibrary;
    /**
     * Set each time a stroke ends; while null, saveGesture only reports RESULT_CANCELED.
     */
    Gesture drawnGesture;
    GestureOverlayView gestureOverlay;
    File gestureFile;

    // Converting image to byte array
    byte[] gestureToPng() {

        // Bitmap of gesture image
        Bitmap gesturePic = gestureOverlay.getGesture().toBitmap(100, 100, 8,
                Color.BLACK);

        // Converting gesture image to PNG bytes
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        gesturePic.compress(Bitmap.CompressFormat.PNG, 100, bo);

        return bo.toByteArray();

    }

    // Stores the drawn gesture and continues to the security questions
    public void saveGesture() {

        if (drawnGesture != null) {

            // A fresh library is never loaded, so saving writes only this one entry and replaces
            // any gesture stored before.
            GestureLibrary library = GestureLibraries.fromFile(gestureFile);
            library.addGesture("pass", drawnGesture);
            library.save();
            // Success Intent
            setResult(RESULT_OK);
            gestureOverlay.cancelClearAnimation();
            gestureOverlay.clear(true);

            Intent intent = new Intent(getApplicationContext(),
                    SecurityQuestions.class);
            // Passes empty text-password extras along with "Gesture" as the lock-screen type.
            intent.putExtra("vaultPass", "");
            intent.putExtra("input", "");
            intent.putExtra("isProtectionSet", "true");
            intent.putExtra("pref_default_lock_screen", "Gesture");
            finish();
            startActivity(intent);
        } else {

            // Failed Intent
            setResult(RESULT_CANCELED);
        }

    }

    void showConfirmDialog() {

        final Dialog confirmDialog = new Dialog(this);
        View dialView = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_gesture, null);
        confirmDialog.setContentView(dialView);

        ImageView drawnGestureImage = dialView
                .findViewById(R.id.drawnGesture);

        // Glide decodes the PNG bytes into the dialog's preview image.
        Glide.with(this).load(gestureToPng())
                .into(drawnGestureImage);

        Button positive = dialView.findViewById(R.id.positiveBtn);
        Button negative = dialView.findViewById(R.id.NegativeBtn);

        positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                confirmDialog.dismiss();

                saveGesture();

            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                confirmDialog.dismiss();
                // Rejecting clears the overlay so the next stroke starts a new attempt.
                gestureOverlay.cancelClearAnimation();
                gestureOverlay.clear(true);

            }
        });

        confirmDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesture_setter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Enter new Gesture");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        }

        // Same internal path that EnterPassSecurely loads from.
        gestureFile = new File(getFilesDir(), "gesture");
        gestureOverlay = findViewById(R.id.gesturesOV);
        gestureOverlay.addOnGestureListener(this);

        // Creates an empty gesture file when none exists, making the files directory first if it
        // is missing.
        if (!gestureFile.exists()) {

            File fileForDir = getFilesDir();
            if (!fileForDir.exists()) {
                fileForDir.mkdir();

                try {
                    gestureFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    gestureFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        gestureLibrary = GestureLibraries.fromFile(gestureFile);
        gestureLibrary.setOrientationStyle(GestureStore.ORIENTATION_SENSITIVE);
        gestureLibrary.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);

    }

    @Override
    public void onGesture(GestureOverlayView arg0, MotionEvent arg1) {

    }

    @Override
    public void onGestureCancelled(GestureOverlayView arg0, MotionEvent arg1) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView arg0, MotionEvent arg1) {
        // Every finished stroke opens the confirmation dialog.
        drawnGesture = arg0.getGesture();
        showConfirmDialog();
    }

    @Override
    public void onGestureStarted(GestureOverlayView arg0, MotionEvent arg1) {

    }

}
