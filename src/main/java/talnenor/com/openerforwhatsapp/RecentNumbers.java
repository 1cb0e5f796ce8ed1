/*
 * Keeps recently opened numbers as one string under "recent" in the "recent_prefs1" preferences
 * file. Each entry is preceded by a semicolon and the newest comes first, for example
 * ";+222;+111". addRecent prepends to that string and trims it, and getRecent splits it back into
 * an array.
 */
package talnenor.com.openerforwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class RecentNumbers {

    private Context context;

    public RecentNumbers(Context context) {
        this.context = context;
    }

    private void saveRecent(String newRecent) {
        SharedPreferences.Editor editor = context.getSharedPreferences("recent_prefs1", Context.MODE_PRIVATE).edit();
        editor.putString("recent", newRecent);
        editor.commit();
    }

    private String loadRecent() {
        return context.getSharedPreferences("recent_prefs1", Context.MODE_PRIVATE).getString("recent", "");
    }

    /**
     * Returns an empty array when nothing is stored. Splitting ";+222;+111" gives "", "+222" and
     * "+111", and the empty first piece is dropped, leaving newest first.
     */
    public String[] getRecent() {
        String recentAsString = loadRecent();
        if (recentAsString.equals("")) {
            return new String[0];
        }
        List<String> result = new ArrayList<String>();
        for (String s : recentAsString.split(";")) {
            if (s.length() > 0) {
                result.add(s);
            }
        }
        String[] arr = new String[result.size()];
        arr = result.toArray(arr);
        return arr;
    }

    public void addRecent(String number) {
        String current = loadRecent();

        // A number is only skipped when it equals the newest entry. Older duplicates are added
        // again.
        if (!(current + ";").startsWith(";" + number + ";")) {
            String newRecent = ";" + number + current;
            // drop the oldest entry once the stored list grows past 50 characters
            int p = newRecent.lastIndexOf(";");
            if (p > 50) {
                newRecent = newRecent.substring(0, newRecent.lastIndexOf(";"));
            }
            saveRecent(newRecent);
        }
    }
}
