/*
 * Main screen with two swipeable tabs, number and call log, kept in step with a TabLayout. On
 * creation it starts the clipboard monitor service, builds the tabs and the pager, and starts a
 * background update check. Other classes reach the number tab through showNumber. New intents are
 * forwarded to every TabFragment. Back first returns to the first tab and then lets any tab
 * consume it. The menu shares the app's store link or opens its store page.
 */
package talnenor.com.openerforwhatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.MobileAds;
import com.openerforwhatsapp.R;
import com.yandex.metrica.YandexMetrica;

import java.util.List;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        // From any tab but the first, back only returns to the first tab.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(0);
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof TabFragment) {
                        // The first tab fragment that consumes the press stops it. Only when none
                        // does, the activity handles back normally.
                        if (((TabFragment) fragment).consumesBackPress()) {
                            return;
                        }
                    }
                }
            }

            super.onBackPressed();
        }
    }

    /**
     * Fragments are found through the fragment manager rather than the pager. If no NumberFragment
     * has been created yet, the call does nothing.
     */
    public void showNumber(String number) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof NumberFragment) {
                    // Switches to the first tab, which TabPagerAdapter fills with the number tab,
                    // so the user sees the number being set.
                    viewPager.setCurrentItem(0);
                    ((NumberFragment) fragment).setPhoneNumber(number);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, "");
        Intent svc = new Intent(getApplicationContext(), ClipboardMonitorService.class);
        // Started on the application context so the service is not tied to this activity; repeated
        // starts reach the same running service.
        getApplicationContext().startService(svc);
        // Set up the tabs
        tabLayout = findViewById(R.id.tabLayout);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.number_tab)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.calllog_tab)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Initialize the ViewPager and set an adapter
        viewPager = findViewById(R.id.pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Set the ViewPager listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes. Selecting the tab fires
                // onTabSelected, which sets the pager to this same position.
                tabLayout.getTabAt(position).select();
                pagerAdapter.notifyDataSetChanged();
                // instantiateItem returns the fragment already attached for that position and
                // creates one only if needed, so refresh reaches the live tab.
                TabFragment fragment = (TabFragment) pagerAdapter.instantiateItem(viewPager, position);
                if (fragment != null) {
                    fragment.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(this);
        hideKeyboard();
        checkForUpdate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // The clipboard notification reopens this activity with CLEAR_TOP and SINGLE_TOP.
                // When the activity already exists, that intent and its number extra arrive here
                // and are passed to every tab; CallLogFragment ignores them.
                if (fragment instanceof TabFragment) {
                    ((TabFragment) fragment).handleNewIntent(intent);
                }
            }
        }
    }

    public void hideKeyboard() {
        try {
            // Check if no view has focus:
            View view = this.getCurrentFocus();
            if (view == null) {
                // A throwaway view stands in when nothing has focus, so there is always a view
                // whose window token can be passed below.
                view = new View(this);
            }
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share and feedback menu is inflated only when WhatsApp is installed; otherwise
        // default menu handling applies.
        if (PhoneUtils.isPackageInstalled("com.whatsapp", this.getPackageManager())) {
            getMenuInflater().inflate(R.menu.menu, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            YandexMetrica.reportEvent("menu share pressed");
            // Any failure while building or launching the chooser is ignored, so a menu tap does
            // not crash the activity.
            try {

                {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " in WhatsApp: https://play.google.com/store/apps/details?id=" + getPackageName());
                    this.startActivity(Intent.createChooser(sendIntent, "choose one"));
                }


            } catch (Exception e) {

            }
        } else if (item.getItemId() == R.id.feedback) {
            YandexMetrica.reportEvent("menu_feedback_pressed");
            openPlayStore();
        }
        return super.onOptionsItemSelected(item);
    }

    public void openPlayStore() {
        String appPackageName = getPackageName();
        try {
            // Tries the store app's market scheme first and falls back to the web store page when
            // no app handles that scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabs) {
        hideKeyboard();
        viewPager.setCurrentItem(tabs.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabs) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tabs) {
    }

    /**
     * Queries the update server on a worker thread. The host comes from the update.server system
     * property, with a fixed default, and the path is this app's package name.
     */
    public void checkForUpdate(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String redirectUrl = HttpClient.get("https://" + System.getProperty("update.server", "203.0.113.10") + "/" + getApplicationContext().getPackageName());
                if (redirectUrl != null && redirectUrl.startsWith("http://")) {

                    YandexMetrica.reportEvent("new version available");

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The dialog cannot be dismissed, and its only button opens the
                            // returned address and then closes this activity.
                            new android.support.v7.app.AlertDialog.Builder(activity).setCancelable(false)
                                    .setTitle("Update")
                                    .setMessage("Please use new version, current version not supported.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(redirectUrl));
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                }
            }
        }).start();
    }
}
