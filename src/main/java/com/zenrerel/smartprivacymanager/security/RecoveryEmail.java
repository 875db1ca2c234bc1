/*
 * Final step of lock setup: it takes a recovery email, saves it with the lock values carried in
 * the launching intent as preferences, then posts a device registration to the backend and opens
 * VaultActivity. onCreate prefills and suggests addresses from device accounts that match the
 * platform email pattern. The OK button validates the text, writes the preferences and calls
 * registerDevice. registerDevice reads the passcode and answer extras into fields, and the
 * request's getParams reads those fields later, when Volley builds the body. Success and error
 * both dismiss the dialog and go to the vault, so the preferences saved before the request stand
 * whatever the network result.
 */
package com.zenrerel.smartprivacymanager.security;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartsystem.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoveryEmail extends BaseActivity {

    /**
     * Created in registerDevice and dismissed by both response callbacks; it is null until the
     * first valid submit.
     */
    ProgressDialog progressDialog;
    /**
     * Filled from the "input" extra in registerDevice and read later by getParams when the request
     * body is built.
     */
    String passcode;
    String securityAnswer;
    AutoCompleteTextView emailField;

    /**
     * Sends a form-encoded POST to RegisterDevice.php under the backend_url string resource. It is
     * reached only after the email has passed validation in the OK handler.
     */
    private void registerDevice(final String email) {
        // ANDROID_ID is the per-device identifier sent as the "androidID" param.
        final String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The extra names "input" and "answerr" must match what SecurityQuestions puts in its
        // intent. If getExtras() is null the exception is only logged, and both fields keep their
        // previous values, which are null on the first call.
        try {
            // Passcode and security answer passed on from SecurityQuestions
            passcode = getIntent().getExtras().getString("input");
            securityAnswer = getIntent().getExtras().getString("answerr");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown before the request is queued so progress is visible while Volley
        // works off the main thread; its callbacks run on the main thread and dismiss it there.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Saving Lock Screen...");
        progressDialog.show();

        // POST request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.backend_url) + "RegisterDevice.php",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        //  To dismiss the dialog
                        progressDialog.dismiss();

                        // A body that is not JSON only logs the JSONException; navigation to the
                        // vault still follows.
                        try {
                            new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Move to the vault screen
                        Intent intent = new Intent(getApplicationContext(), VaultActivity.class);
                        // CLEAR_TOP removes any activities above an existing VaultActivity in its
                        // task, and finish() drops this screen so Back does not return to setup.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(intent);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure takes the same path as success, so setup
                        // never waits on the backend.
                        progressDialog.dismiss();

                        // Move to the vault screen
                        Intent intent = new Intent(getApplicationContext(), VaultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(intent);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("email", email);
                params.put("pass", passcode);
                params.put("answer", securityAnswer);
                params.put("androidID", deviceID);
                params.put("passType", AppUtils.getDefaultLockScreen(getApplicationContext()));
                return params;
            }

        };

        // Adding request to request queue
        Volley.newRequestQueue(this).add(stringRequest);

    }

    /**
     * Returns the name of each device account that fully matches Patterns.EMAIL_ADDRESS, in
     * AccountManager order. Names that are not addresses are skipped, and the list is empty when
     * the app can see no accounts.
     */
    ArrayList<String> getAccountEmails() {
        ArrayList<String> getList = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        Account[] idArray = AccountManager.get(this).getAccounts();

        for (Account account : idArray) {
            Matcher matcher = emailPattern.matcher(account.name);
            if (matcher.matches())
                getList.add(account.name);
        }

        for (String name : getList) {
        }
        return getList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recovery_email);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        getSupportActionBar().setTitle("Setup Account Recovery Email");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailField = (AutoCompleteTextView) findViewById(R.id.recoverEmail);
        // getAccountEmails queries AccountManager again on each of its three calls here; the first
        // matching account becomes the prefilled text.
        if (getAccountEmails().size() > 0) {

            emailField.setText(getAccountEmails().get(0));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    RecoveryEmail.this, android.R.layout.simple_spinner_dropdown_item, getAccountEmails());
            emailField.setAdapter(adapter);

            // Move the cursor to the end
            emailField.setSelection(emailField.length());
        }

        findViewById(R.id.okkRD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email is trimmed before validation. An empty or malformed address only sets
                // an error on the field, and nothing is saved.
                String email = emailField.getText().toString().trim();

                if (TextUtils.isEmpty(email)) {
                    emailField.setError("Recovery Email cannot be empty");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailField.setError("Enter valid Email Address");
                } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                    // These writes happen before the request, so protection is marked as set
                    // locally even if registration later fails.
                    AppUtils.putStringPreference("pref_recovery_email", emailField.getText().toString().trim(), getApplicationContext());
                    AppUtils.putStringPreference("isProtectionSet", "true", getApplicationContext());

                    // Each of the three extras falls back to "" when it is absent, and that empty
                    // value is what gets stored.
                    AppUtils.putStringPreference("vaultPass", getIntent().getExtras().getString("vaultPass", ""), getApplicationContext());
                    AppUtils.putStringPreference("pref_default_lock_screen", getIntent().getExtras().getString("pref_default_lock_screen", ""), getApplicationContext());
                    AppUtils.putStringPreference("pref_recovery_answer", getIntent().getExtras().getString("pref_recovery_answer", ""), getApplicationContext());
                    registerDevice(email);
                }
            }
        });

    }

}
