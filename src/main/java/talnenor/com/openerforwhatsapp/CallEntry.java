/*
 * Mutable holder for one call-log row: number, call time, cached contact name and a direction
 * label. CallLogReader fills it and CallLogAdapter displays it.
 */
package talnenor.com.openerforwhatsapp;

import java.util.Date;

public class CallEntry {
    private String number;
    private Date date;
    private String name;
    /**
     * Direction label: OUTGOING, INCOMING or MISSED, or empty for any other call type code.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
