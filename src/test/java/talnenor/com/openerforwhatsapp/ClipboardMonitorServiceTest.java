/*
 * Covers the path from a copied number to a notification and back into MainActivity. The
 * activity's setup starts the clipboard service, whose intent is used here to create the service,
 * then clips are written to the system clipboard. Text without a number must post nothing; a
 * formatted number must post a notification whose tap opens MainActivity with the number, both for
 * a new instance and for the one already running.
 */
package talnenor.com.openerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.openerforwhatsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClipboardMonitorServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String phone(MainActivity activity) {
        return ((EditText) activity.findViewById(R.id.phone)).getText().toString();
    }

    @Test
    public void copiedNumberPostsNotificationThatOpensMainActivityWithIt() throws Exception {
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // The intent is the one MainActivity started during setup; create() runs only onCreate,
        // which must register the clipboard listener for the later clips to be seen.
        Robolectric.buildService(ClipboardMonitorService.class, shadowOf(app).getNextStartedService()).create();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("", "call me at home"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "+7 (900) 123-45-67"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification shows the number with spaces, brackets and dashes removed but the plus
        // kept, while the field below gets it without the plus.
        assertEquals(app.getString(R.string.number_copied) + " +79001234567",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // A fresh activity built from the tap intent must read the number from it at start.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("79001234567", phone(fresh));
        // An already running activity receives the same intent through onNewIntent; idling the
        // main looper lets any posted work finish before the field is read.
        running.newIntent(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("79001234567", phone(running.get()));
    }
}
