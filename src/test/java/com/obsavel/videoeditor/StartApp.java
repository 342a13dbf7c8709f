/*
 * Builds a single activity without a device and prints its visible view tree, one indented line
 * per view.
 */
package com.obsavel.videoeditor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what its screen shows: the manifest's launcher,
 * or the activity named by -Dactivity (with the extra "type" from -Dtype).
 * Run: mvn -q test -Dtest=StartApp [-Dactivity=...] [-Dtype=0]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.movisoft.klips");
        // With no -Dactivity, the first activity matching the launcher intent is used; if none
        // matches, get(0) throws.
        String name = System.getProperty("activity", org.robolectric.RuntimeEnvironment
                .getApplication().getPackageManager().queryIntentActivities(launch, 0)
                .get(0).activityInfo.name);
        // type goes in as a String extra, so "0" and not the int 0.
        Intent intent = new Intent().putExtra("type", System.getProperty("type", "0"));
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException from asSubclass.
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + name);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Prints the class, any TextView text and the laid-out size in pixels, e.g. TextView "OK"
        // 200x48.
        System.out.println(indent + view.getClass().getSimpleName() + text + " "
                + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are indented two more spaces per level of depth.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
