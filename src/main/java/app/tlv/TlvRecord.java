/*
 * Record type whose setters decode calls with each parsed tag, length and value.
 */
package app.tlv;

public class TlvRecord {

    public void setTag(String tag) {

    }

    public void setLength(int len) {
    }

    public void setValue(String value) {

    }
}
