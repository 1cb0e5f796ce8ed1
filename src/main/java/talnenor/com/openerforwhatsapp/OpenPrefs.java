/*
 * Stores two values in the private "prefs4" SharedPreferences file: a running count of open
 * presses and whether feedback has been given. NumberFragment uses both to decide when to prompt.
 * Both writes use commit, which writes synchronously.
 */
package talnenor.com.openerforwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;

public class OpenPrefs {

    /**
     * Reads the stored count, defaulting to 0, adds one, saves it and returns the new value. The
     * first call therefore returns 1.
     */
    public static int incrementOpenCount(Context context) {
        int c = context.getSharedPreferences("prefs4", Context.MODE_PRIVATE).getInt("incOpenPressedCount", 0) + 1;
        SharedPreferences.Editor editor = context.getSharedPreferences("prefs4", Context.MODE_PRIVATE).edit();
        editor.putInt("incOpenPressedCount", c);
        editor.commit();
        return c;
    }

    public static boolean isFeedbackGiven(Context context) {
        return context.getSharedPreferences("prefs4", Context.MODE_PRIVATE).getBoolean("feedback", false);
    }

    public static void setFeedbackGiven(Context context, boolean feedback) {
        SharedPreferences.Editor editor = context.getSharedPreferences("prefs4", Context.MODE_PRIVATE).edit();
        editor.putBoolean("feedback", feedback);
        editor.commit();
    }
}
