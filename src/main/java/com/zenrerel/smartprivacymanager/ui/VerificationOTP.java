/*
 * Verifies a user's email with a one-time code before letting them pick a new lock type. onCreate
 * reads the address from the launching intent, shows it in the label and calls sendOtp right away;
 * the resend button calls sendOtp again. sendOtp makes a random four-digit code, stores it in
 * generatedOtp, and posts it with the address to the backend's forgotPass.php. If that reply
 * parses as JSON, sendOtpEmail posts the same pair to mailUser.php; if the request fails, the
 * screen closes. The verify button compares the typed text with generatedOtp, and a match opens a
 * dialog that starts SetLock with the chosen lock type.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.security.SetLock;
import com.zenrerel.smartsystem.R;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationOTP extends BaseActivity {

    TextView emailLabel;
    Button verifyButton;
    Button resendButton;

    EditText otpInput;
    /**
     * generatedOtp is shared by sendOtp, its request body and verifyOtp, and is replaced on every
     * send, so only the latest code passes verification.
     */
    String email, generatedOtp = "";

    private void sendOtp(final String emailAddress) {

        // The progress dialog stays up until the first request returns or fails, and both
        // listeners dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(getString(R.string.req_ver_pass));
        dialog.setMessage("Please wait");

        dialog.show();

        // four-digit code in the range 1000..9999
        generatedOtp = "" + (new SecureRandom().nextInt(9000) + 1000);

        StringRequest passwordRequest = new StringRequest(Request.Method.POST, getString(R.string.backend_url) + "forgotPass.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        try {
                            // The parsed object is discarded; parsing only checks that the reply
                            // is valid JSON, and on a JSONException the mail request is never
                            // sent.
                            new JSONObject(response);
                            sendOtpEmail(emailAddress, generatedOtp);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // A network or server error closes the whole verification screen, not just the
                // dialog.
                finish();

            }
        }) {

            // Reads the generatedOtp field when Volley builds the request body, not a value
            // captured at construction, so the field's value at that moment is what gets sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", emailAddress);
                params.put("tempOTP", generatedOtp);
                return params;
            }
        };

        // Each call creates its own request queue, so a resend does not share a queue with the
        // earlier request.
        RequestQueue passwordRequestQueue = Volley.newRequestQueue(this);
        passwordRequestQueue.add(passwordRequest);

    }

    /**
     * Takes the code as a parameter, so the value mailed is the one passed in even if generatedOtp
     * changes later.
     */
    private void sendOtpEmail(final String emailAddress, final String otp) {

        StringRequest passwordRequest = new StringRequest(Request.Method.POST, getString(R.string.backend_url) + "mailUser.php",
                new Response.Listener<String>() {
                    // The mail response is ignored, so the user gets no confirmation that the
                    // email was sent.
                    @Override
                    public void onResponse(String response) {

                    }

                }, new Response.ErrorListener() {

            // Mail errors are also ignored; the progress dialog was already dismissed by the first
            // request.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", emailAddress);
                params.put("tempOTP", otp);
                return params;
            }
        };

        RequestQueue passwordRequestQueue = Volley.newRequestQueue(this);
        passwordRequestQueue.add(passwordRequest);

    }

    private void verifyOtp() {

        // Exact string comparison with no trimming: if the code is 4821, typing "4821" passes but
        // " 4821" fails.
        if (otpInput.getText().toString().equals(generatedOtp)) {

            showLockTypeDialog();

        } else {

            otpInput.setError(getString(R.string.wrong_otp));

        }

    }

    void showLockTypeDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Lock Screen");
        // item positions follow the order of R.array.pref_lock_screen
        builder.setItems(R.array.pref_lock_screen, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Positions map as 0 to Pin, 1 to Password, 2 to Pattern and 3 to Gesture; any
                // other position does nothing and leaves this screen open.
                if (which == 0) {

                    Intent intent = new Intent(VerificationOTP.this, SetLock.class);
                    intent.putExtra("setLockType", "Pin");
                    // changeLockType is passed as the string "true", not as a boolean extra.
                    intent.putExtra("changeLockType", "true");

                    // finish() only schedules this screen's removal, so startActivity still
                    // launches SetLock, and pressing back from SetLock will not return here.
                    finish();
                    startActivity(intent);

                } else if (which == 1) {

                    Intent intent = new Intent(VerificationOTP.this, SetLock.class);
                    intent.putExtra("setLockType", "Password");
                    intent.putExtra("changeLockType", "true");

                    finish();
                    startActivity(intent);

                } else if (which == 2) {

                    Intent intent = new Intent(VerificationOTP.this, SetLock.class);
                    intent.putExtra("setLockType", "Pattern");
                    intent.putExtra("changeLockType", "true");

                    finish();
                    startActivity(intent);

                } else if (which == 3) {

                    Intent intent = new Intent(VerificationOTP.this, SetLock.class);
                    intent.putExtra("setLockType", "Gesture");
                    intent.putExtra("changeLockType", "true");

                    finish();
                    startActivity(intent);

                }

            }
        });

        builder.create();
        builder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_otp);

        // Unlike PrefLegal, the action bar is used without a null check, so this activity needs a
        // theme that provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Verification");
        // The color comes from a string resource; Color.parseColor throws IllegalArgumentException
        // if that string is not a valid color.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.darkest_ash))));

        emailLabel = (TextView) findViewById(R.id.emailIDsendVerificationDetails);
        verifyButton = (Button) findViewById(R.id.verifyOtpButton);
        resendButton = (Button) findViewById(R.id.resendOTPButton);
        otpInput = (EditText) findViewById(R.id.enteredOTP);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the verificationEmailID extra; getExtras() returns null
        // when the intent has no extras at all.
        email = extras.getString("verificationEmailID");

        String msg = getString(R.string.verification_msg_part_one) + email + getString(R.string.verification_msg_part_two);
        emailLabel.setText(msg);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                verifyOtp();

            }
        });

        // Runs on every onCreate, including recreation after a configuration change, which makes
        // and sends a new code.
        sendOtp(email);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendOtp(email);

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes the screen without sending or verifying anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
