/*
 * The host's part only: under Robolectric, launches the launcher activity named in the manifest
 * and prints the texts and hints that its screen shows.
 */
package cz.garbetia.loggerapp.movementlogger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Resolving a MAIN/LAUNCHER intent inside the app's own package finds the activity that the
 * manifest marks as the launcher, so no activity class is named here. If no activity matches,
 * resolveActivity gives null and reading activityInfo throws.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // layout is inflated and attached to the window before the decor view is walked.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, in child order. Each TextView, which includes EditText and
     * Button, prints its text, or its hint in brackets when the text is empty; a missing hint
     * prints as [null]. Views of any other kind print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
