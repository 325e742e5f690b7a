/*
 * Maps country codes to integer frequency-region values taken from FrequencyRegion. A static
 * initializer fills the map once. getRegion upper-cases the code and looks it up, returning -1 for
 * null or unknown codes. Most keys are three-letter codes; Taiwan is keyed by the word "TAIWAN".
 * Several countries can share one region value, as the US and EU groups do.
 */
package com.obrovik.usdk.util;

import com.obrovik.usdk.bean.RegulatoryTimers;
import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.io.bean.RegionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegionInfoUtils
{
    /**
     * Keys are upper-case codes and values are FrequencyRegion.getRegion() results; entries are
     * written only during class initialization.
     */
    private static final Map<String, Integer> REGION_CONFIGS = new HashMap<>();

    /**
     * Runs once at class load, so the map is complete before any getRegion call can read it.
     */
    static
    {
        initializeConfigs();
    }

    private static void addRegionConfig(String countryCode, int region){
        REGION_CONFIGS.put(countryCode, region);
    }

    /**
     * 根据国家代码获取频率区域
     */
    public static int getRegion(String countryCode) {
        if (countryCode == null) {
            return -1;
        }
        // Makes lookup case-insensitive: "usa" finds the "USA" entry.
        String code = countryCode.toUpperCase();
        int region;
        try {
            // An unknown code makes get return null, and unboxing it into the int throws
            // NullPointerException; the catch turns that into -1, so "XYZ" yields -1.
            region = REGION_CONFIGS.get(code);
        } catch (Exception e) {
            return -1;
        }
        return region;
    }

    private static void initializeConfigs()
    {
       List<RegionInfo> regionInfoList = new ArrayList<>();

        RegionInfo regionInfo = new RegionInfo("China-1", 1,
                new RegulatoryTimers(1800, 1980, 2000), 30);
        regionInfoList.add(regionInfo);

        REGION_CONFIGS.put("CHN", FrequencyRegion.CHINESE2.getRegion());

        // Every code in this array maps to the same single US region value.
        String[] US = {"USA", "ARG", "CAN", "CHI", "COL", "CRC", "DOM", "MEX", "PAN", "VEN"};
        //美国
        for (String code : US)
        {
            REGION_CONFIGS.put(code, FrequencyRegion.US.getRegion());
        }

        String[] EU = {"ALB", "ARM", "AUT", "AZE", "BLR", "BEL", "BIH", "BUL", "CRO", "CYP", "CZE", "DEN", "EST", "FIN", "FRA", "GER",
                "ITA", "LIE", "LTU", "LUX", "GRE", "HUN", "ISL", "IRI", "MKD", "MLT", "MDA", "NED", "NGR", "NOR", "POL", "POR",
                "ROM", "KSA", "SVK", "SLO", "ESP", "SWE", "SUI", "TUN", "TUR", "UAE", "GBR" };
        for (String code : EU)
        {
            REGION_CONFIGS.put(code, FrequencyRegion.EU.getRegion());
        }
        REGION_CONFIGS.put("KOR", FrequencyRegion.KOREAN.getRegion());
        REGION_CONFIGS.put("UKR", FrequencyRegion.UKRAINE.getRegion() );
        REGION_CONFIGS.put("HKG", FrequencyRegion.HK.getRegion() );
        // Callers must pass the full word, in any case, because this key is not a three-letter
        // code.
        REGION_CONFIGS.put("TAIWAN", FrequencyRegion.Taiwan.getRegion() );
        REGION_CONFIGS.put("MAS", FrequencyRegion.MALAYSIA.getRegion() );
        REGION_CONFIGS.put("BRA", FrequencyRegion.BRAZIL.getRegion() );
        REGION_CONFIGS.put("THA", FrequencyRegion.THAILAND.getRegion() );
        REGION_CONFIGS.put("SIN", FrequencyRegion.SINGAPORE.getRegion() );
        REGION_CONFIGS.put("AUS", FrequencyRegion.AUSTRALIA.getRegion() );
        REGION_CONFIGS.put("URU", FrequencyRegion.URUGUAY.getRegion() );
        REGION_CONFIGS.put("VIE", FrequencyRegion.VIETNAM.getRegion() );
        REGION_CONFIGS.put("ISR", FrequencyRegion.ISRAEL.getRegion() );
        REGION_CONFIGS.put("INA", FrequencyRegion.INDONESIA.getRegion() );
        REGION_CONFIGS.put("NZL", FrequencyRegion.NEW_ZEALAND.getRegion() );
        REGION_CONFIGS.put("PER", FrequencyRegion.PERU.getRegion() );
        REGION_CONFIGS.put("RSA", FrequencyRegion.SOUTH_AFRICA.getRegion() );
        REGION_CONFIGS.put("IND", FrequencyRegion.INDIA.getRegion() );
        REGION_CONFIGS.put("JPN", FrequencyRegion.JAPAN.getRegion() );
        // RUS maps to EU2, not to the EU value used by the group above.
        REGION_CONFIGS.put("RUS", FrequencyRegion.EU2.getRegion() );
        REGION_CONFIGS.put("PHI", FrequencyRegion.PHILIPPINES.getRegion() );

    }

}
