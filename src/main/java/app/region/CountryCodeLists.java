/*
 * Holds two fixed lists of CountryCode values, filled once by the static initializer when the
 * class loads, and picks one of them for a ModuleType. The primary list is a subset of the full
 * list in the same relative order: it leaves out IND, URU and the fifteen entries from HKG to PHI,
 * so it holds 56 codes against 73. The getters hand out fresh copies, so callers can sort or trim
 * what they get without touching the shared lists. getCountriesForModule is the usual entry point
 * and only chooses between those copies.
 */
package app.region;

import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.ModuleType;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeLists {
    /**
     * Full list of 73 codes; the insertion order here is the order callers receive from
     * getAllCountries. The field itself is public and mutable, so code that adds to it directly
     * changes what every later copy contains.
     */
    public static List<CountryCode> allCountries = new ArrayList<>();
    /**
     * Shorter list of 56 codes handed to every module type other than U5, U4 and U3. A null
     * moduleType also lands here, since the comparisons in getCountriesForModule are then all
     * false.
     */
    public static List<CountryCode> primaryCountries = new ArrayList<>();

    static {
        // The block runs once per class load, before any getter can be reached, so both lists are
        // populated by the time a caller reads them.
        allCountries.add(CountryCode.ALB);
        allCountries.add(CountryCode.ARM);
        allCountries.add(CountryCode.AUT);
        allCountries.add(CountryCode.AZE);
        allCountries.add(CountryCode.BLR);
        allCountries.add(CountryCode.BEL);
        allCountries.add(CountryCode.BIH);
        allCountries.add(CountryCode.BUL);
        allCountries.add(CountryCode.CRO);
        allCountries.add(CountryCode.CYP);
        allCountries.add(CountryCode.CZE);
        allCountries.add(CountryCode.DEN);
        allCountries.add(CountryCode.EST);
        allCountries.add(CountryCode.FIN);
        allCountries.add(CountryCode.FRA);
        allCountries.add(CountryCode.GER);
        allCountries.add(CountryCode.GRE);
        allCountries.add(CountryCode.HUN);
        allCountries.add(CountryCode.ISL);
        allCountries.add(CountryCode.IRI);
        allCountries.add(CountryCode.ITA);
        allCountries.add(CountryCode.LIE);
        allCountries.add(CountryCode.LTU);
        allCountries.add(CountryCode.LUX);
        allCountries.add(CountryCode.MKD);
        allCountries.add(CountryCode.MLT);
        allCountries.add(CountryCode.MDA);
        allCountries.add(CountryCode.NED);
        allCountries.add(CountryCode.NGR);
        allCountries.add(CountryCode.NOR);
        allCountries.add(CountryCode.POL);
        allCountries.add(CountryCode.POR);
        allCountries.add(CountryCode.ROM);
        allCountries.add(CountryCode.KSA);
        allCountries.add(CountryCode.SVK);
        allCountries.add(CountryCode.SLO);
        allCountries.add(CountryCode.ESP);
        allCountries.add(CountryCode.SWE);
        allCountries.add(CountryCode.SUI);
        allCountries.add(CountryCode.TUN);
        allCountries.add(CountryCode.TUR);
        allCountries.add(CountryCode.UAE);
        allCountries.add(CountryCode.GBR);
        allCountries.add(CountryCode.UKR);
        allCountries.add(CountryCode.IND);
        allCountries.add(CountryCode.URU);
        allCountries.add(CountryCode.USA);
        allCountries.add(CountryCode.ARG);
        allCountries.add(CountryCode.CAN);
        allCountries.add(CountryCode.CHI);
        allCountries.add(CountryCode.COL);
        allCountries.add(CountryCode.CRC);
        allCountries.add(CountryCode.DOM);
        allCountries.add(CountryCode.MEX);
        allCountries.add(CountryCode.PAN);
        allCountries.add(CountryCode.VEN);
        allCountries.add(CountryCode.CHN);
        allCountries.add(CountryCode.KOR);
        allCountries.add(CountryCode.HKG);
        allCountries.add(CountryCode.MAS);
        allCountries.add(CountryCode.BRA);
        allCountries.add(CountryCode.THA);
        allCountries.add(CountryCode.SIN);
        allCountries.add(CountryCode.AUS);
        allCountries.add(CountryCode.VIE);
        allCountries.add(CountryCode.ISR);
        allCountries.add(CountryCode.INA);
        allCountries.add(CountryCode.NZL);
        allCountries.add(CountryCode.JPN);
        allCountries.add(CountryCode.PER);
        allCountries.add(CountryCode.RUS);
        allCountries.add(CountryCode.RSA);
        // PHI closes the full list; the entries from HKG down to here appear only in allCountries.
        allCountries.add(CountryCode.PHI);

        // The primary list repeats the full list's opening entries up to UKR, skips IND and URU,
        // then resumes from USA through KOR.
        primaryCountries.add(CountryCode.ALB);
        primaryCountries.add(CountryCode.ARM);
        primaryCountries.add(CountryCode.AUT);
        primaryCountries.add(CountryCode.AZE);
        primaryCountries.add(CountryCode.BLR);
        primaryCountries.add(CountryCode.BEL);
        primaryCountries.add(CountryCode.BIH);
        primaryCountries.add(CountryCode.BUL);
        primaryCountries.add(CountryCode.CRO);
        primaryCountries.add(CountryCode.CYP);
        primaryCountries.add(CountryCode.CZE);
        primaryCountries.add(CountryCode.DEN);
        primaryCountries.add(CountryCode.EST);
        primaryCountries.add(CountryCode.FIN);
        primaryCountries.add(CountryCode.FRA);
        primaryCountries.add(CountryCode.GER);
        primaryCountries.add(CountryCode.GRE);
        primaryCountries.add(CountryCode.HUN);
        primaryCountries.add(CountryCode.ISL);
        primaryCountries.add(CountryCode.IRI);
        primaryCountries.add(CountryCode.ITA);
        primaryCountries.add(CountryCode.LIE);
        primaryCountries.add(CountryCode.LTU);
        primaryCountries.add(CountryCode.LUX);
        primaryCountries.add(CountryCode.MKD);
        primaryCountries.add(CountryCode.MLT);
        primaryCountries.add(CountryCode.MDA);
        primaryCountries.add(CountryCode.NED);
        primaryCountries.add(CountryCode.NGR);
        primaryCountries.add(CountryCode.NOR);
        primaryCountries.add(CountryCode.POL);
        primaryCountries.add(CountryCode.POR);
        primaryCountries.add(CountryCode.ROM);
        primaryCountries.add(CountryCode.KSA);
        primaryCountries.add(CountryCode.SVK);
        primaryCountries.add(CountryCode.SLO);
        primaryCountries.add(CountryCode.ESP);
        primaryCountries.add(CountryCode.SWE);
        primaryCountries.add(CountryCode.SUI);
        primaryCountries.add(CountryCode.TUN);
        primaryCountries.add(CountryCode.TUR);
        primaryCountries.add(CountryCode.UAE);
        primaryCountries.add(CountryCode.GBR);
        primaryCountries.add(CountryCode.UKR);
        primaryCountries.add(CountryCode.USA);
        primaryCountries.add(CountryCode.ARG);
        primaryCountries.add(CountryCode.CAN);
        primaryCountries.add(CountryCode.CHI);
        primaryCountries.add(CountryCode.COL);
        primaryCountries.add(CountryCode.CRC);
        primaryCountries.add(CountryCode.DOM);
        primaryCountries.add(CountryCode.MEX);
        primaryCountries.add(CountryCode.PAN);
        primaryCountries.add(CountryCode.VEN);
        primaryCountries.add(CountryCode.CHN);
        primaryCountries.add(CountryCode.KOR);
    }

    public static List<CountryCode> getAllCountries() {
        // Returns a new ArrayList over the same enum constants, so adding, removing or reordering
        // in the result leaves allCountries unchanged; each call allocates a fresh 73-element
        // list.
        return new ArrayList<>(allCountries);
    }

    public static List<CountryCode> getPrimaryCountries() {
        // Same copying rule as getAllCountries, giving a fresh 56-element list on each call.
        return new ArrayList<>(primaryCountries);
    }

    /**
     * 根据模组类型获取对应的国家代码列表
     * @param moduleType 模组类型
     * @return 对应的国家代码列表
     */
    public static List<CountryCode> getCountriesForModule(ModuleType moduleType) {
        // U5, U4 and U3 get the full copy and everything else gets the primary copy. For example,
        // MODULE_U5 yields 73 codes starting with ALB and ending with PHI, while MODULE_U2 or
        // MODULE_U1 yields 56 codes ending with KOR.
        return moduleType == ModuleType.MODULE_U5 || moduleType == ModuleType.MODULE_U4 || moduleType == ModuleType.MODULE_U3
                ? getAllCountries()  // U5/U4/U3 使用完整列表
                : getPrimaryCountries();  // 其他模组使用主要国家列表
    }
}
