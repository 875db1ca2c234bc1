/*
 * Unlocks the vault with one of three input modes, chosen by the intent's "type" extra: a PIN
 * keypad, a typed password or a drawn gesture. In PIN and Password modes a TextWatcher checks the
 * whole entry after every change. It compares the entry first against the fake password, which
 * opens FakeActivity, and then against the "vaultPass" preference, which opens VaultActivity.
 * Gesture mode loads a gesture library from the app's internal "gesture" file, first moving over a
 * file from an old external path if one is there, and unlocks when the best match scores above
 * 4.0. The recover key and the menu item both ask for confirmation before opening
 * PasswordRecovery. The fields pinInput, inputMethodManager, gestureLibrary and gestureOverlay are
 * assigned only in the mode that uses them.
 */
package com.zenrerel.smartprivacymanager.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStore;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.ui.FakeActivity;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EnterPassSecurely extends BaseActivity implements GestureOverlayView.OnGestureListener,
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Scratch value for the backspace key, holding the entry's length just before one character is
     * removed.
     */
    int typedLength;

    /**
     * Assigned only in Pin mode, yet the keypad handlers use it without a check, so initKeypad
     * must run only after this field is found.
     */
    EditText pinInput;

    /**
     * Set only in Password mode, and used again when the right password is entered, to toggle the
     * keyboard before leaving.
     */
    InputMethodManager inputMethodManager;

    GestureLibrary gestureLibrary;

    /**
     * Points to getFilesDir()/gesture, the same file that GestureSetter writes the lock gesture
     * to.
     */
    File gestureFile;

    Gesture currentGesture;

    GestureOverlayView gestureOverlay;
    /**
     * TextView10 is the recover key and TextView12 is backspace; the other ids add digits, with
     * TextView11 adding 0.
     */
    TextView button1, button2, button3, button4, button5, button6, button7, button8,
            button9, recoverButton, button0;
    ImageButton backspaceButton;
    Vibrator vibrator;

    // Binds the keypad buttons and their click / long-click handlers
    private void initKeypad() {

        button1 = findViewById(R.id.TextView01);
        button2 = findViewById(R.id.TextView02);
        button3 = findViewById(R.id.TextView03);
        button4 = findViewById(R.id.TextView04);
        button5 = findViewById(R.id.TextView05);
        button6 = findViewById(R.id.TextView06);
        button7 = findViewById(R.id.TextView07);
        button8 = findViewById(R.id.TextView08);
        button9 = findViewById(R.id.TextView09);
        recoverButton = findViewById(R.id.TextView10);
        button0 = findViewById(R.id.TextView11);
        backspaceButton = findViewById(R.id.TextView12);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        recoverButton.setOnClickListener(this);
        button0.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);

        button1.setOnLongClickListener(this);
        button2.setOnLongClickListener(this);
        button3.setOnLongClickListener(this);
        button4.setOnLongClickListener(this);
        button5.setOnLongClickListener(this);
        button6.setOnLongClickListener(this);
        button7.setOnLongClickListener(this);
        button8.setOnLongClickListener(this);
        button9.setOnLongClickListener(this);
        recoverButton.setOnLongClickListener(this);
        button0.setOnLongClickListener(this);

        // Backspace gets its own long-press listener, which clears the whole entry, while the
        // shared onLongClick only consumes the press.
        backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Clears only when there is text, so a long press on an empty field changes
                // nothing and does not run the unlock watcher.
                if (pinInput.getText().length() > 0) {
                    pinInput.setText("");
                }

                // Returning true consumes the long press, so no single-character delete runs as
                // well.
                return true;
            }
        });

    }

    // Moves a gesture saved by an earlier version into the app's own storage
    private static void moveLegacyGesture(File legacy, File target) {
        // Copies only when there is no internal file yet and the legacy path is a regular file. An
        // existing gesture is never overwritten, and once the move succeeds, later calls do
        // nothing.
        if (target.exists() || !legacy.isFile()) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(legacy);
            out = new FileOutputStream(target);
            // Streams the file in 4096-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The output is closed before the legacy file is deleted so the copy is complete
            // first, and nulling it stops finally from closing it again.
            out.close();
            out = null;
            legacy.delete();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partial copy so that target.exists() stays false and the next call tries
            // the move again.
            target.delete();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads a string from the default SharedPreferences and returns null when the key is absent,
     * so a missing "vaultPass" never equals the typed text.
     */
    String getPreference(String tag) {

        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(EnterPassSecurely.this);
        return prefManager.getString(tag, null);
    }

    void vibrateOnKey() {
        if (AppUtils.getBooleanPreference("pref_vibrate_key", getApplicationContext())) {
            // Gives a 25 ms buzz for each key press, only when the "pref_vibrate_key" setting is
            // on.
            vibrator.vibrate(25);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.TextView01:
                vibrateOnKey();
                // Each digit key sets the text when empty and appends otherwise. Either way the
                // TextWatcher runs, so the PIN is checked after every digit: with a stored "1234",
                // the fourth digit unlocks at once with no confirm key.
                if (pinInput.getText().length() > 0) {
                    pinInput.append("1");
                } else {
                    pinInput.setText("1");
                }
                break;

            case R.id.TextView02:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("2");
                } else {
                    pinInput.setText("2");
                }
                break;

            case R.id.TextView03:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("3");
                } else {
                    pinInput.setText("3");
                }
                break;

            case R.id.TextView04:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("4");
                } else {
                    pinInput.setText("4");
                }
                break;

            case R.id.TextView05:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("5");
                } else {
                    pinInput.setText("5");
                }
                break;

            case R.id.TextView06:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("6");
                } else {
                    pinInput.setText("6");
                }
                break;

            case R.id.TextView07:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("7");
                } else {
                    pinInput.setText("7");
                }
                break;

            case R.id.TextView08:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("8");
                } else {
                    pinInput.setText("8");
                }
                break;

            case R.id.TextView09:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("9");
                } else {
                    pinInput.setText("9");
                }
                break;

            case R.id.TextView10:
                vibrateOnKey();

                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle("Recover Password");
                ab.setMessage("Do you want to reset/recover your password?");
                ab.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Finishes before opening PasswordRecovery so the lock screen is
                                // not left on the back stack.
                                finish();
                                startActivity(new Intent(
                                        getApplicationContext(),
                                        PasswordRecovery.class));
                            }
                        });
                ab.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                ab.show();
                break;

            case R.id.TextView11:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    pinInput.append("0");
                } else {
                    pinInput.setText("0");
                }
                break;

            case R.id.TextView12:
                vibrateOnKey();
                if (pinInput.getText().length() > 0) {
                    typedLength = pinInput.getText().length();

                    // Removes the last character, for example "123" gives typedLength 3 and
                    // delete(2, 3) leaves "12".
                    pinInput.getText().delete(typedLength - 1, typedLength);
                }
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#000000")));

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The mode comes from the "type" extra, so the launching intent must carry extras; a value
        // other than Pin, Password or Gesture sets no layout.
        if (getIntent().getExtras().getString("type") != null) {

            if (getIntent().getExtras().getString("type").equals("Pin")) {

                setContentView(R.layout.enter_pin_layout);
                pinInput = findViewById(R.id.pinET);

                pinInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // The fake password is checked before the real one, so if both are equal
                        // the decoy screen wins, and return skips the vault check.
                        if (AppUtils.getStringPreference("pref_default_fake_password",
                                EnterPassSecurely.this).equals(s.toString())) {

                            finish();
                            startActivity(new Intent(
                                    getApplicationContext(),
                                    FakeActivity.class));
                            return;
                        }

                        // Matches the whole entry, not a prefix, against the stored vault
                        // password.
                        if (s.toString().equals(getPreference("vaultPass"))) {

                            finish();
                            startActivity(new Intent(
                                    getApplicationContext(),
                                    VaultActivity.class));
                            // Called right after startActivity so the zoom animation applies to
                            // this switch.
                            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                        }

                    }
                });

                // Runs after pinInput is assigned, because every keypad handler writes to it.
                initKeypad();

            } else if (getIntent().getExtras().getString("type")
                    .equals("Password")) {

                setContentView(R.layout.enter_password_layout);

                EditText passInput = findViewById(R.id.passET);

                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // Restarts input on the password field and forces the soft keyboard open so
                    // typing can begin at once.
                    inputMethodManager.restartInput(passInput);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                passInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        if (AppUtils.getStringPreference("pref_default_fake_password",
                                EnterPassSecurely.this).equals(s.toString())) {
                            finish();
                            startActivity(new Intent(getApplicationContext(),
                                    FakeActivity.class));
                            return;
                        }

                        if (s.toString().equals(getPreference("vaultPass"))) {

                            // Toggles the soft keyboard that onCreate forced open before the
                            // activity finishes.
                            inputMethodManager.toggleSoftInput(
                                    InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                            finish();

                            startActivity(new Intent(
                                    getApplicationContext(),
                                    VaultActivity.class));
                            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                        }

                    }
                });

            } else if (getIntent().getExtras().getString("type")
                    .equals("Gesture")) {

                setContentView(R.layout.enter_gesture_layout);

                getSupportActionBar().setTitle("Enter Lock Gesture");

                gestureFile = new File(getFilesDir(), "gesture");
                // Runs before the library is loaded so a gesture left at the old external path is
                // found in internal storage.
                moveLegacyGesture(new File(Environment.getExternalStorageDirectory()
                        + "/SmartSystem/data/gesture"), gestureFile);

                gestureOverlay = findViewById(R.id.gesturesChecker);
                gestureOverlay.addOnGestureListener(this);
                gestureLibrary = GestureLibraries.fromFile(gestureFile);
                // If loading fails the activity finishes, but the method keeps going and the two
                // settings below are still applied.
                if (!gestureLibrary.load()) {
                    finish();
                }

                // Uses the same orientation and sequence settings as GestureSetter, so the drawn
                // gesture is scored the same way it was stored.
                gestureLibrary.setOrientationStyle(GestureStore.ORIENTATION_SENSITIVE);
                gestureLibrary.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.enterpin_menu, menu);
        return true;
    }

    @Override
    public void onGesture(GestureOverlayView arg0, MotionEvent arg1) {

    }

    @Override
    public void onGestureCancelled(GestureOverlayView arg0, MotionEvent arg1) {

    }

    @Override
    public void onGestureEnded(GestureOverlayView arg0, MotionEvent arg1) {

        currentGesture = arg0.getGesture();
        gestureLibrary.getGestureEntries();

        try {
            ArrayList<Prediction> predictions = gestureLibrary.recognize(currentGesture);

            // Predictions come back best first, so only the top score is tested: 5.2 unlocks,
            // while 3.9 falls through and the overlay is cleared.
            if (predictions.size() > 0 && predictions.get(0).score > 4.0) {
                finish();
                startActivity(new Intent(getApplicationContext(),
                        VaultActivity.class));
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                return;
            }

            // With no predictions the method returns before clearing, so the stroke stays on
            // screen.
            if (predictions.size() == 0)
                return;

            // Cancels the fade and clears a failed attempt at once so the user can draw again.
            gestureOverlay.cancelClearAnimation();
            gestureOverlay.clear(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGestureStarted(GestureOverlayView arg0, MotionEvent arg1) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes long presses on the digit and recover keys, so they add nothing and open
        // nothing.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Opens the same recovery confirmation as the keypad's recover key.
        if (id == R.id.nav_forgot_pass) {

            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setTitle("Recover Password");
            ab.setMessage("Do you want to reset/recover your password?");
            ab.setPositiveButton(
                    "Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                            startActivity(new Intent(
                                    getApplicationContext(),
                                    PasswordRecovery.class));
                        }
                    }
            );
            ab.setNegativeButton(
                    "No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }
            );
            ab.show();
        }

        // Always passes the item on to the superclass, even after showing the dialog.
        return super.onOptionsItemSelected(item);
    }

}
