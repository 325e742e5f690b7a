// Stand-in for the vendor buffer of decoded barcodes.
package com.reader2.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Codes kept in arrival order; getter returns copies.
 */
public class TDCodeTagBuffer {
    private final List<BinDCodeTagMap> list = new ArrayList<>();

    public static class BinDCodeTagMap {
        public String mBarCodeValue;
    }

    synchronized void add(String code) {
        BinDCodeTagMap map = new BinDCodeTagMap();
        map.mBarCodeValue = code;
        list.add(map);
    }

    public synchronized List<BinDCodeTagMap> getBinDCodeTagMap() {
        return new ArrayList<>(list);
    }
}
