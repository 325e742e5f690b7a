/*
 * Supplies per-region radio settings for a set of region keys: initHashMap fills a shared static
 * map from three-letter keys to display names, and GetRegionInformation returns a fixed text block
 * of dotted settings for a key. readLine parses the name, region_enum and max_power_dbm out of
 * such a block into a RegionInfo, and getfb turns a region_enum into an index range and a
 * frequency range in an FBInfo. The text GetRegionInformation returns is in the format readLine
 * expects, and the region_enum readLine extracts is the value getfb switches on. The name map is
 * the only shared state, and it stays empty until initHashMap runs. formatDouble2 is a separate
 * two-decimal rounding helper.
 */
package com.obrovik.usdk.util;

import android.text.TextUtils;

import com.obrovik.usdk.bean.FBInfo;
import com.obrovik.usdk.bean.RegionInfo;
import com.obrovik.usdk.util.log.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Every member is static and nothing is kept per instance, so the name map is a single copy shared
 * by every caller in the process.
 */
public class FBCalculationUtils {
    /**
     * Tag passed to LogUtils when readLine catches an exception.
     */
    private static final String TAG = FBCalculationUtils.class.getSimpleName();

    //频点
    //频点信息
    private static HashMap<String, String> hashMap = new HashMap<>();


    /**
     * Clears the map first, so repeated calls rebuild the same contents instead of adding to them.
     * Keys are upper-case three-letter codes, and HashMap lookups are case-sensitive, so "usa"
     * finds nothing. TAIWAN, which GetRegionInformation accepts, has no entry here.
     */
    public static void initHashMap() {
        hashMap.clear();
        hashMap.put("ALB", "Albania");
        hashMap.put("ARG", "Argentina");
        hashMap.put("ARM", "Armenia");
        hashMap.put("AUT", "Austria");
        hashMap.put("AZE", "Azerbaijan");
        hashMap.put("BLR", "Belarus");
        hashMap.put("BEL", "Belgium");
        hashMap.put("BIH", "Bosnia and Herzegovina");
        hashMap.put("BRA", "Brazil");
        hashMap.put("BUL", "Bulgaria");
        hashMap.put("CAN", "Canada");
        hashMap.put("CHI", "Chile");
        hashMap.put("CHN", "China");
        hashMap.put("COL", "Colombia");
        hashMap.put("CRC", "Costa Rica");
        hashMap.put("CRO", "Croatia");
        hashMap.put("CYP", "Cyprus");
        hashMap.put("CZE", "Czech Republic");
        hashMap.put("DEN", "Denmark");
        hashMap.put("DOM", "Dominican Republic");
        hashMap.put("EST", "Estonia");
        hashMap.put("FIN", "Finland");
        hashMap.put("FRA", "France");
        hashMap.put("GER", "Germany");
        hashMap.put("GRE", "Greece");
        hashMap.put("HUN", "Hungary");
        hashMap.put("ISL", "Iceland");
        hashMap.put("IRI", "Iran, Islamic Rep.");
        hashMap.put("ITA", "Italy");
        hashMap.put("KOR", "Korea, Rep.");
        hashMap.put("LIE", "Liechtenstein");
        hashMap.put("LTU", "Lithuania");
        hashMap.put("LUX", "Luxembourg");
        hashMap.put("MKD", "Macedonia, FYR");
        hashMap.put("MLT", "Malta");
        hashMap.put("MEX", "Mexico");
        hashMap.put("MDA", "Moldova");
        hashMap.put("NED", "Netherlands");
        hashMap.put("NZL", "New Zealand");
        hashMap.put("NGR", "Nigeria");
        hashMap.put("NOR", "Norway");
        hashMap.put("PAN", "Panama");
        hashMap.put("PER", "Peru");
        hashMap.put("POL", "Poland");
        hashMap.put("POR", "Portugal");
        hashMap.put("ROM", "Romania");
        hashMap.put("RUS", "Russian Federation");
        hashMap.put("KSA", "Saudi Arabia");
        hashMap.put("USA", "America");
        hashMap.put("SVK", "Slovak Republic");
        hashMap.put("SLO", "Slovenia");
        hashMap.put("RSA", "South Africa");
        hashMap.put("ESP", "Spain");
        hashMap.put("SWE", "Sweden");
        hashMap.put("SUI", "Switzerland");
        hashMap.put("HKG", "Hong Kong");
        hashMap.put("THA", "Thailand");
        hashMap.put("TUN", "Tunisia");
        hashMap.put("TUR", "Turkey");
        hashMap.put("UAE", "United Arab Emirates");
        hashMap.put("GBR", "United Kingdom");
        // HashMap keeps one value per key, so this second put for USA replaces the America value
        // set earlier, and USA maps to United States.
        hashMap.put("USA", "United States");
        hashMap.put("URU", "Uruguay");
        hashMap.put("VEN", "Venezuela, RB");
        hashMap.put("UKR", "Ukraine");
        hashMap.put("MAS", "Malaysia");
        hashMap.put("SIN", "Singapore");
        hashMap.put("AUS", "Australia");
        hashMap.put("IND", "India");
        hashMap.put("VIE", "Vietnam");
        hashMap.put("ISR", "Israel");
        hashMap.put("INA", "Indonesia");
        hashMap.put("JPN", "Japan");
        hashMap.put("PHI", "Philippines");
    }

    /**
     * Returns the live static map itself, not a copy. It is therefore empty until initHashMap has
     * run, any change a caller makes is seen by every other caller, and the next initHashMap wipes
     * such changes.
     */
    public static HashMap<String, String> GetFrequencyBand() {
        return hashMap;
    }


    /**
     * Picks a block by exact, case-sensitive comparison against fixed key lists and returns null
     * for any key not listed. A null key throws NullPointerException at the first equals call,
     * because the call is made on regionKey. Every block lists name, region_enum, three regulatory
     * timers and max_power_dbm in that order, and readLine relies on this because it stops at
     * max_power_dbm.
     */
    public static String GetRegionInformation(String regionKey) {
        if (regionKey.equals("CHN")) {//中国
            // The only key that returns two blocks: China-1 with region_enum 1 and China-2 with 8.
            // readLine stops at the first max_power_dbm line, so parsing this text gives China-1,
            // region_enum 1 and max power 30, and the China-2 block is never read.
            String CHN = "{\n" +
                    "     .name                  = \" China-1\",\n" +
                    "     .region_enum           = 1,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 1800,\n" +
                    "        .extended           = 1980,\n" +
                    "        .regulatory         = 2000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}," +
                    "\n"
                    + "{\n" +
                    "     .name                  = \" China-2\",\n" +
                    "     .region_enum           = 8\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 1800,\n" +
                    "        .extended           = 1980,\n" +
                    "        .regulatory         = 2000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return CHN;
        }
        //FCC频点信息
        else if (regionKey.equals("USA") || regionKey.equals("ARG") || regionKey.equals("CAN") || regionKey.equals("CHI") || regionKey.equals("COL") || regionKey.equals("CRC") || regionKey.equals("DOM") || regionKey.equals("MEX") || regionKey.equals("PAN") || regionKey.equals("VEN")) {
            // Ten keys share this block, so each of them parses to name FCC and region_enum 2,
            // which getfb maps to indices 0..49.
            String USA = "{\n" +
                    "     .name                  = \" FCC\",\n" +
                    "     .region_enum           = 2,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return USA;
        }
        // ETSI频点信息
        else if (regionKey.equals("ALB") || regionKey.equals("ARM") || regionKey.equals("AUT") || regionKey.equals("AZE") || regionKey.equals("BLR") ||
                regionKey.equals("BEL") || regionKey.equals("BIH") || regionKey.equals("BUL") || regionKey.equals("CRO") || regionKey.equals("CYP") ||
                regionKey.equals("CZE") || regionKey.equals("DEN") || regionKey.equals("EST") || regionKey.equals("FIN") || regionKey.equals("FRA") ||
                regionKey.equals("GER") || regionKey.equals("ITA") || regionKey.equals("LIE") || regionKey.equals("LTU") || regionKey.equals("LUX") ||
                regionKey.equals("GRE") || regionKey.equals("HUN") || regionKey.equals("ISL") || regionKey.equals("IRI") ||
                regionKey.equals("MKD") || regionKey.equals("MLT") || regionKey.equals("MDA") || regionKey.equals("NED") ||
                regionKey.equals("NGR") || regionKey.equals("NOR") || regionKey.equals("POL") || regionKey.equals("POR") ||
                regionKey.equals("ROM") || regionKey.equals("KSA") || regionKey.equals("SVK") || regionKey.equals("SLO") ||
                regionKey.equals("ESP") || regionKey.equals("SWE") || regionKey.equals("SUI") || regionKey.equals("TUN") ||
                regionKey.equals("TUR") || regionKey.equals("UAE") || regionKey.equals("GBR")) {
            // The largest key group shares this block. Each of these keys parses to ETSI with
            // region_enum 9, which getfb maps to indices 0..3 between 865.7 and 867.5.
            String ETSI = "{\n" +
                    "     .name                  = \" ETSI\",\n" +
                    "     .region_enum           = 9,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return ETSI;
        }
        // 韩国频点信息
        else if (regionKey.equals("KOR")) {
            String KOR = "{\n" +
                    "     .name                  = \" KOREA\",\n" +
                    "     .region_enum           = 3,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return KOR;
        }
        // Ukraine频点信息
        else if (regionKey.equals("UKR")) {
            String UKR = "{\n" +
                    "     .name                  = \" Ukraine\",\n" +
                    "     .region_enum           = 6,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return UKR;
        }
        // HK频点信息
        else if (regionKey.equals("HKG")) {
            // HK uses region_enum 16. getfb gives 22 (Thailand), 23 (Singapore) and 24 (Australia)
            // the same range as 16, indices 0..9 from 920.25 to 924.75, though each keeps its own
            // name and enum here.
            String HKG = "{\n" +
                    "     .name                  = \" HK\",\n" +
                    "     .region_enum           = 16,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return HKG;
        }
        // TAIWAN频点信息
        else if (regionKey.equals("TAIWAN")) {
            // Unlike the other keys, this one is a whole word and has no entry in the name map.
            // Its name has no leading space, but readLine removes every space anyway, so it parses
            // to TAIWAN the same way the padded names lose their padding.
            String TAIWAN = "{\n" +
                    "     .name                  = \"TAIWAN\",\n" +
                    "     .region_enum           = 17,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return TAIWAN;
        }
        // Malaysia 频点信息
        else if (regionKey.equals("MAS")) {
            String MAS = "{\n" +
                    "     .name                  = \" Malaysia\",\n" +
                    "     .region_enum           = 19,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return MAS;
        }
        // Brazil频点信息
        else if (regionKey.equals("BRA")) {
            String BRA = "{\n" +
                    "     .name                  = \" Brazil\",\n" +
                    "     .region_enum           = 21,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return BRA;
        }
        // Thailand频点信息
        else if (regionKey.equals("THA")) {
            String THA = "{\n" +
                    "     .name                  = \" Thailand\",\n" +
                    "     .region_enum           = 22,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return THA;
        }
        // Singapore频点信息
        else if (regionKey.equals("SIN")) {
            String SIN = "{\n" +
                    "     .name                  = \" Singapore\",\n" +
                    "     .region_enum           = 23,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return SIN;
        }
        // Australia 频点信息
        else if (regionKey.equals("AUS")) {
            String AUS = "{\n" +
                    "     .name                  = \" Australia\",\n" +
                    "     .region_enum           = 24,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return AUS;
        }
        // India频点信息
        else if (regionKey.equals("IND")) {
            // India, ETSI, Japan, Russia and the Philippines carry the 3800/3980/4000 timer set.
            // China carries 1800/1980/2000, and the rest carry 200/380/400. readLine does not look
            // at timer lines, so these numbers never reach RegionInfo.
            String IND = "{\n" +
                    "     .name                  = \" India\",\n" +
                    "     .region_enum           = 25,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return IND;
        }
        // Uruguay频点信息
        else if (regionKey.equals("URU")) {
            String URU = "{\n" +
                    "     .name                  = \" Uruguay\",\n" +
                    "     .region_enum           = 26,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return URU;
        }
        // Vietnam频点信息
        else if (regionKey.equals("VIE")) {
            String VIE = "{\n" +
                    "     .name                  = \" Vietnam\",\n" +
                    "     .region_enum           = 27,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return VIE;
        }
        // Israel频点信息
        else if (regionKey.equals("ISR")) {
            String ISR = "{\n" +
                    "     .name                  = \" Israel\",\n" +
                    "     .region_enum           = 28,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return ISR;
        }
        // Indonesia频点信息
        else if (regionKey.equals("INA")) {
            String INA = "{\n" +
                    "     .name                  = \" Indonesia\",\n" +
                    "     .region_enum           = 29,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return INA;
        }
        // New_zealand频点信息
        else if (regionKey.equals("NZL")) {
            // readLine removes spaces but not underscores, so this parses to New_zealand.
            String NZL = "{\n" +
                    "     .name                  = \" New_zealand\",\n" +
                    "     .region_enum           = 30,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return NZL;
        }
        // Japan 频点信息
        else if (regionKey.equals("JPN")) {
            String JPN = "{\n" +
                    "     .name                  = \" Japan\",\n" +
                    "     .region_enum           = 31,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return JPN;
        }
        // Peru 频点信息
        else if (regionKey.equals("PER")) {
            String PER = "{\n" +
                    "     .name                  = \" Peru\",\n" +
                    "     .region_enum           = 32,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return PER;
        }
        // Russia 频点信息
        else if (regionKey.equals("RUS")) {
            String RUS = "{\n" +
                    "     .name                  = \" Russia\",\n" +
                    "     .region_enum           = 33,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return RUS;
        }
        // South Africa 频点信息
        else if (regionKey.equals("RSA")) {
            // Because readLine strips every space, not only the padding, this name parses to
            // SouthAfrica.
            String RSA = "{\n" +
                    "     .name                  = \" South Africa\",\n" +
                    "     .region_enum           = 34,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return RSA;
        }
        // Philippines 频点信息
        else if (regionKey.equals("PHI")) {
            String PHI = "{\n" +
                    "     .name                  = \" Philippines\",\n" +
                    "     .region_enum           = 35,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";
            return PHI;
        }
        // Reached for any key outside the lists above, including lower-case forms of listed keys.
        // Passing this null to readLine also yields null, since the failure is caught there.
        return null;
    }

    //方法说明：解析频点信息文本
    //return：RegionInfo，缺少 name/region_enum/max_power_dbm 时返回 null
    public static RegionInfo readLine(String regionInfo) {
        // -1 marks a value not yet found. null and -1 reach the check below when a line is missing
        // or fails to parse, so a real region_enum or max_power_dbm of -1 cannot be told apart
        // from a missing one.
        String name = null;
        int region_enum = -1;
        int max_power_dbm = -1;
        // The text is encoded to UTF-8 bytes and read back line by line. A null argument makes
        // getBytes throw inside the resource list, and the catch below still handles it, so
        // readLine returns null rather than throwing.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(regionInfo.getBytes(Charset.forName("utf8")));
             InputStreamReader isr = new InputStreamReader(bais, Charset.forName("utf8"));
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            while ((line = br.readLine()) != null) {
                // Blank and whitespace-only lines are skipped. The checks run in the order name,
                // region_enum, max_power_dbm, and each matches its key as a substring anywhere in
                // the line.
                if (!line.trim().equals("")) {
                    // Each field is read by deleting all spaces, the key, quotes, equals signs and
                    // commas, and keeping what remains. For example, .name = " China-1", becomes
                    // .name="China-1", and then China-1. Likewise .region_enum = 8 becomes 8, and
                    // parseInt gives 8. A trailing comma is dropped the same way, so lines with
                    // and without one parse alike. A later .name line overwrites an earlier one.
                    if (line.contains(".name")) {
                        // 扣除空格字符，切断 .name
                        name = line.replaceAll(" ", "").replace(".name", "").replaceAll("\"", "").replace("=", "").replace(",", "");
                    } else if (line.contains(".region_enum")) {
                        // 扣除空格字符，切断 .region_enum
                        region_enum = Integer.parseInt(line.replaceAll(" ", "").replace(".region_enum", "").replace("=", "").replace(",", ""));
                    } else if (line.contains(".max_power_dbm")) {
                        // 扣除空格字符，切断 .max_power_dbm
                        max_power_dbm = Integer.parseInt(line.replaceAll(" ", "").replace(".max_power_dbm", "").replace("=", "").replace(",", ""));
                        // Parsing ends at the first max_power_dbm line, and every line after it is
                        // ignored. A name or region_enum placed after max_power_dbm is therefore
                        // never read, and the result is null.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Only logs the failure; values parsed before it are kept. A line such as .region_enum
            // = x makes parseInt throw, region_enum stays -1, and the method returns null.
            LogUtils.v(TAG, "readLine():   Exception == " + e.getMessage());
        }
        // All three fields are required. TextUtils.isEmpty treats null and an empty string alike,
        // so a name line that strips down to nothing also gives null.
        if ((!TextUtils.isEmpty(name)) && (region_enum != -1) && (max_power_dbm != -1)) {
            RegionInfo rgif = new RegionInfo();
            rgif.name = name;
            rgif.region_enum = region_enum;
            rgif.max_power_dbm = max_power_dbm;
            return rgif;
        } else {
            return null;
        }
    }


    /**
     * Double类型数据,保留位数0.00
     */
    public static double formatDouble2(double value) {
        // new BigDecimal(double) keeps the exact binary value of the double, not its shortest
        // decimal form, so a value such as 2.675 is held as slightly less than 2.675.
        BigDecimal bigDecimal = new BigDecimal(value);
        // Keeps two decimal places, rounding a dropped part of half or more away from zero. For
        // example, 3.14159 gives 3.14 and 1.2356 gives 1.24, but 2.675 gives 2.67 because of the
        // exact value taken above.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        // The rounded decimal is turned back into the nearest double, so the result prints with
        // two decimals but is not exactly that decimal in binary.
        return bigDecimal.doubleValue();
    }


    //根据region_enum值返回频点范围
    public static FBInfo getfb(int region_enum) {
        // A fresh FBInfo is built on each call. minfre and maxfre are the first and last index,
        // and minFreq and maxFreq are the end frequencies. Branches that set only the indices
        // leave minFreq and maxFreq at whatever FBInfo starts with.
        FBInfo lfb = new FBInfo();
        // No block in GetRegionInformation produces enum 0, 4, 5, 12 or 18, yet each has a range
        // here. Enum 0 spans 61 indices, 0..60, over 840.0 to 960.0, the widest range in the
        // table.
        if (region_enum == 0) {
            lfb.minfre = 0;//频点表索引最小值
            lfb.maxfre = 60;//频点表索引最大值
            lfb.minFreq = 840.0;//频率表回传频点最小值
            lfb.maxFreq = 960.0;//频率表回传频点最大值
        }
        //China-1频点信息
        else if (region_enum == 1) {
            // China-1 has 20 indices, 0..19, with end values 4.75 apart. China-2 below has the
            // same index count, with both ends exactly 80 lower.
            lfb.minfre = 0;
            lfb.maxfre = 19;
            lfb.minFreq = 920.125;
            lfb.maxFreq = 924.875;
        }
        //FCC频点信息
        else if (region_enum == 2) {
            lfb.minfre = 0;
            // FCC has 50 indices, 0..49, over 902.75 to 927.25, a span of 24.5.
            lfb.maxfre = 49;
            lfb.minFreq = 902.75;
            lfb.maxFreq = 927.25;
        }
        //韩国频点信息
        else if (region_enum == 3) {
            lfb.minfre = 0;
            lfb.maxfre = 5;
            lfb.minFreq = 917.3;
            lfb.maxFreq = 920.3;
        } else if (region_enum == 4) {
            lfb.minfre = 0;
            lfb.maxfre = 14;
            lfb.minFreq = 865.1;
            lfb.maxFreq = 867.9;
        } else if (region_enum == 5) {
            lfb.minfre = 0;
            lfb.maxfre = 0;
        }
        //Ukraine频点信息
        else if (region_enum == 6) {
            lfb.minfre = 0;
            lfb.maxfre = 6;
            lfb.minFreq = 868.0;
            lfb.maxFreq = 868.6;
        } else if (region_enum == 7)
        {
            // -1 for both indices marks an enum with no range, and the frequencies are not set.
            // Enums 10, 11, 13, 14, 15 and 20 use the same pair, as does the final else for any
            // unlisted value.
            lfb.minfre = -1;
            lfb.maxfre = -1;
        } else if (region_enum == 8)//China-2
        {
            lfb.minfre = 0;
            lfb.maxfre = 19;
            lfb.minFreq = 840.125;
            lfb.maxFreq = 844.875;
        } else if (region_enum == 9)//ETSI
        {
            // ETSI has 4 indices, 0..3, from 865.7 to 867.5. Enum 4 above spans 0..14 over 865.1
            // to 867.9, and India (25) below spans 0..3 over 865.1 to 866.9.
            lfb.minfre = 0;
            lfb.maxfre = 3;
            lfb.minFreq = 865.7;
            lfb.maxFreq = 867.5;
        } else if (region_enum == 10)
        {
            lfb.minfre = -1;
            lfb.maxfre = -1;
        } else if (region_enum == 11)
        {
            lfb.minfre = -1;
            lfb.maxfre = -1;
        } else if (region_enum == 12)
        {
            // Enum 12 covers 53 indices, 0..52, between 902.0 and 928.0.
            lfb.minfre = 0;
            lfb.maxfre = 52;
            lfb.minFreq = 902.0;
            lfb.maxFreq = 928.0;
        } else if (region_enum == 13)
        {
            lfb.minfre = -1;
            lfb.maxfre = -1;
        } else if (region_enum == 14)
        {
            lfb.minfre = -1;
            lfb.maxfre = -1;
        } else if (region_enum == 15)
        {
            lfb.minfre = -1;
            lfb.maxfre = -1;
        }
        //HK频点	信息
        else if (region_enum == 16) {
            lfb.minfre = 0;
            lfb.maxfre = 9;
            lfb.minFreq = 920.25;
            lfb.maxFreq = 924.75;
        }
        //TAIWAN频点信息
        else if (region_enum == 17) {
            lfb.minfre = 0;
            lfb.maxfre = 13;
            lfb.minFreq = 920.75;
            lfb.maxFreq = 927.25;
        } else if (region_enum == 18) {
            lfb.minfre = 0;
            lfb.maxfre = 2;
            lfb.minFreq = 916.3;
            // This literal is a different double from 918.7, so comparing maxFreq with 918.7 by ==
            // gives false. The same holds for the Russia and South Africa maximums below.
            lfb.maxFreq = 918.6999999999999;
        }
        //Malaysia频点信息
        else if (region_enum == 19) {
            lfb.minfre = 0;
            lfb.maxfre = 7;
            lfb.minFreq = 919.25;
            lfb.maxFreq = 922.75;
        } else if (region_enum == 20) {
            lfb.minfre = -1;
            lfb.maxfre = -1;
        }
        //Brazil频点信息
        else if (region_enum == 21) {
            // Same end frequencies as FCC (enum 2), but with 35 indices, 0..34, instead of 50.
            lfb.minfre = 0;
            lfb.maxfre = 34;
            lfb.minFreq = 902.75;
            lfb.maxFreq = 927.25;
        }
        //Thailand频点信息
        else if (region_enum == 22) {
            lfb.minfre = 0;
            lfb.maxfre = 9;
            lfb.minFreq = 920.25;
            lfb.maxFreq = 924.75;
        }
        //Singapore频点信息
        else if (region_enum == 23) {
            lfb.minfre = 0;
            lfb.maxfre = 9;
            lfb.minFreq = 920.25;
            lfb.maxFreq = 924.75;
        }
        //Australia频点信息
        else if (region_enum == 24) {
            lfb.minfre = 0;
            lfb.maxfre = 9;
            lfb.minFreq = 920.25;
            lfb.maxFreq = 924.75;
            //India频点信息
        } else if (region_enum == 25) {
            lfb.minfre = 0;
            lfb.maxfre = 3;
            lfb.minFreq = 865.1;
            lfb.maxFreq = 866.9;
        }
        //Uruguay频点信息
        else if (region_enum == 26) {
            lfb.minfre = 0;
            lfb.maxfre = 22;
            lfb.minFreq = 916.25;
            lfb.maxFreq = 927.25;
        }
        //Vietnam频点信息
        else if (region_enum == 27) {
            lfb.minfre = 0;
            lfb.maxfre = 7;
            lfb.minFreq = 918.75;
            lfb.maxFreq = 922.25;
        }
        //Israel频点信息
        else if (region_enum == 28) {
            // A single index with minFreq equal to maxFreq, so the range has zero width.
            lfb.minfre = 0;
            lfb.maxfre = 0;
            lfb.minFreq = 916.25;
            lfb.maxFreq = 916.25;
            //Indonesia 频点信息
        } else if (region_enum == 29) {
            lfb.minfre = 0;
            lfb.maxfre = 3;
            lfb.minFreq = 917.25;
            lfb.maxFreq = 921.25;
        }
        //New_zealand 频点信息
        else if (region_enum == 30) {
            lfb.minfre = 0;
            lfb.maxfre = 9;
            lfb.minFreq = 922.25;
            lfb.maxFreq = 926.75;
        }
        //Japan频点信息
        else if (region_enum == 31) {
            // Japan has 4 indices, 0..3, from 916.8 to 920.4.
            lfb.minfre = 0;
            lfb.maxfre = 3;
            lfb.minFreq = 916.8;
            lfb.maxFreq = 920.4;
        }
        //Peru 频点信息
        else if (region_enum == 32) {
            // Peru repeats Uruguay's range: 23 indices, 0..22, from 916.25 to 927.25.
            lfb.minfre = 0;
            lfb.maxfre = 22;
            lfb.minFreq = 916.25;
            lfb.maxFreq = 927.25;
        }
        //Russia频点信息
        else if (region_enum == 33) {
            lfb.minfre = 0;
            lfb.maxfre = 3;
            lfb.minFreq = 916.2;
            lfb.maxFreq = 919.8000000000001;
        }
        //South_Africa频点信息
        else if (region_enum == 34) {
            lfb.minfre = 0;
            lfb.maxfre = 16;
            lfb.minFreq = 915.6;
            lfb.maxFreq = 918.8000000000001;
        }
        //Philippines频点信息
        else if (region_enum == 35) {
            lfb.minfre = 0;
            lfb.maxfre = 3;
            lfb.minFreq = 918.25;
            lfb.maxFreq = 919.75;
        } else {
            // Catches negative values and anything above 35, returning -1 indices and no
            // frequencies.
            lfb.minfre = -1;
            lfb.maxfre = -1;
        }
        return lfb;
    }
}
