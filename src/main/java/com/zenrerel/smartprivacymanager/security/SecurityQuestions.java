/*
 * Collects the security answer for the new lock and forwards it, with the lock values received
 * from SetLock, to RecoveryEmail. onCreate reads the lock secret from the "input" extra and starts
 * LoadAppsTask. That task lists user-installed and updated system apps off the main thread, then
 * offers their labels as autocomplete suggestions for the answer. The OK button checks that the
 * trimmed answer is not empty, copies the extras forward, and replaces this screen with
 * RecoveryEmail.
 */
package com.zenrerel.smartprivacymanager.security;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestions extends BaseActivity {
    AutoCompleteTextView answerField;
    String lockSecret;
    /**
     * Labels matching ownApps in order. They are filled on the background thread and read by the
     * adapter only after the task has posted its result.
     */
    ArrayList<String> appNames = new ArrayList<>();
    List<ApplicationInfo> ownApps = new ArrayList<>();

    /**
     * Keeps an app if it has no FLAG_SYSTEM (user-installed) or has FLAG_UPDATED_SYSTEM_APP (a
     * system app the user updated); a preinstalled app that was never updated is dropped. It runs
     * from doInBackground, so it must not touch views.
     */
    public void loadInstalledApps() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packageList = packageManager.getInstalledApplications(0);
        for (ApplicationInfo ai : packageList) {
            // keep updated system apps and user-installed apps
            if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                    || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                ownApps.add(ai);
            }
        }
        for (ApplicationInfo ai : ownApps) {
            String appname = (String) packageManager.getApplicationLabel(ai);
            appNames.add(appname);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_questions);

        getSupportActionBar().setTitle("Enter Security Answer");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        answerField = (AutoCompleteTextView) findViewById(R.id.recoverYAnswer);
        try {
            // If the extras are missing, the exception is only logged and lockSecret stays null,
            // and that null is passed on as "input".
            lockSecret = getIntent().getExtras().getString("input");
        } catch (Exception e) {
            e.printStackTrace();
        }
        new SecurityQuestions.LoadAppsTask().execute();

        findViewById(R.id.okkRD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerField.getText().toString().trim();

                // An answer made only of spaces is empty after trim and is rejected here.
                if (TextUtils.isEmpty(answer)) {
                    answerField.setError("Security Answer cannot be empty");
                } else if (answer.length() > 0) {
                    // The extra names must match what RecoveryEmail reads. "input" and "answerr"
                    // go into its registration request, while "vaultPass",
                    // "pref_default_lock_screen" and "pref_recovery_answer" go into the
                    // preferences it saves.
                    Intent intent = new Intent(getApplicationContext(), RecoveryEmail.class);
                    intent.putExtra("vaultPass", getIntent().getExtras().getString("vaultPass", ""));
                    intent.putExtra("isProtectionSet", getIntent().getExtras().getString("isProtectionSet", ""));
                    intent.putExtra("pref_default_lock_screen", getIntent().getExtras().getString("pref_default_lock_screen", ""));

                    intent.putExtra("pref_recovery_answer", answer.trim());
                    intent.putExtra("input", lockSecret);
                    intent.putExtra("answerr", answer);
                    finish();
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * doInBackground and onPostExecute delegate to loadApps and showApps. The list is therefore
     * built off the main thread, and the adapter is set back on it.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        protected Void loadApps(Void... voids) {
            // runs on the background thread
            loadInstalledApps();
            return null;
        }

        protected void showApps(Void voids) {
            // offer the app names as suggestions for the answer
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    SecurityQuestions.this, android.R.layout.simple_spinner_dropdown_item, appNames);
            answerField.setAdapter(adapter);
        }

        @Override
        protected Void doInBackground(Void... params1) {
            return loadApps(params1);
        }

        @Override
        protected void onPostExecute(Void param2) {
            showApps(param2);
        }

    }
}
