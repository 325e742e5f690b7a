// Stand-in for the scan maker's symbology table: no engine here, so the id is passed through and
// the name is made of the two numbers.
package com.tools;

public class OEMSymbologyId {

    public static int getSymbologyId(int outputParameter) {
        return outputParameter;
    }

    public static String stringFromSymbologyType(int symbologyId, int barcodeType) {
        return symbologyId + ":" + barcodeType;
    }
}
