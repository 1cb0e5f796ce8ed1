/*
 * Tests the call log tab of MainActivity against a fake call log. An in-memory SQLite table is
 * served by a content provider registered under CallLog.AUTHORITY and filled before each test, so
 * the app's queries on CallLog.Calls.CONTENT_URI read these rows. The test switches the pager to
 * the second page, waits for the list, checks its size, order and time labels, then checks the
 * share button and what a tap on a row does.
 */
package talnenor.com.openerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.openerforwhatsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    /** Android's side: a call log provider holding calls in a table. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Static so the database made in onCreate is shared by every provider instance; each
         * registration recreates it through onCreate, which also clears rows left by an earlier
         * test.
         */
        static SQLiteDatabase calls;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so nothing is written to disk.
            calls = SQLiteDatabase.create(null);
            // The column names match the CallLog.Calls constants used by call(), for example
            // CACHED_NAME maps to name, so inserted values land in these columns.
            calls.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER,"
                    + " date INTEGER, name TEXT, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored; the app's projection, selection and sort order run against the
            // single table, with no grouping.
            return calls.query("calls", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            calls.insert("calls", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final CallLogProvider provider = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);

    private void call(String number, int type, long minutesAgo, String name) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        // Minutes become milliseconds before the current time, e.g. 5 minutes ago is now minus
        // 300000.
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DURATION, 30);
        provider.insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Before
    public void calls() {
        // Thirty outgoing calls from 60 to 89 minutes ago, all older than the two added next, give
        // 32 rows in total.
        for (int i = 0; i < 30; i++) {
            call("+7900000" + (1000 + i), CallLog.Calls.OUTGOING_TYPE, 60 + i, "Old " + i);
        }
        call("+79001234567", CallLog.Calls.INCOMING_TYPE, 5, "Anna");
        call("88005553535", CallLog.Calls.MISSED_TYPE, 10, "Shop");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNewestCallsAndPutsATappedNumberIntoTheNumberTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        ListView list = activity.findViewById(R.id.list);
        // Rows load asynchronously, so this waits until the adapter has data and the list has laid
        // out child rows.
        MainActivityTest.idleUntil(() -> list.getCount() > 0 && list.getChildCount() > 0);
        // 32 rows exist but only 25 are expected, so the list is expected to cap how many calls it
        // shows.
        assertEquals(25, list.getCount());

        View first = list.getChildAt(0);
        assertEquals("Anna", text(first, R.id.name));
        assertEquals("+79001234567", text(first, R.id.number));
        // Rows run newest first: the call 5 minutes ago, then 10 minutes ago, then the outgoing
        // call with i = 0 at 60 minutes, which is expected to read as 1 hour.
        assertEquals("INCOMING 5 minutes ago", text(first, R.id.time));
        assertEquals("MISSED 10 minutes ago", text(list.getChildAt(1), R.id.time));
        assertEquals("OUTGOING 1 hour ago", text(list.getChildAt(2), R.id.time));

        first.findViewById(R.id.share_number).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The shared number is expected without its leading plus.
        assertEquals("79001234567", share.getStringExtra("number"));

        // A tap on a row is expected to move the pager back to the first page and put the number,
        // minus the plus, into the phone field.
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("79001234567", ((EditText) activity.findViewById(R.id.phone)).getText().toString());
    }
}
