/*
 * Runs ShareActivity under Robolectric with a phone number extra, then checks that the shown link,
 * a click on it and the share button each produce an intent carrying that same link.
 */
package talnenor.com.openerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.openerforwhatsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheLinkOpensItAndSharesIt() {
        // The expected link below ends with exactly these digits.
        Intent start = new Intent().putExtra("number", "79001234567");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        String link = "http://api.whatsapp.com/send?phone=79001234567";
        TextView linkView = activity.findViewById(R.id.link);
        assertEquals(link, linkView.getText().toString());

        linkView.performClick();
        // Robolectric records started intents instead of launching them, and each call returns the
        // oldest one not yet read, so this must run before the share click.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
