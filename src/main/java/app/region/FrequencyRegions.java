/*
 * Holds two fixed lists of frequency regions, filled once by the static initializer, and hands out
 * copies chosen by module type. Modules U3, U4 and U5 get the full 26-entry list, and every other
 * module, including U1, U2 and null, gets the 7-entry default list. The getters return new
 * ArrayList copies, so callers can reorder or edit the result without touching the shared static
 * lists.
 */
package app.region;

import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.bean.enums.ModuleType;

import java.util.ArrayList;
import java.util.List;

public class FrequencyRegions {
    /**
     * Seven regions, filled in the static block below; every entry also appears in allRegions.
     */
    public static List<FrequencyRegion> defaultRegions = new ArrayList<>();
    public static List<FrequencyRegion> allRegions = new ArrayList<>();

    public static List<FrequencyRegion> getDefaultRegions() {
        // A fresh copy on each call keeps the list order from the static block.
        return new ArrayList<>(defaultRegions);
    }

    public static List<FrequencyRegion> getAllRegions() {
        return new ArrayList<>(allRegions);
    }

    // Метод для отримання регіонів відповідно до модуля
    public static List<FrequencyRegion> getRegionsForModule(ModuleType moduleType) {
        // U3, U4 and U5 get all 26 regions.
        if (moduleType == ModuleType.MODULE_U5 || moduleType == ModuleType.MODULE_U4 || moduleType == ModuleType.MODULE_U3) {
            return getAllRegions();
        } else if (moduleType == ModuleType.MODULE_U2|| moduleType == ModuleType.MODULE_U1) {
            return getDefaultRegions();
        }
        // Any other module type, null included, falls through to the default list, the same result
        // as U1 and U2.
        return getDefaultRegions(); // За замовчуванням
    }


    static {
        // The order of these adds is the order callers see in the returned lists.
        allRegions.add(FrequencyRegion.EU);
        allRegions.add(FrequencyRegion.UKRAINE);
        allRegions.add(FrequencyRegion.CHINESE1);
        allRegions.add(FrequencyRegion.INDIA);
        allRegions.add(FrequencyRegion.URUGUAY);
        allRegions.add(FrequencyRegion.US);
        allRegions.add(FrequencyRegion.CHINESE2);
        allRegions.add(FrequencyRegion.KOREAN);
        allRegions.add(FrequencyRegion.US3);
        allRegions.add(FrequencyRegion.HK);
        allRegions.add(FrequencyRegion.Taiwan);
        allRegions.add(FrequencyRegion.ETSI_UPPER);
        allRegions.add(FrequencyRegion.MALAYSIA);
        allRegions.add(FrequencyRegion.BRAZIL);
        allRegions.add(FrequencyRegion.THAILAND);
        allRegions.add(FrequencyRegion.SINGAPORE);
        allRegions.add(FrequencyRegion.AUSTRALIA);
        allRegions.add(FrequencyRegion.VIETNAM);
        allRegions.add(FrequencyRegion.ISRAEL);
        allRegions.add(FrequencyRegion.INDONESIA);
        allRegions.add(FrequencyRegion.NEW_ZEALAND);
        allRegions.add(FrequencyRegion.JAPAN);
        allRegions.add(FrequencyRegion.PERU);
        allRegions.add(FrequencyRegion.EU2);
        allRegions.add(FrequencyRegion.SOUTH_AFRICA);
        allRegions.add(FrequencyRegion.PHILIPPINES);


        // These keep the same relative order they have in allRegions.
        defaultRegions.add(FrequencyRegion.EU);
        defaultRegions.add(FrequencyRegion.UKRAINE);
        defaultRegions.add(FrequencyRegion.CHINESE1);
        defaultRegions.add(FrequencyRegion.US);
        defaultRegions.add(FrequencyRegion.CHINESE2);
        defaultRegions.add(FrequencyRegion.KOREAN);
        defaultRegions.add(FrequencyRegion.US3);

    }
}
