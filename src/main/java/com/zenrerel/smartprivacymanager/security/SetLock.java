/*
 * Lets the user set the secret for a Pin or Password lock, chosen by the "setLockType" extra, and
 * hands it on to SecurityQuestions; a Gesture choice goes to GestureSetter instead. For Pin, the
 * on-screen keypad feeds digits into the input field through onClick and onLongClick. For
 * Password, the soft keyboard is forced open. Both continue handlers reject empty input, input
 * under four characters and input equal to the stored fake password. They then finish this screen
 * and start SecurityQuestions with the secret in the "vaultPass" and "input" extras.
 */
package com.zenrerel.smartprivacymanager.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartsystem.R;

/*
 * This Activity is used to set the Pin and Password
 */
public class SetLock extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Keypad cells: TextView10 is a blank key that does nothing, and TextView12 (deleteKey) is the
     * delete button.
     */
    TextView key1, key2, key3, key4, key5, key6, key7, key8, key9, blankKey, key0;
    ImageButton deleteKey;
    /**
     * Holds the text length at the last delete press; it is used as the end of the deleted range.
     */
    int cursorPos;
    Vibrator vibrator;
    EditText inputField;
    /**
     * Read from the "changeLockType" extra; "true" also routes to GestureSetter when setLockType
     * is neither Pin nor Password.
     */
    String changeLockType = "false";


    /**
     * Must run after setContentView(set_pin_layout), because the ids are looked up in that layout.
     * The activity itself handles clicks on every key and long-clicks on delete.
     */
    private void initKeypad() {

        key1 = (TextView) findViewById(R.id.TextView01);
        key2 = (TextView) findViewById(R.id.TextView02);
        key3 = (TextView) findViewById(R.id.TextView03);
        key4 = (TextView) findViewById(R.id.TextView04);
        key5 = (TextView) findViewById(R.id.TextView05);
        key6 = (TextView) findViewById(R.id.TextView06);
        key7 = (TextView) findViewById(R.id.TextView07);
        key8 = (TextView) findViewById(R.id.TextView08);
        key9 = (TextView) findViewById(R.id.TextView09);
        blankKey = (TextView) findViewById(R.id.TextView10);
        key0 = (TextView) findViewById(R.id.TextView11);
        deleteKey = (ImageButton) findViewById(R.id.TextView12);

        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        blankKey.setOnClickListener(this);
        key0.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        deleteKey.setOnLongClickListener(this);
    }

    /*
    * Vibrate on key click if enabled in preferences
    */
    void vibrateOnKey() {

        // The vibrator is fetched in onCreate before any key can be pressed; each enabled press
        // gives a 25 millisecond pulse.
        if (AppUtils.getBooleanPreference("pref_vibrate_key", getApplicationContext()))
            vibrator.vibrate(25);

    }

    /**
     * Each digit key appends its digit, and setText on an empty field gives the same text. Delete
     * removes the last character: with "1234" the length is 4, so range 3 to 4 is deleted, leaving
     * "123".
     */
    @Override
    public void onClick(View v) {
        StringBuilder obtainedPin = new StringBuilder();

        switch (v.getId()) {
            case R.id.TextView01:
                vibrateOnKey();
                if (inputField.getText().length() > 0)
                    inputField.append("1");
                else
                    inputField.setText("1");
                break;
            case R.id.TextView02:
                vibrateOnKey();
                if (inputField.getText().length() > 0)
                    inputField.append("2");
                else
                    inputField.setText("2");
                break;
            case R.id.TextView03:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("3");
                else
                    inputField.setText("3");
                break;
            case R.id.TextView04:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("4");
                else
                    inputField.setText("4");
                break;
            case R.id.TextView05:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("5");
                else
                    inputField.setText("5");

                break;
            case R.id.TextView06:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("6");
                else
                    inputField.setText("6");
                break;
            case R.id.TextView07:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("7");
                else
                    inputField.setText("7");
                break;
            case R.id.TextView08:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("8");
                else
                    inputField.setText("8");
                break;
            case R.id.TextView09:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("9");
                else
                    inputField.setText("9");
                break;
            // The blank key is registered for clicks but neither vibrates nor changes the text.
            case R.id.TextView10:
                break;
            case R.id.TextView11:
                vibrateOnKey();
                if (inputField.getText().length() > 0)

                    inputField.append("0");
                else
                    inputField.setText("0");
                break;

            case R.id.TextView12:
                vibrateOnKey();
                // The length check keeps an empty field from asking for delete(-1, 0).
                if (inputField.getText().length() > 0) {
                    cursorPos = inputField.getText().length();
                    inputField.getText().delete(cursorPos - 1, cursorPos);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        getSupportActionBar().setTitle("Set Lock Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // SetPassWordAct supplies "Pin", "Password" or "Gesture" here; the branches below compare
        // against exactly those strings.
        String chooseLockScreen = getIntent().getExtras().getString("setLockType");

        try {
            changeLockType = getIntent().getExtras().getString("changeLockType");
        } catch (Exception e) {
            changeLockType = "false";
        }

        assert chooseLockScreen != null;

        if (chooseLockScreen.equals("Pin")) {

            // The layout is set only inside the chosen branch, so initKeypad and the view lookups
            // must stay after it.
            setContentView(R.layout.set_pin_layout);
            initKeypad();
            inputField = (EditText) findViewById(R.id.pinET);

            findViewById(R.id.continu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: empty, shorter than 4, then equal to the fake
                    // password preference. Only a value of at least 4 characters that differs from
                    // it continues. For example, "12" shows the length message, while "1234" moves
                    // on unless it equals the fake password.
                    if (inputField.getText().toString().length() == 0) {
                        Toast.makeText(SetLock.this, "Pin cannot be empty", Toast.LENGTH_SHORT).show();
                    } else if (inputField.getText().toString().length() > 0 && inputField.getText().toString().length() < 4) {
                        Toast.makeText(SetLock.this, "Pin cannot be less than 4 digits", Toast.LENGTH_SHORT).show();
                    } else if (inputField.getText().toString().equals(AppUtils.getStringPreference("pref_default_fake_password", getApplicationContext()))) {
                        Toast.makeText(SetLock.this, "Pin cannot be same as your Fake Password!", Toast.LENGTH_SHORT).show();
                    } else if (inputField.getText().toString().length() >= 4) {
                        // SecurityQuestions forwards "vaultPass", "isProtectionSet" and
                        // "pref_default_lock_screen" to RecoveryEmail, which saves them, and
                        // "input" becomes the passcode sent at registration. Here vaultPass is
                        // trimmed; the password branch passes it exactly as typed.
                        Intent intent = new Intent(getApplicationContext(), SecurityQuestions.class);
                        intent.putExtra("vaultPass", inputField.getText().toString().trim());
                        intent.putExtra("isProtectionSet", "true");
                        intent.putExtra("pref_default_lock_screen", "Pin");
                        intent.putExtra("input", inputField.getText().toString());
                        finish();
                        startActivity(intent);
                    }
                }
            });

        } else if (chooseLockScreen.equals("Password")) {

            setContentView(R.layout.set_pass_layout);
            // SHOW_FORCED opens the soft keyboard at once, since the password layout has no
            // keypad.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            inputField = (EditText) findViewById(R.id.passET);

            findViewById(R.id.continu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputField.getText().toString().length() == 0) {
                        Toast.makeText(SetLock.this, "Password cannot be empty", Toast.LENGTH_SHORT).show();
                    } else if (inputField.getText().toString().length() > 0 && inputField.getText().toString().length() < 4) {
                        Toast.makeText(SetLock.this, "Password cannot be less than 4 characters", Toast.LENGTH_SHORT).show();
                    } else if (inputField.getText().toString().equals(AppUtils.getStringPreference("pref_default_fake_password", getApplicationContext()))) {
                        Toast.makeText(SetLock.this, "Password cannot be same as your Fake Password!", Toast.LENGTH_SHORT).show();
                    } else if (inputField.getText().toString().length() >= 4) {
                        Intent intent = new Intent(getApplicationContext(), SecurityQuestions.class);
                        intent.putExtra("vaultPass", inputField.getText().toString());
                        intent.putExtra("isProtectionSet", "true");
                        intent.putExtra("pref_default_lock_screen", "Password");
                        intent.putExtra("input", inputField.getText().toString());
                        finish();
                        startActivity(intent);
                    }
                }
            });

        } else if (chooseLockScreen.equals("Gesture") || changeLockType.equals("true")) {

            // Gesture setup has its own screen, so this activity finishes without ever setting a
            // layout.
            finish();
            Intent intent = new Intent(getApplicationContext(), GestureSetter.class);
            startActivity(intent);
        }

    }

    /**
     * A long press on delete clears the whole field. Returning true consumes the event, so no
     * click and no single-character delete follows.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.TextView12:

                if (inputField.getText().length() > 0) {
                    inputField.setText("");
                }
                return true;
            default:
                return false;
        }
    }
}
