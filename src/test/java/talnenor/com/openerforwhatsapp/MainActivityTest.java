/*
 * Robolectric tests of the main screen. Each test launches MainActivity, sometimes after making
 * the shadow package manager report WhatsApp as installed, drives it through clicks, back presses
 * or menu actions, and then checks the intents it started, the dialogs, popups, toasts and
 * snackbars it showed, and the stored prefs. The helpers idle the main looper after each action so
 * posted work has run before the asserts. The update test runs a local HTTPS server with a freshly
 * generated self-signed key and points the app at it through a system property.
 */
package talnenor.com.openerforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.openerforwhatsapp.R;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /** Android's side: an activity of the given package that takes https links. */
    private static void addLinkActivity(String packageName) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only https data is accepted, so the filter matches https VIEW intents such as the chat
        // link and the store web page.
        filter.addDataScheme("https");
        Application app = RuntimeEnvironment.getApplication();
        // The activity is registered before its filter is attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Android's side: WhatsApp installed, with an activity that takes its chat links. */
    private static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Installing the package lets package lookups find it; the link activity is added so the
        // chat link also resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        addLinkActivity("com.whatsapp");
    }

    /**
     * Polls up to 100 times, 50 ms apart, about 5 seconds; the sleep gives background threads time
     * and the idle runs what they posted to the main looper. It returns quietly when time runs
     * out, so callers assert afterwards; CallLogTest uses it too.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each call builds a new activity and replaces the field, so tests that call it twice check
     * the second instance.
     */
    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field() {
        return activity.findViewById(R.id.phone);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest started activity intent from the shadow's queue, or null when none is left,
     * so each started intent is checked once.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void open(String number) {
        field().setText(number);
        click(R.id.open);
    }

    @Test
    public void startShowsTabsAndNumberPageAndStartsClipboardService() {
        launch();
        // The runtime application is expected to be App, the class the manifest names.
        assertTrue(app instanceof App);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Number", tabs.getTabAt(0).getText());
        assertEquals("Call log", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(field().isShown());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void openStartsWhatsAppWithAValidNumberAndSavesIt() {
        installWhatsApp();
        launch();
        // The letter makes the number invalid, so the field must show the error and nothing may
        // start.
        open("+7 900 12a 45 67");
        assertEquals(app.getString(R.string.invalid_number), field().getError());
        assertNull(nextStarted());

        open("+7 (900) 123-45-67");
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Spaces, brackets and dashes are stripped and the plus kept, and the intent is pinned to
        // the WhatsApp package.
        assertEquals("https://api.whatsapp.com/send?phone=+79001234567", started.getDataString());
        assertEquals("com.whatsapp", started.getPackage());
        assertEquals("+79001234567", new RecentNumbers(app).getRecent()[0]);
    }

    @Test
    public void openWithoutWhatsAppOffersInstallFromStoreOrWeb() {
        launch();
        // With WhatsApp not installed, a snackbar offers an install instead.
        open("+79001234567");
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("WhatsApp not found", text.getText().toString());
        click(android.support.design.R.id.snackbar_action);
        // The first choice is the store app's market link; by default the shadow does not check
        // whether anything handles it.
        assertEquals("market://details?id=com.whatsapp", nextStarted().getDataString());

        // From here, starting an intent nothing handles fails, so the market link no longer works
        // and the web store page, handled by the browser added next, is expected instead.
        shadowOf(app).checkActivities(true);
        addLinkActivity("com.browser");
        open("+79001234567");
        click(android.support.design.R.id.snackbar_action);
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", nextStarted().getDataString());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog pressOpenUntilDialog() {
        // Opens a number up to 20 times. Each press before the dialog must start WhatsApp, and the
        // dialog must show on the 20th press (i equal to 19) without starting anything. It returns
        // null when 20 presses bring no dialog; the isShowing check skips a dialog that was
        // already dismissed.
        for (int i = 0; i < 20; i++) {
            open("79001234567");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                assertEquals(19, i);
                assertNull(nextStarted());
                return (AlertDialog) dialog;
            }
            assertNotNull(nextStarted());
        }
        return null;
    }

    @Test
    public void everyTwentiethOpenAsksForFeedbackUntilGiven() {
        installWhatsApp();
        launch();
        AlertDialog dialog = pressOpenUntilDialog();
        // The negative button starts nothing and leaves feedback unset, so counting goes on and
        // the second call shows the dialog again on the 40th open.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted());
        assertFalse(OpenPrefs.isFeedbackGiven(app));

        dialog = pressOpenUntilDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(OpenPrefs.isFeedbackGiven(app));
        // The positive button opens this app's own store page.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        // Once feedback is given, 20 more opens must bring no dialog, so the helper returns null.
        assertNull(pressOpenUntilDialog());
    }

    @Test
    public void recentListsNumbersNewestFirstAndPutsThePickedOneIntoTheField() {
        launch();
        click(R.id.recent);
        // With nothing saved, the recent button only shows a toast.
        assertEquals(app.getString(R.string.no_recent), ShadowToast.getTextOfLatestToast());

        installWhatsApp();
        open("+111111111");
        open("+222222222");
        // The field is cleared so the picked number is seen to be placed into an empty field.
        field().setText("");
        click(R.id.recent);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals("+222222222", list.getAdapter().getItem(0));
        assertEquals("+111111111", list.getAdapter().getItem(1));
        // Position 1 is the older number; it is expected in the field without the plus, and the
        // popup must close.
        list.performItemClick(null, 1, 1);
        assertEquals("111111111", field().getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void shareNumberOpensShareActivityWithoutPlus() {
        launch();
        click(R.id.share_number);
        assertEquals(app.getString(R.string.invalid_number), field().getError());
        field().setText("+79001234567");
        click(R.id.share_number);
        Intent started = nextStarted();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("79001234567", started.getStringExtra("number"));
    }

    @Test
    public void backGoesToNumberTabClosesPopupClearsFieldThenLeaves() {
        installWhatsApp();
        launch();
        open("+79001234567");
        ViewPager pager = activity.findViewById(R.id.pager);
        // Back presses are handled in order: from the second page back returns to the first; with
        // the popup open it closes it and keeps the field; with text in the field it clears it;
        // only with an empty field does the activity finish.
        pager.setCurrentItem(1);
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        click(R.id.recent);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        activity.onBackPressed();
        assertFalse(popup.isShowing());
        assertEquals("+79001234567", field().getText().toString());
        activity.onBackPressed();
        assertEquals("", field().getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuOnlyWithWhatsAppSharesTheAppAndOpensItsStorePage() {
        launch();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Without WhatsApp the share item is not in the toolbar menu.
        assertNull(bar.getMenu().findItem(R.id.share));

        installWhatsApp();
        // A second launch after the install rebuilds the menu, which now has the share item.
        launch();
        bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        Menu menu = bar.getMenu();
        menu.performIdentifierAction(R.id.share, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Chat by Number in WhatsApp: https://play.google.com/store/apps/details?id="
                + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.feedback, 0);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void updateCheckAsksOverHttpsToUseTheNewVersionOnlyForAnHttpAnswer() throws Exception {
        // One-element arrays let the server's lambda change the answer and count requests, since
        // captured locals must be effectively final.
        String[] answer = {"ftp://example.org/new"};
        int[] asked = {0};
        // Only the temp name is kept; the file is deleted so keytool creates the keystore itself.
        File keys = File.createTempFile("update", ".p12");
        keys.delete();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "update", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust store, so clients accept the server's self-signed
        // certificate.
        trustManagers.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Every HttpsURLConnection made from here on, including the app's update request, uses
        // this context; the old factory is restored in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 lets the system choose a free port, which is read back for the property.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count rises only after the reply is sent, so waiting for 1 means the first
            // request was fully answered.
            asked[0]++;
        });
        server.start();
        String previous = System.getProperty("update.server");
        System.setProperty("update.server", "127.0.0.1:" + server.getAddress().getPort());
        try {
            launch();
            // After the ftp answer is read, a short wait and an idle give any dialog time to
            // appear; none may, since the answer is not an http address.
            idleUntil(() -> asked[0] == 1);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());

            // With an http answer the new launch must show a dialog that cannot be cancelled; its
            // positive button opens the address and finishes the activity.
            answer[0] = "http://example.org/new";
            launch();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals("http://example.org/new", nextStarted().getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            // The property is restored as it was, or cleared if it was unset, so later tests see
            // their own setting.
            if (previous == null) {
                System.clearProperty("update.server");
            } else {
                System.setProperty("update.server", previous);
            }
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
            keys.delete();
        }
    }

    @Test
    public void tabsAndPagesFollowEachOtherAndTabsHideTheKeyboard() {
        launch();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.pager);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that hiding it on tab selection can be observed.
        keyboard.showSoftInput(field(), 0);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // The reverse direction: moving the pager must select the matching tab.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
