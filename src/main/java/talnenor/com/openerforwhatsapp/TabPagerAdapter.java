/*
 * Supplies the pager's two tabs: position 0 is the number tab and position 1 is the call-log tab.
 */
package talnenor.com.openerforwhatsapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {



    public TabPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for a position, so each tab
     * is normally created once; any other position returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NumberFragment();
                break;
            case 1:
                fragment = new CallLogFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
