/*
 * Checks the frame helpers that the reader protocols share, using hex strings and byte arrays with
 * fixed expected values. PacketBuilder output is checked both directly and by feeding it back
 * through ResponseParser, so a change to the frame layout shows up in both directions.
 * ResponseParser keeps a partial frame between processSegment calls in static state, which is why
 * the segment test clears it first. Two-phase tag entries instead carry their pending tag in a
 * TagAssemblyState that the caller supplies.
 */
package app.reader.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reader.BaseReader;
import app.reader.CrcUtils;
import app.reader.PacketBuffer;
import app.reader.ReadTag2;
import app.reader.ReaderHelper2;
import com.obrovik.usdk.io.bean.ResultBean;

/** The frame rules both reader protocols rest on: building, checksums and tag reports. */
@RunWith(RobolectricTestRunner.class)
public class ReaderProtocolTest {

    /** ASCII "123456789", the usual check input of CRC algorithms. */
    private static final String CHECK = "313233343536373839";
    private static final String EPC = "E28011606000020D6F1A2B3C";

    @Test
    public void frameCarriesLittleEndianCrc32AndLengthOfPayload() {
        // CRC-32 of the check input is CBF43926, its length 9 bytes
        assertEquals("1101" + "00000000" + "00" + "02" + "00" + "2639f4cb" + "09000000" + CHECK,
                PacketBuilder.buildFrame("02", CHECK));
        // Each part gets a one-byte prefix with its length in bytes: "0A0B" becomes "020A0B", the
        // empty part becomes "00" and "FF" becomes "01FF".
        assertEquals("020A0B0001FF", PacketBuilder.packParts(new String[]{"0A0B", "", "FF"}));
        // Splitting reverses the packing and keeps the empty part as an entry of its own.
        assertEquals(List.of("0A0B", "", "FF"), ResponseParser.splitLengthPrefixed("020A0B0001FF"));
    }

    @Test
    public void binaryFrameCrc16IsWrittenAfterDataAndVerified() {
        // Nine data bytes followed by room for the two CRC bytes.
        byte[] frame = new byte[11];
        System.arraycopy("123456789".getBytes(StandardCharsets.US_ASCII), 0, frame, 0, 9);
        assertTrue(CrcUtils.calculateCRC(frame, 9));
        // CRC-16 (poly 0x8408 reflected, init FFFF) of the check input is 6F91, stored low byte first
        assertEquals((byte) 0x91, frame[9]);
        assertEquals((byte) 0x6F, frame[10]);
        assertTrue(CrcUtils.verifyCRC(frame, 11));
        frame[3] ^= 1;
        assertFalse(CrcUtils.verifyCRC(frame, 11));
        // Three data bytes in a four-byte array leave no room for both CRC bytes, and the call
        // reports failure.
        assertFalse(CrcUtils.calculateCRC(new byte[4], 3));
    }

    @Test
    public void tagReportSplitOverTwoSegmentsGivesItsTags() {
        ResponseParser.clearBuffer();
        String epcEntry = "01" + "00" + "10" + "00" + "3000" + "00000007" + "0000" + EPC;
        String rawEntry = "02" + "00" + "00" + "00" + "ABCD";
        // Each entry is preceded by its byte count as two hex digits. The EPC entry is 48 hex
        // digits, so its prefix is "18"; the raw entry is 12 hex digits, so its prefix is "06".
        String report = String.format("%02X", epcEntry.length() / 2) + epcEntry
                + String.format("%02X", rawEntry.length() / 2) + rawEntry;
        String frame = PacketBuilder.buildFrame("02", report);

        // noise before the frame is dropped; half a frame waits for the rest
        assertNull(ResponseParser.processSegment(true, "FF" + frame.substring(0, 40)));
        ResultBean result = ResponseParser.processSegment(false, frame.substring(40) + "11");

        assertEquals("02", result.type);
        // The "11" appended after the frame is not consumed and comes back as the remaining
        // content.
        assertEquals("11", result.remainingContent);
        List<ReadTag2> tags = result.tagList;
        assertEquals(2, tags.size());
        assertEquals(EPC, tags.get(0).epcId);
        assertEquals(0x3000, tags.get(0).pcWord);
        assertEquals(7, tags.get(0).id);
        assertEquals(2, tags.get(1).header);
        assertEquals("ABCD", tags.get(1).epcId);
    }

    @Test
    public void phasedTagIsJoinedOnlyWithTheNextPhase() {
        ResponseParser.TagAssemblyState state = new ResponseParser.TagAssemblyState();
        // The first phase yields no tag yet; the tag is held in the state until a matching next
        // phase arrives.
        assertNull(ResponseParser.parseTagEntry("01010004" + EPC, false, state));
        ReadTag2 joined = ResponseParser.parseTagEntry("01010105" + "E2003412", false, state);
        assertEquals(EPC, joined.epcId);
        assertEquals("E2003412", joined.memId);

        assertNull(ResponseParser.parseTagEntry("01010004" + EPC, false, state));
        // With 07 where the joined entry had 05, the entry is not taken as the next phase: nothing
        // is returned and the held tag is dropped.
        assertNull(ResponseParser.parseTagEntry("01010107" + "E2003412", false, state));
        assertNull(state.pendingTag);
    }

    @Test
    public void pollAfterMasksAreReplacedByFewerUsesTheRemainingMask() {
        ReaderHelper2 helper = new ReaderHelper2();
        helper.settings.timeout = 0;
        helper.addMask(new PacketBuffer());
        helper.addMask(new PacketBuffer());
        helper.pollOnce();
        helper.reset();
        PacketBuffer only = new PacketBuffer();
        only.bitCount = 8;
        helper.addMask(only);
        helper.pollOnce();
        // The poll used the select bit count of the one mask added after reset, not anything left
        // over from the two earlier masks.
        assertEquals(8, helper.settings.selectBitCount);
    }

    @Test
    public void extendedInventoryEntryWithCountAndMemoryDataReadsBoth() {
        // status 1, field mask 0x000F (PC, total, read count, memory data), one tag; entry at byte 8:
        // EPC length 2, EPC, RSSI, PC, 4-byte total, 2-byte read count, memory data length 2 and data
        byte[] frame = {0x18, 0x00, 0x1D, 0x01, 0x00, 0x0F, 0x01, 0x00,
                0x02, (byte) 0xE2, 0x00, 0x50, 0x30, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x07,
                0x02, (byte) 0xAB, (byte) 0xCD, 0x00, 0x00};
        List<ReadTag2> tags = new ArrayList<>();
        // The parsed tag is added to the list passed in; the call itself returns 0 here.
        assertEquals(0, new BaseReader().parseExtInventory(frame, tags, false));
        assertEquals("E200", tags.get(0).epcId);
        assertEquals(0x3000, tags.get(0).pcWord);
        assertEquals(0x100, tags.get(0).totalRead);
        assertEquals(7, tags.get(0).readCount);
        assertEquals("ABCD", tags.get(0).memId);
    }
}
