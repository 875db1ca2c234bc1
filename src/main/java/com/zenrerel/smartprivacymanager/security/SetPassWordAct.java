/*
 * Shows the lock-type menu and starts SetLock with "setLockType" set to "Pin", "Password" or
 * "Gesture", depending on the button pressed. SetLock picks its layout from that value, or sends
 * Gesture on to GestureSetter.
 */
package com.zenrerel.smartprivacymanager.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

public class SetPassWordAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_word);

        // Title For the Action Bar
        getSupportActionBar().setTitle("Select Lock Screen");

        // Back Button to Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finish() before startActivity still launches SetLock; this menu is removed from
                // the back stack, so Back from SetLock does not return here.
                Intent intent = new Intent(getApplicationContext(), SetLock.class);
                intent.putExtra("setLockType", "Pin");
                finish();
                startActivity(intent);
            }
        });

        findViewById(R.id.password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SetLock.class);
                intent.putExtra("setLockType", "Password");
                finish();
                startActivity(intent);
            }
        });

        findViewById(R.id.gestures).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), SetLock.class);
                intent.putExtra("setLockType", "Gesture");
                finish();
                startActivity(intent);
            }
        });

    }
}
