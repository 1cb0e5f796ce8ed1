/*
 * Static helpers that normalise, check and format phone strings and launch a WhatsApp chat.
 * Numbers are kept without a plus in the UI and given one for storage and the WhatsApp URL, so
 * withPlusPrefix and stripPlusPrefix convert between the two forms.
 */
package talnenor.com.openerforwhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PhoneUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    /**
     * Null or empty input gives "". A number that already starts with a plus is returned as is, so
     * a second plus is never added.
     */
    public static String withPlusPrefix(String number) {
        if (isEmpty(number)) {
            return "";
        } else if (!number.startsWith("+")) {
            return "+" + number;
        } else {
            return number;
        }
    }

    /**
     * Removes only one leading plus, so "++12" becomes "+12". Null or empty input gives "".
     */
    public static String stripPlusPrefix(String number) {
        if (isEmpty(number)) {
            return "";
        } else {
            if (number.startsWith("+")) {
                return number.substring(1, number.length());
            } else {
                return number;
            }
        }
    }

    /**
     * phone must not be null, since replaceAll is called on it directly. Only whitespace,
     * parentheses and hyphens are removed; dots, slashes and letters remain and later fail
     * isValidNumber.
     */
    public static String stripFormatting(String phone) {
        String s = phone;

        s = s.replaceAll("\\s", "");
        s = s.replaceAll("\\(", "");
        s = s.replaceAll("\\)", "");
        s = s.replaceAll("-", "");

        return s;
    }

    /**
     * The length bounds apply to the whole string including any plus. So "+12345" (length 6)
     * passes while "12345" (length 5) fails. Only ASCII digits 0 to 9 match.
     */
    public static boolean isValidNumber(String number) {
        if (isEmpty(number)) {
            return false;
        } else if (number.length() < 6 || number.length() > 20) {
            return false;
        } else if (number.matches("[0-9]+")) {
            return true;
        } else if (number.startsWith("+") && number.substring(1, number.length()).matches("[0-9]+")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packagename, PackageManager pm) {
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openWhatsApp(Activity activity, String number) throws Exception {
        new RecentNumbers(activity).addRecent(withPlusPrefix(number));

        PackageManager packageManager = activity.getPackageManager();
        Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW);
        String url = "https://api.whatsapp.com/send?phone=" + withPlusPrefix(number);
        whatsAppIntent.setPackage("com.whatsapp");
        whatsAppIntent.setData(Uri.parse(url));
        if (whatsAppIntent.resolveActivity(packageManager) != null) {
            activity.startActivity(whatsAppIntent);
        } else {
            throw new Exception("cant resolve activity");
        }
    }
}
