/*
 * Contract MainActivity uses to forward new intents, back presses and page selection to each tab.
 */
package talnenor.com.openerforwhatsapp;

import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class TabFragment extends Fragment {

    abstract public void handleNewIntent(Intent intent);

    abstract public boolean consumesBackPress();

    /**
     * The default does nothing; a tab overrides it to react when its page is selected.
     */
    public void refresh() {

    }
}
