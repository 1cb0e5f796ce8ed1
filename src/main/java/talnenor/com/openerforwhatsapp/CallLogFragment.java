/*
 * Tab that lists recent calls. It creates the adapter when its view is built. It reloads the call
 * log on a background thread both then and on every resume, and hands the result to the adapter on
 * the UI thread. It ignores new intents and never consumes back presses.
 */
package talnenor.com.openerforwhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.openerforwhatsapp.R;
import com.yandex.metrica.YandexMetrica;

import java.util.List;

public class CallLogFragment extends TabFragment {

    private CallLogAdapter adapter;
private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.calllog_tab, container, false);

        adapter = new CallLogAdapter((MainActivity) getActivity(), R.layout.call_row);

        listView = view.findViewById(R.id.list);

        // The load is asynchronous, so attaching the adapter afterwards is still in time. The list
        // stays empty until the UI-thread callback sets the entries.
        loadCallLog();

        listView.setAdapter(adapter);

        return view;
    }

    private void loadCallLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    final List<CallEntry> entries = CallLogReader.readCallLog(getContext());

                    // Adapter state is changed only on the UI thread; the worker thread just reads
                    // the call log.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setEntries(entries);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    // Any read failure is only reported, and the list keeps whatever entries it
                    // showed before.
                    YandexMetrica.reportError("CallLogReadException", e);
                }
            }
        }).start();
    }

    @Override
    public void handleNewIntent(Intent intent) {

    }

    @Override
    public boolean consumesBackPress() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
loadCallLog();
    }
}
