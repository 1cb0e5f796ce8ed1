/*
 * Unit checks of the app's rules through its helpers: formatting removal and length and character
 * checks for phone numbers, adding and removing a single leading plus, the recent numbers list
 * with its skip and size rules, and the stored open count and feedback flag. Each test gets a
 * fresh Robolectric application, so the stored state starts empty.
 */
package talnenor.com.openerforwhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneNumbersAreStrippedAndValidated() {
        // Spaces, tabs, brackets and dashes are removed, but dots and slashes stay, as the next
        // line shows.
        assertEquals("+79001234567", PhoneUtils.stripFormatting(" +7 (900)\t123-45-67 "));
        assertEquals("+7.900/123", PhoneUtils.stripFormatting("+7.900/123"));
        // The plus counts toward the length: 6 to 20 characters pass, "+12345" is 6 and valid,
        // "+12345678901234567890" is 21 and not; a plus inside the number or null fails.
        assertTrue(PhoneUtils.isValidNumber("123456"));
        assertTrue(PhoneUtils.isValidNumber("+12345"));
        assertTrue(PhoneUtils.isValidNumber("12345678901234567890"));
        assertFalse(PhoneUtils.isValidNumber("12345"));
        assertFalse(PhoneUtils.isValidNumber("+12345678901234567890"));
        assertFalse(PhoneUtils.isValidNumber("123+4567"));
        assertFalse(PhoneUtils.isValidNumber(null));
    }

    @Test
    public void plusPrefixIsAddedOnceAndRemovedOnce() {
        assertEquals("+7900", PhoneUtils.withPlusPrefix("7900"));
        assertEquals("+7900", PhoneUtils.withPlusPrefix("+7900"));
        assertEquals("", PhoneUtils.withPlusPrefix(null));
        assertEquals("7900", PhoneUtils.stripPlusPrefix("+7900"));
        // Only one leading plus is removed.
        assertEquals("+7900", PhoneUtils.stripPlusPrefix("++7900"));
        assertEquals("", PhoneUtils.stripPlusPrefix(null));
    }

    @Test
    public void recentNumbersSkipOnlyTheSameNewestNumberAndDropTheOldest() {
        // Adding the number that is already newest is skipped, an older duplicate is added again,
        // and the list keeps 4 entries, dropping the oldest when a fifth arrives.
        RecentNumbers recents = new RecentNumbers(app);
        assertEquals(0, recents.getRecent().length);
        recents.addRecent("+79001234567");
        recents.addRecent("+7900123456");
        recents.addRecent("+7900123456");
        assertArrayEquals(new String[] {"+7900123456", "+79001234567"}, recents.getRecent());
        recents.addRecent("+79001234567");
        assertArrayEquals(new String[] {"+79001234567", "+7900123456", "+79001234567"}, recents.getRecent());

        recents.addRecent("+79000000001");
        assertEquals(4, recents.getRecent().length);
        recents.addRecent("+79000000002");
        assertArrayEquals(new String[] {"+79000000002", "+79000000001", "+79001234567", "+7900123456"},
                recents.getRecent());
    }

    @Test
    public void openCountStartsAtOneAndFeedbackIsRemembered() {
        // The first increment returns 1, so the count is the number of opens including the current
        // one.
        assertEquals(1, OpenPrefs.incrementOpenCount(app));
        assertEquals(2, OpenPrefs.incrementOpenCount(app));
        assertFalse(OpenPrefs.isFeedbackGiven(app));
        OpenPrefs.setFeedbackGiven(app, true);
        assertTrue(OpenPrefs.isFeedbackGiven(app));
    }
}
