/*
 * Queries the system call log for the 25 most recent calls, newest first. Each row becomes a
 * CallEntry with its number, date, cached name and a direction label. A null cursor yields an
 * empty list.
 */
package talnenor.com.openerforwhatsapp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLogReader {

    public static List<CallEntry> readCallLog(Context context) throws Exception {
        List<CallEntry> entries = new ArrayList<CallEntry>();

        ContentResolver cr = context.getContentResolver();
        // The row limit rides on the sort-order string, since this query call has no separate
        // limit argument.
        Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, null,
                null, null, CallLog.Calls.DATE + " DESC limit 25");

        if (cur != null) {

        int number = cur.getColumnIndex( CallLog.Calls.NUMBER );
        int type = cur.getColumnIndex( CallLog.Calls.TYPE );
        int date = cur.getColumnIndex( CallLog.Calls.DATE);
        int name = cur.getColumnIndex( CallLog.Calls.CACHED_NAME );
        int duration = cur.getColumnIndex( CallLog.Calls.DURATION );
        while ( cur.moveToNext() ) {
            String callTypeCode = cur.getString( type );
            String callDate = cur.getString( date );
            String callDuration = cur.getString( duration );
            String dir = "";
            // The type column is read as text and parsed. A code other than outgoing, incoming or
            // missed leaves the label empty.
            int dircode = Integer.parseInt( callTypeCode );
            switch( dircode ) {
                case CallLog.Calls.OUTGOING_TYPE:
                    dir = "OUTGOING";
                    break;

                case CallLog.Calls.INCOMING_TYPE:
                    dir = "INCOMING";
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    dir = "MISSED";
                    break;
            }

            CallEntry entry = new CallEntry();
            entry.setNumber(cur.getString( number ));
            // DATE holds epoch milliseconds stored as text, which are parsed back to a long for
            // the Date.
            entry.setDate(new Date(Long.valueOf(callDate)));
            entry.setName( cur.getString( name ));
            entry.setType(dir);
            entries.add(entry);


            }
        // The cursor is closed once every row is copied; the returned entries hold only copied
        // strings and dates.
        cur.close();
        }
   return entries;
    }
}
