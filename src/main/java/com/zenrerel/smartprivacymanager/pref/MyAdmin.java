package com.zenrerel.smartprivacymanager.pref;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver behind the uninstall protection: while it is an active admin the app
 * cannot be uninstalled. Its policies are in res/xml/device_admin.xml.
 */
public class MyAdmin extends DeviceAdminReceiver {
}
