/*
 * Builds and starts MainActivity as a user launch would, idles the main looper so posted work
 * runs, then prints the application class, the activity title and a depth-first tree of the views
 * on screen. Each printed line gives the view's class, its resource id name if it has one, and its
 * text for TextViews or the selected tab's label for a TabLayout, indented two spaces per level.
 */
package talnenor.com.openerforwhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android does for a user: the application App, then the
 * launcher activity MainActivity. It prints what the screen shows. Not part of `mvn test`; the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("activity: " + activity.getClass().getName() + ", title: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Hidden views, and views with no visible area, are skipped along with all their children,
        // so only what is on screen gets printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            // For a TabLayout the line shows the selected tab's label instead of text; its
            // children are still printed below it.
            text = " selected tab: \"" + tabs.getTabAt(tabs.getSelectedTabPosition()).getText() + "\"";
        }
        // Views without an id have a non-positive id, so only real resource ids are turned into
        // their entry names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
