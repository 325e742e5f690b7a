// Stand-in for the handheld maker's scan engine service (DT50/DT51). The engine reports a decoded
// code with the broadcast "android.intent.ACTION_DECODE_DATA" (extras "barcode_string" and
// "barcodeType"); here nothing decodes, so a code reaches the app only when such a broadcast is sent.
package android.device;

import android.device.scanner.configuration.Triggering;

import java.util.HashMap;
import java.util.Map;

public class ScanManager {
    private final Map<Integer, Integer> properties = new HashMap<>();
    private boolean open;
    private int outputMode;
    private Triggering triggering = Triggering.HOST;

    public boolean openScanner() {
        open = true;
        return true;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public void setTriggerMode(Triggering mode) {
        triggering = mode;
    }

    public int setPropertyInts(int[] ids, int[] values) {
        for (int i = 0; i < ids.length && i < values.length; i++) {
            properties.put(ids[i], values[i]);
        }
        return 0;
    }

    public int getOutputParameter(int id) {
        Integer value = properties.get(id);
        return value == null ? 0 : value;
    }
}
