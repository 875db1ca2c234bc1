package com.zenrerel.smartprivacymanager.adapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
class VaultTestDump {
    static void dump(String tag, View v, String ind) {
        String s = ind + v.getClass().getSimpleName();
        if (v.getId() > 0) try { s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        s += " vis=" + v.getVisibility();
        System.out.println(tag + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(tag, ((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
