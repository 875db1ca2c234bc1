/*
 * Lets the user recover a lost password by entering the stored security answer and recovery email.
 * Both values are trimmed and must exactly match the "pref_recovery_answer" and
 * "pref_recovery_email" preferences. When they match, the activity finishes and opens
 * VerificationOTP, passing the email along; otherwise it shows a short "Wrong credentials entered"
 * toast and stays open.
 */
package com.zenrerel.smartprivacymanager.security;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.ui.VerificationOTP;
import com.zenrerel.smartsystem.R;

public class PasswordRecovery extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_recovery);

        getSupportActionBar().setTitle("Recover Password");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#000000")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final EditText answerTIL = findViewById(R.id.securityAnswer);
        final EditText emailTIL = findViewById(R.id.securityMail);
        Button buttonTIL = findViewById(R.id.ResetPass);

        buttonTIL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fields must match their stored values, and equals is case-sensitive, so
                // "Blue" does not match a stored "blue".
                if (answerTIL.getText().toString().trim()
                        .equals(AppUtils.getStringPreference("pref_recovery_answer",
                                getApplicationContext()))
                        && emailTIL.getText().toString().trim().equals(
                        AppUtils.getStringPreference("pref_recovery_email",
                                getApplicationContext()))) {

                    Intent i = new Intent(getApplicationContext(),
                            VerificationOTP.class);
                    // Sends the trimmed email, which is the same string that passed the check.
                    i.putExtra("verificationEmailID", emailTIL.getText().toString().trim());
                    // Finishes first so returning from verification does not land back on this
                    // form.
                    finish();
                    startActivity(i);

                } else {

                    Toast.makeText(PasswordRecovery.this,
                            "Wrong credentials entered", Toast.LENGTH_SHORT)
                            .show();

                }
            }
        });

    }

}
