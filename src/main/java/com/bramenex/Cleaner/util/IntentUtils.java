/*
 * Starts activities from a context without letting a failure reach the caller, and builds the
 * intents for launching an app, opening a URI and showing an app store page.
 */
package com.bramenex.Cleaner.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    public static boolean startActivitySafely(Context context, Intent intent){
        boolean started = false;
        try {
            context.startActivity(intent);
            started = true;
        }
        catch (Exception ignored){

        }
        return started;
    }

    public static void launchApp(Context context, String packageName){
        // getLaunchIntentForPackage returns null for a package with no launch activity; the
        // failure that follows is absorbed and nothing starts.
        startActivitySafely(context, context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    public static void openUri(Context context, String uri){
        startActivitySafely(context, new Intent("android.intent.action.VIEW", Uri.parse(uri)));
    }

    public static boolean openMarket(Context context, String packageName){
        // Returns false when no installed app handles the market scheme.
        return startActivitySafely(context, new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
    }
}
