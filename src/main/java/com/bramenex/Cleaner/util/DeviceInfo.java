/*
 * Looks up which installed packages play two system roles: the activity that answers the home
 * intent and the current default keyboard. Both return null when nothing matches.
 */
package com.bramenex.Cleaner.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class DeviceInfo {

    public static String getHomePackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the DEFAULT category, the
        // ones an implicit home intent can start.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null ? resolveInfo.activityInfo.packageName : null;
    }

    public static String getInputMethodPackage(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledInputMethods = imm.getEnabledInputMethodList();
        int size = enabledInputMethods.size();
        ContentResolver contentResolver = context.getContentResolver();
        // This secure setting holds the id of the selected input method, which may be null if none
        // is set.
        String defaultInputMethod = Settings.Secure.getString(contentResolver, "default_input_method");
        for (int i=0; i<size; i++) {
            InputMethodInfo item = enabledInputMethods.get(i);
            // Only an enabled method whose id equals the setting counts, so a null or disabled
            // default leaves the loop and returns null.
            if (item.getId().equals(defaultInputMethod)) {
                return item.getPackageName();
            }
        }
        return null;
    }

}
