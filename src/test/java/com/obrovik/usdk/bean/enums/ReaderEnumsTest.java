package com.obrovik.usdk.bean.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import app.region.ProfileLists;

/** The reader profile and band tables that the reader settings read and report. */
public class ReaderEnumsTest {

    /** Each profile a U5 reader offers and is set to comes back as itself when the reader reports its index. */
    @Test
    public void reportedProfileIndexGivesTheProfileThatWasSet() {
        for (RfidProfile profile : ProfileLists.getProfilesForModule(ModuleType.MODULE_U5)) {
            assertSame(profile, RfidProfile.fromIndex(profile.value()));
        }
    }

    /** The stated end of a band is the frequency of its last channel. */
    @Test
    public void bandEndIsItsLastChannel() {
        for (FrequencyRegion band : new FrequencyRegion[]{FrequencyRegion.FreshBand, FrequencyRegion.JAPANLBT1,
                FrequencyRegion.INDONESIA}) {
            assertEquals(band.name(), band.calculateChannelFreq(band.getMaxChannelIndex()), band.getEndFreqMHz(), 1e-9);
        }
    }
}
