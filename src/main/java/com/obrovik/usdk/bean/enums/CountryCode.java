/*
 * Holds a per-country table of radio channel plans and looks entries up by constant name or by
 * declaration position. Each row gives a region number, a channel count and index range, a channel
 * spacing, and start, step and end frequencies. In every row the end frequency is start plus
 * maxChannelIndex times step, and the count is maxChannelIndex minus minChannelIndex plus one. A
 * static map from ordinal to constant is filled once at class load, so fromOrdinal depends on the
 * order in which the rows are declared.
 */
package com.obrovik.usdk.bean.enums;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public enum CountryCode {
    /**
     * Ordinals follow declaration order, starting with ALB at 0 and ending with PHI at 72.
     * Inserting, removing or moving a row shifts every later ordinal and changes what fromOrdinal
     * returns for a stored number.
     */
    ALB("Albania", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    ARG("Argentina", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    ARM("Armenia", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    AUT("Austria", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    AZE("Azerbaijan", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    BLR("Belarus", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    BEL("Belgium", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    BIH("Bosnia and Herzegovina", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    BRA("Brazil", 21, 35, 0, 34, 500, 902.75, 0.5, 927.25),
    BUL("Bulgaria", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    CAN("Canada", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    CHI("Chile", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    COL("Colombia", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    CRC("Costa Rica", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    CRO("Croatia", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    CYP("Cyprus", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    CZE("Czech Republic", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    DEN("Denmark", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    DOM("Dominican Republic", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    EST("Estonia", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    FIN("Finland", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    FRA("France", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    GER("Germany", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    GRE("Greece", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    HUN("Hungary", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    ISL("Iceland", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    IRI("Iran, Islamic Rep.", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    ITA("Italy", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    KOR("Korea, Rep.", 3, 6, 0, 5, 600, 917.3, 0.6, 920.3),
    LIE("Liechtenstein", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    LTU("Lithuania", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    LUX("Luxembourg", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    MKD("Macedonia, FYR", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    MLT("Malta", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    MEX("Mexico", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    MDA("Moldova", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    NED("Netherlands", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    NZL("New Zealand", 30, 10, 0, 9, 500, 922.25, 0.5, 926.75),
    NGR("Nigeria", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    NOR("Norway", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    CHN("China", 1, 20, 0, 19, 250, 920.125, 0.25, 924.875),
    PAN("Panama", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    PER("Peru", 32, 23, 0, 22, 500, 916.25, 0.5, 927.25),
    POL("Poland", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    POR("Portugal", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    ROM("Romania", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    /**
     * Uses the widest spacing in the table, 1200 kHz, which only JPN shares: four channels at 1.2
     * MHz steps span 916.2 to 919.8 MHz.
     */
    RUS("Russian Federation", 33, 4, 0, 3, 1200, 916.2, 1.2, 919.8),
    KSA("Saudi Arabia", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    SVK("Slovak Republic", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    SLO("Slovenia", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    RSA("South Africa", 34, 17, 0, 16, 200, 915.6, 0.2, 918.8),
    ESP("Spain", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    SWE("Sweden", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    SUI("Switzerland", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    HKG("Hong Kong", 16, 10, 0, 9, 500, 920.25, 0.5, 924.75),
    THA("Thailand", 22, 10, 0, 9, 500, 920.25, 0.5, 924.75),
    TUN("Tunisia", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    TUR("Turkey", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    UAE("United Arab Emirates", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    GBR("United Kingdom", 9, 4, 0, 3, 600, 865.7, 0.6, 867.5),
    /**
     * Worked row: 50 channels with indexes 0 to 49, stepping 0.5 MHz (500 kHz) from 902.75 MHz.
     * Channel 49 therefore sits at 902.75 + 49 × 0.5 = 927.25 MHz, the end value.
     */
    USA("United States", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    URU("Uruguay", 26, 23, 0, 22, 500, 865.1, 0.5, 876.1),
    VEN("Venezuela, RB", 2, 50, 0, 49, 500, 902.75, 0.5, 927.25),
    /**
     * Finest step in the table, 0.1 MHz or 100 kHz: seven channels run from 868.0 to 868.0 + 6 ×
     * 0.1 = 868.6 MHz.
     */
    UKR("Ukraine", 6, 7, 0, 6, 100, 868.0, 0.1, 868.6),

    MAS("Malaysia", 19, 8, 0, 7, 500, 916.3, 0.5, 919.8),
    SIN("Singapore", 23, 10, 0, 9, 500, 920.25, 0.5, 924.75),
    AUS("Australia", 24, 10, 0, 9, 500, 920.25, 0.5, 924.75),
    IND("India", 25, 4, 0, 3, 600, 865.1, 0.6, 866.9),
    VIE("Vietnam", 27, 8, 0, 7, 500, 918.75, 0.5, 922.25),
    /**
     * Single-channel plan: the minimum and maximum index are both 0, so the start and end
     * frequency are the same, 916.25 MHz.
     */
    ISR("Israel", 28, 1, 0, 0, 500, 916.25, 0.5, 916.25),
    INA("Indonesia", 29, 4, 0,3 , 500, 917.25, 0.5, 918.75),
    JPN("Japan", 31, 4, 0,3 , 1200, 916.8, 1.2, 920.4),
    PHI("Philippines", 35, 4, 0, 3, 500, 918.25, 0.5, 919.75);

    /**
     * Keyed by ordinal. Only the static block below writes to it, once during class
     * initialization.
     */
    private static final Map<Integer, CountryCode> ORDINAL_MAP = new HashMap<>();

    static {
        // values() yields the constants in declaration order, so key k maps to the k-th declared
        // constant, for example 0 to ALB.
        for (CountryCode countryCode : values()) {
            ORDINAL_MAP.put(countryCode.ordinal(), countryCode);
        }
    }

    /**
     * Display name only; fromCode matches on the constant name, not on this text.
     */
    private final String countryName;
    /**
     * Not unique per country: every row on the 865.7–867.5 MHz plan uses 9, and every row on the
     * 902.75–927.25 MHz plan with 50 channels uses 2.
     */
    private final int region;
    /**
     * Equals maxChannelIndex − minChannelIndex + 1 in every row. Because minChannelIndex is 0
     * throughout, the indexes run from 0 to count − 1.
     */
    private final int channelCount;
    private final int minChannelIndex;
    private final int maxChannelIndex;
    /**
     * The same spacing as stepSizeMHz expressed in kHz, for example 600 for 0.6. The two fields
     * agree in every row.
     */
    private final int channelSpacingKHz;
    private final double startFreqMHz;
    private final double stepSizeMHz;
    /**
     * Frequency of the highest-index channel: startFreqMHz + maxChannelIndex × stepSizeMHz, up to
     * floating-point rounding. Example: 865.7 + 3 × 0.6 = 867.5.
     */
    private final double endFreqMHz;

    CountryCode(String countryName, int region, int channelCount, int minChannelIndex, int maxChannelIndex, int channelSpacingKHz, double startFreqMHz, double stepSizeMHz, double endFreqMHz) {
        this.countryName = countryName;
        this.region = region;
        this.channelCount = channelCount;
        this.minChannelIndex = minChannelIndex;
        this.maxChannelIndex = maxChannelIndex;
        this.channelSpacingKHz = channelSpacingKHz;
        this.startFreqMHz = startFreqMHz;
        this.stepSizeMHz = stepSizeMHz;
        this.endFreqMHz = endFreqMHz;
    }

    /**
     * Looks up by exact, case-sensitive constant name, so "USA" matches and "usa" does not.
     * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
     * null; both are caught, so the caller gets null instead of an exception.
     */
    public static CountryCode fromCode(String code) {  //根据name来获取code
        try {
            return CountryCode.valueOf(code);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the constant at the given declaration position. Any number outside 0 to 72,
     * negatives included, gets an error logged and a null result.
     */
    public static CountryCode fromOrdinal(int ordinal) {  //根据ordinal来获取code
        CountryCode countryCode = ORDINAL_MAP.get(ordinal);
        if (countryCode == null) {
            // The upper bound comes from values().length − 1, 72 for the current rows, so it
            // follows any change in the number of constants.
            Log.e("enum", "无效的 ordinal 值: " + ordinal + ". 有效范围: 0 到 " + (values().length - 1));
            return null;
        }
        return countryCode;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public int getChannelSpacingKHz() {
        return this.channelSpacingKHz;
    }

    /**
     * Returns the constant name, such as USA, which fromCode accepts, so the two methods
     * round-trip.
     */
    public String getCode() {
        return this.name();
    }

    public String getCountryName() {
        return this.countryName;
    }

    public double getEndFreqMHz() {
        return this.endFreqMHz;
    }

    public int getMaxChannelIndex() {
        return this.maxChannelIndex;
    }

    public int getMinChannelIndex() {
        return this.minChannelIndex;
    }

    /**
     * 返回Region值
     */
    public int getRegion() {
        return this.region;
    }

    public double getStartFreqMHz() {
        return this.startFreqMHz;
    }

    public double getStepSizeMHz() {
        return this.stepSizeMHz;
    }


}
