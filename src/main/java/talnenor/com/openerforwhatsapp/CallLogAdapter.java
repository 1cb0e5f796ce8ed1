/*
 * Binds a list of call entries to list rows and reuses row views through a holder. Each row shows
 * the name, the number, and the direction label followed by a relative time. Tapping a row hands
 * its number to MainActivity.showNumber. Tapping the share control opens ShareActivity with the
 * number minus its plus prefix. Each row stores its position in view tags, and the click handlers
 * read that tag back to find the entry in the current list.
 */
package talnenor.com.openerforwhatsapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.openerforwhatsapp.R;
import com.yandex.metrica.YandexMetrica;

import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class CallLogAdapter extends ArrayAdapter<CallEntry> {

    private MainActivity activity;
    private PrettyTime formatter;
    /**
     * Rows come from this list rather than from the ArrayAdapter's own storage, which is why
     * getCount is overridden here.
     */
    private List<CallEntry> entries;


    /**
     * Caches a row's child views so a recycled row can be rebound without repeating the
     * findViewById lookups.
     */
    public static class ViewHolder {

        private View rootView;

        private TextView nameView;

        private TextView numberView;

        private TextView timeView;

        private View shareView;
    }


    public List<CallEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<CallEntry> entries) {
        this.entries = entries;
    }


    @Override
    public int getCount() {
        // A null list, as before the first background load delivers entries, shows zero rows
        // instead of throwing.
        return entries == null ? 0 : entries.size();
    }

    public CallLogAdapter(MainActivity activity, int resource) {
        super(activity, resource);
        this.activity = activity;
        formatter = new PrettyTime();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {


        ViewHolder holder;
        // Listeners are attached only when a row is first inflated and stay on the view when it is
        // recycled. For that reason they look up their entry through the tag set at bind time, not
        // through the position passed to this call.
        if (convertView == null) {
            convertView = ((LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.call_row, parent, false);

            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.root_view);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.numberView = convertView.findViewById(R.id.number);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.shareView = convertView.findViewById(R.id.share_number);
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is refreshed on every bind, so a recycled row shares the entry it
                    // currently shows.
                    int position = (int) v.getTag();
                    CallEntry entry = entries.get(position);
                    YandexMetrica.reportEvent("share_number_on_number_fragment_pressed");
                    Intent shareIntent = new Intent(getContext(), ShareActivity.class);
                    shareIntent.putExtra("number", PhoneUtils.stripPlusPrefix(entry.getNumber()));
                    getContext().startActivity(shareIntent);
                }
            });

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YandexMetrica.reportEvent("call row pressed");


                    int position = (int) v.getTag();



                    CallEntry entry = CallLogAdapter.this.entries.get(position);
                    // Both branches only report different analytics events; the number is passed
                    // on unchanged either way.
                    if(entry.getNumber().startsWith("+")) {
                        YandexMetrica.reportEvent("call row pressed startwith +");



                    } else {
                        YandexMetrica.reportEvent("call row pressed startwith");


                    }
                    CallLogAdapter.this.activity.showNumber(entry.getNumber());
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CallEntry entry = getEntries().get(position);
        holder.nameView.setText(entry.getName());
        holder.numberView.setText(entry.getNumber());
        // The direction label comes first, then PrettyTime's relative phrase for the call date. An
        // empty label for an unknown call type leaves a leading space.
        holder.timeView.setText(entry.getType() + " " + formatter.format(entry.getDate()));
        // Both tags must be rewritten on every bind, because a recycled row may now stand for a
        // different position.
        holder.rootView.setTag(position);
        holder.shareView.setTag(position);
        return convertView;
    }


}
