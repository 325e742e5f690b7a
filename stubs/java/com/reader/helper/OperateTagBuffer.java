// Stand-in for the vendor buffer of tags read by readTag: one entry per tag, with times and a rate.
package com.reader.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OperateTagBuffer {
    public final List<OperateTagMap> lsTagList = new ArrayList<>();
    public Date dtStartTag = new Date();
    public Date dtEndTag = new Date();
    public int nReadRate;

    public static class OperateTagMap {
        public String strData;
        public int nReadCount;
    }

    public synchronized void clearBuffer() {
        lsTagList.clear();
        dtStartTag = new Date();
        dtEndTag = new Date();
        nReadRate = 0;
    }

    /** Adds a read of data; a tag read before only counts up. */
    public synchronized void add(String data) {
        for (OperateTagMap map : lsTagList) {
            if (map.strData.equals(data)) {
                map.nReadCount++;
                return;
            }
        }
        OperateTagMap map = new OperateTagMap();
        map.strData = data;
        map.nReadCount = 1;
        lsTagList.add(map);
    }
}
