/*
 * Wraps a DateInfo for a sectioned list, so each item is either a text header or one date entry.
 */
package com.meltenex.resmodule.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.meltenex.basemodule.utils.DateInfo;

public class DateSection extends SectionEntity<DateInfo> {
    public DateSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DateSection(DateInfo dateInfo) {
        super(dateInfo);
    }
}
