// Stand-in for the handheld maker's device-settings service: settings are kept in memory; an unset
// one reads as an empty string.
package android.device;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {
    private static final Map<String, String> SETTINGS = new HashMap<>();

    public String getSettingProperty(String key) {
        synchronized (SETTINGS) {
            String value = SETTINGS.get(key);
            return value == null ? "" : value;
        }
    }

    public boolean setSettingProperty(String key, String value) {
        synchronized (SETTINGS) {
            SETTINGS.put(key, value);
        }
        return true;
    }
}
