/*
 * Sends command frames to a serial RFID reader through SerialMessageTransport and decodes the
 * replies into status codes, output arrays and ReadTag2 records. Each request method builds a
 * frame whose first byte counts the bytes after it, followed by the address, a command code and
 * parameters. appendCrc then fills the two trailing check bytes, sendFrame writes the frame, and
 * receiveFrame or receiveMatchFrame waits for a CRC-valid reply with a matching command code.
 * Inventory requests instead hand off to a collect loop, which joins chunks from the link into
 * frames and passes each valid frame to a parse method that builds tags, adds them to the caller's
 * list and may post them to listener. Replies land in the shared rxBuffer and frameLen, and the
 * masked inventories keep pendingEpc, lastSeq, multiPart and stopSent between frames, so two calls
 * running at once on one instance would overwrite each other's state.
 */
package app.reader;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import app.rfid2.RfidReaderManager;

import java.util.List;

/**
 * Most request methods return the reply's status byte (byte 3, read as 0 to 255) or 48 when no
 * valid reply arrives in time. Several return 255 for arguments they refuse before sending
 * anything, and readRegion returns 253 for a reply of the wrong length.
 */
public class BaseReader {

    /**
     * The link that all frames are sent through and all replies are read from; connect opens it
     * and close shuts it, and sendPage and writeBuffer write to its outputStream directly.
     */
    public SerialMessageTransport link = new SerialMessageTransport();
    /**
     * Gets tags posted during inventories. Every post casts it to RfidReaderManager.TagReceiver
     * first, so a listener of any other ReaderMarker type throws at the first posted tag.
     */
    public ReaderMarker listener;
    /**
     * One-element out parameter; each accepted reply stores the length of the whole frame here,
     * length byte and check bytes included, which readRawBytes and readMemoryByEpc turn into a
     * data length by subtracting 6.
     */
    public int[] frameLen = new int[1];
    /**
     * Shared reply buffer: the receive methods copy the accepted frame to its start, so callers
     * read the command at index 2 and the status at index 3, and each new request overwrites the
     * previous reply.
     */
    public byte[] rxBuffer = new byte[20000];
    /**
     * Only the value 1 turns on the Log.d hex dumps in sendFrame and logReceived; connect and
     * sendText overwrite it as well as setLogLevel.
     */
    public int logLevel = 0;
    /**
     * Sequence number of the last EPC part seen by parseMixFrame, checked with isSequenceNext when
     * the matching data part arrives.
     */
    public volatile int lastSeq = 0;
    /**
     * Hex EPC waiting for its data part in the masked inventories; it is cleared before those
     * inventories start and after each pairing, so a stale EPC is never joined to a later tag.
     */
    public volatile String pendingEpc = "";
    /**
     * Makes sure the stop command goes out at most once per inventory. The inventoryTagsByMaskPipe and
     * inventoryWithFilter requests clear it.
     */
    public volatile boolean stopSent = false;
    /**
     * Tag being assembled by parseMultiAreaFrame from its EPC part and its area parts; null when
     * no assembly is open.
     */
    public volatile TagAssembly multiPart = null;

    /**
     * Sends command 127 with temperature[0] as its parameter and waits up to 400 ms. Only a reply
     * with status 0 overwrites temperature[0] with reply byte 4, and the status is returned in
     * every case. The frame and handling are the same as readTemperature.
     */
    public int readTemperatureCode(byte btAddr, byte[] temperature) {
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = 127;
        frame[3] = temperature[0];
        // frame[0] is 5, so 4 is passed: the filled bytes at indices 0 to 3, leaving indices 4 and
        // 5 of the 6-byte array for the check value. Every builder below passes frame[0] - 1 in
        // the same way.
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        // A return of 0 means a CRC-valid frame carrying command 127 (or command 0) has been
        // copied to the start of rxBuffer.
        if (receiveFrame(rxBuffer, frameLen, 127, 400) == 0) {
            if (rxBuffer[3] == 0) {
                temperature[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    /**
     * Sends command 47 with one value byte and returns the reply status, or 48 after 500 ms
     * without a valid reply.
     */
    public int setConfigByte(byte btAddr, byte btValue) {
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = 47;
        frame[3] = btValue;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 47, 500) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    /**
     * Header byte at pos: bits 0-5 give the data length, bit 6 marks a timestamp block, and bit 7
     * decides whether the data splits into EPC and memory data. For example, 0xCC means 12 bytes with a
     * timestamp, split into EPC and memory data.
     */
    public final ReadTag2 parseTagEntry(byte[] frame, int pos) {
        // Entries in this layout always get tag type 1; the mixed layouts take the type from the
        // frame instead.
        ReadTag2 tag = new ReadTag2();
        tag.tagType = 1;

        // Example: header 0x0C gives 12 data bytes with epcFlag 0 and no timestamp, so the whole
        // 24-character hex text becomes the EPC.
        int tagLen = frame[pos] & 0xFF & 0x3F;
        int epcFlag = (frame[pos] & 0xFF) >> 7;
        boolean hasTimestamp = (frame[pos] & 0xFF & 0x40) > 0;

        // A zero length leaves an empty EPC and no memory data, but the RSSI and timestamp offsets
        // below still apply.
        if (tagLen > 0) {
            byte[] epcBuf = new byte[tagLen];
            System.arraycopy(frame, pos + 1, epcBuf, 0, tagLen);
            fillEpcFields(tag, epcBuf, epcFlag);
        } else {
            tag.epcId = "";
            tag.memId = null;
            tag.crc = null;
        }

        // The RSSI byte follows the data directly. For a 12-byte entry at pos 6, the data sits at
        // 7 to 18 and the RSSI at 19.
        tag.rssi = frame[pos + 1 + tagLen] & 0xFF;

        if (hasTimestamp) {
            // base + 2 is the byte right after the RSSI. readCount is a big-endian 16-bit value,
            // bytes base + 4 and base + 5 are not read, and totalRead is a 24-bit value. Example:
            // 0x01 0x02 give a readCount of 258.
            int base = pos + tagLen;
            int seqVal = (frame[base + 2] & 0xFF) * 256 + (frame[base + 3] & 0xFF);
            int timeVal = ((frame[base + 6] & 0xFF) << 16) + ((frame[base + 7] & 0xFF) << 8)
                    + (frame[base + 8] & 0xFF);
            tag.readCount = seqVal;
            tag.totalRead = timeVal;
        } else {
            tag.readCount = 0;
            tag.totalRead = 0;
        }
        return tag;
    }

    /**
     * Dumps each raw chunk as read from the link, before any framing, so the log shows partial and
     * joined frames as they arrived.
     */
    public final void logReceived(byte[] data) {
        if (logLevel == 1) {
            Log.d("BaseReader:Recv", bytesToText(data, 0, data.length));
        }
    }

    /**
     * Delegates to CrcUtils.calculateCRC over the first length bytes. A failure is only logged, so
     * the caller still sends the frame.
     */
    public void appendCrc(byte[] data, int length) {
        if (!CrcUtils.calculateCRC(data, length)) {
            Log.e("BaseReader", "getCRC: CRC calculation failed");
        }
    }

    /**
     * The receive and collect loops use this check to tell a real frame from stray bytes that
     * happen to look like a length and a command.
     */
    public boolean isValidFrame(byte[] data, int length) {
        return CrcUtils.verifyCRC(data, length);
    }

    /**
     * Hex text is two characters per byte, so every EPC and memory string built below has twice as
     * many characters as its source bytes.
     */
    public String bytesToText(byte[] data, int offset, int length) {
        return HexCodec.bytesToHexString(data, offset, length);
    }

    /**
     * Like parseTagEntry, but the length uses 7 bits and bit 7 marks the timestamp block. Data of
     * 14 bytes or more gives 28 hex characters at its end: a 24-character EPC followed by a
     * 4-character CRC. Anything before those 28 characters is the EPC.
     */
    public final ReadTag2 buildBidTag(byte[] frame, int pos) {
        // BID entries also get tag type 1.
        ReadTag2 tag = new ReadTag2();
        tag.tagType = 1;

        // Example: header 0x8E gives 14 data bytes with a timestamp block. Compared with
        // parseTagEntry, the length can reach 127 bytes and there is no EPC split flag.
        int tagLen = frame[pos] & 0xFF & 0x7F;
        boolean hasTimestamp = (frame[pos] & 0xFF & 0x80) > 0;

        // Below 14 bytes nothing is decoded: the EPC is empty and bid and crc are null.
        if (tagLen >= 14) {
            byte[] epcBuf = new byte[tagLen];
            System.arraycopy(frame, pos + 1, epcBuf, 0, tagLen);
            String epcHex = bytesToText(epcBuf, 0, tagLen);
            // Exactly 14 bytes leave no room for an EPC. Example: 16 bytes give 32 characters, so
            // the EPC is characters 0 to 3, bid is 4 to 27 and crc is 28 to 31.
            if (epcHex.length() == 28) {
                tag.epcId = "";
                tag.bid = epcHex.substring(0, 24);
                tag.crc = epcHex.substring(24, 28);
            } else {
                tag.epcId = epcHex.substring(0, epcHex.length() - 28);
                tag.bid = epcHex.substring(epcHex.length() - 28, epcHex.length() - 4);
                tag.crc = epcHex.substring(epcHex.length() - 4, epcHex.length());
            }
        } else {
            tag.epcId = "";
            tag.bid = null;
            tag.crc = null;
        }

        // As in parseTagEntry, the RSSI follows the data directly.
        tag.rssi = frame[pos + 1 + tagLen] & 0xFF;

        if (hasTimestamp) {
            // Same timestamp offsets as parseTagEntry: a 16-bit readCount right after the RSSI,
            // two unread bytes, then a 24-bit totalRead.
            int base = pos + tagLen;
            int seqVal = (frame[base + 2] & 0xFF) * 256 + (frame[base + 3] & 0xFF);
            int timeVal = ((frame[base + 6] & 0xFF) << 16) + ((frame[base + 7] & 0xFF) << 8)
                    + (frame[base + 8] & 0xFF);
            tag.readCount = seqVal;
            tag.totalRead = timeVal;
        } else {
            tag.readCount = 0;
            tag.totalRead = 0;
        }

        return tag;
    }

    /**
     * Reads one extended inventory entry. The header byte (low 6 bits) gives the EPC length and
     * the RSSI follows. Then come the optional fields in bit order of fieldMask: 0x01 a 2-byte PC,
     * 0x02 a 4-byte total, 0x04 a 2-byte read count, and 0x08 length-prefixed memory data (memId).
     */
    public final ReadTag2 parseTagFields(byte[] frame, int pos, int fieldMask) {
        ReadTag2 tag = new ReadTag2();
        // All extended entries are type 1; fields whose bits are clear in fieldMask keep the zero
        // or null defaults set next.
        tag.tagType = 0x01;

        tag.memId = null;
        tag.crc = null;
        tag.pcWord = 0;
        tag.readCount = 0;
        tag.totalRead = 0;

        // Only the low 6 bits give the EPC length here; bits 6 and 7 of the header are ignored.
        int tagLen = frame[pos] & 0xFF & 0x3F;
        int offset = pos + 1;

        if (tagLen > 0) {
            byte[] epcBuf = new byte[tagLen];
            System.arraycopy(frame, offset, epcBuf, 0, epcBuf.length);
            tag.epcId = bytesToText(epcBuf, 0, epcBuf.length);
            offset += tagLen;
        } else {
            tag.epcId = "";
        }

        // offset moves past each field as it is read, so where a field sits depends on which lower
        // bits are set. Example: pos 8, 12 EPC bytes and mask 0x05 give EPC 9 to 20, RSSI 21, PC
        // 22 to 23 and read count 24 to 25.
        tag.rssi = frame[offset] & 0xFF;
        offset++;

        if ((fieldMask & 0x01) != 0) {
            tag.pcWord = ((frame[offset] & 0xFF) << 8) + (frame[offset + 1] & 0xFF);
            offset += 2;
        }

        if ((fieldMask & 0x02) != 0) {
            // Built with int shifts, so a first byte of 0x80 or more makes totalRead negative.
            tag.totalRead = ((frame[offset] & 0xFF) << 24)
                    + ((frame[offset + 1] & 0xFF) << 16)
                    + ((frame[offset + 2] & 0xFF) << 8)
                    + (frame[offset + 3] & 0xFF);
            offset += 4;
        }

        if ((fieldMask & 0x04) != 0) {
            tag.readCount = ((frame[offset] & 0xFF) << 8) + (frame[offset + 1] & 0xFF);
            offset += 2;
        }

        // The memory block is last: a length byte and that many bytes, so offset is not advanced
        // after it.
        if ((fieldMask & 0x08) != 0) {
            int epcLen = frame[offset] & 0xFF;
            byte[] epcBuf = new byte[epcLen];
            System.arraycopy(frame, offset + 1, epcBuf, 0, epcBuf.length);
            tag.memId = bytesToText(epcBuf, 0, epcBuf.length);
        }

        return tag;
    }

    /**
     * Hex text to bytes through HexCodec; the reverse of bytesToText.
     */
    public byte[] textToBytes(String text) {
        return HexCodec.hexStringToBytes(text);
    }

    /**
     * Replaces the receiver for later posts; null turns posting off, because every post first
     * checks for null.
     */
    public void setListener(ReaderMarker receiver) {
        listener = receiver;
    }

    /**
     * Same frame, 400 ms wait and handling as readTemperatureCode: temperature[0] goes out as the
     * parameter and comes back from reply byte 4 only on status 0.
     */
    public int readTemperature(byte btAddr, byte[] temperature) {
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = 127;
        frame[3] = temperature[0];
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 127, 400) == 0) {
            if (rxBuffer[3] == 0) {
                temperature[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    /**
     * Sets logLevel as a side effect, and it stays in force for every later frame until changed
     * again.
     */
    public int sendText(String text, int timeoutMs, int level) {
        logLevel = level;
        return link.sendText(text, timeoutMs);
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Sends command 80 with one value byte. The reply goes through receiveMatchFrame, so only a
     * frame whose length byte is 5 is accepted, within 1500 ms. readParams also uses command 80
     * but accepts any length.
     */
    public int setRelayState(byte btAddr, byte btValue) {
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = 80;
        frame[3] = btValue;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveMatchFrame(rxBuffer, frameLen, 80, 5, 1500) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    /**
     * Discards whatever the link has buffered; the return value is 0 whatever the link does.
     */
    public int flushInput() {
        link.clearInput();
        return 0;
    }

    /**
     * Logs frame[0] + 1 bytes, which is the whole frame with its check bytes, and returns
     * link.send's result unchanged.
     */
    public final int sendFrame(byte[] frame) {
        if (logLevel == 1) {
            Log.d("BaseReader:Send", bytesToText(frame, 0, (frame[0] & 0xFF) + 1));
        }
        return link.send(frame);
    }

    /**
     * Reads chunks until timeoutMs has passed since the call, keeping unscanned bytes from one
     * chunk for the next. It returns 0 with the first frame whose length byte is at least 4, whose
     * command byte is expectCmd or 0, that is complete and whose CRC is valid, copied to out with
     * its length in outLen. Otherwise it returns 0x30 on timeout or exception. Chunks do not
     * extend the deadline.
     */
    @SuppressLint("SuspiciousIndentation")
    public final int receiveFrame(byte[] out, int[] outLen, int expectCmd, int timeoutMs) {
        // Holds the tail of the joined data that could still start a frame, so a reply split
        // across two chunks is reassembled.
        byte[] temp = new byte[2000];
        int tempLen = 0;
        long start = System.currentTimeMillis();
        try {
            while ((System.currentTimeMillis() - start) < timeoutMs) {
                byte[] frame = link.readFrame();
                // A null chunk loops straight back without sleeping, unlike receiveMatchFrame's 5
                // ms pause.
                if (frame == null) continue;
                logReceived(frame);
                if (frame.length == 0) {
                    continue;
                }
                byte[] combined = new byte[tempLen + frame.length];
                System.arraycopy(temp, 0, combined, 0, tempLen);
                System.arraycopy(frame, 0, combined, tempLen, frame.length);
                int total = combined.length;
                int offset = 0;
                // More than 4 bytes must remain so that the command byte at offset + 2 exists; a
                // shorter tail is kept for the next chunk.
                while ((total - offset) > 4) {
                    // A length byte under 4 cannot start a reply, so the scan moves on by one
                    // byte.
                    if ((combined[offset] & 0xFF) < 4) {
                        offset += 1;
                        continue;
                    }
                    int cmd = combined[offset + 2] & 0xFF;
                    // Command 0 is accepted as well as the expected one, so such a reply also ends
                    // the wait and its status byte goes back to the caller.
                    if (cmd != expectCmd && cmd != 0x00) {
                        offset += 1;
                        continue;
                    }
                    int frameLength = combined[offset] & 0xFF;
                    // A frame occupies its length byte plus length bytes. If they have not all
                    // arrived, the scan stops and the bytes from offset on are kept. Example:
                    // length byte 5 needs 6 bytes, so 5 bytes wait for the next chunk.
                    if (total >= offset + frameLength + 1) {
                        byte[] candidate = new byte[frameLength + 1];
                        System.arraycopy(combined, offset, candidate, 0, candidate.length);
                        if (isValidFrame(candidate, candidate.length)) {
                            System.arraycopy(candidate, 0, out, 0, candidate.length);
                            outLen[0] = candidate.length;
                            return 0;
                        } else {
                            // On a CRC failure the scan slides by one byte, so a real frame
                            // starting inside the rejected bytes can still be found.
                            offset += 1;
                        }
                    } else {
                        break;
                    }
                }
                // After a break this keeps the whole partial frame. After a full scan it keeps the
                // last few bytes that were too short to test.
                if (total > offset) {
                    int remain = total - offset;
                    System.arraycopy(combined, offset, temp, 0, remain);
                    tempLen = remain;
                } else {
                    tempLen = 0;
                }
            }
        } catch (Exception ex) {
            Log.e("BaseReader", "GetCMDData failed: " + ex.getMessage(), ex);
            return 0x30;
        }
        return 0x30;
    }

    /**
     * Sends command 0x92 and waits up to 600 ms; with status 0, reply bytes 4 and 5 go into
     * btStatus, which needs two elements.
     */
    public int readDeviceInfo(byte btAddr, byte[] btStatus) {
        byte[] frame = new byte[5];
        frame[0] = 0x04;
        frame[1] = btAddr;
        // Cast to the signed byte -110; the reply matcher compares command bytes masked with 0xFF,
        // so 0x92 is matched.
        frame[2] = (byte) 0x92;
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 0x92, 600) == 0) {
            if (rxBuffer[3] == 0) {
                btStatus[0] = rxBuffer[4];
                btStatus[1] = rxBuffer[5];
            }
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int inventoryFiltered(byte btAddr, byte btSession, byte btRate, byte btAntennaConfig,
                                 byte btOutputMode, byte btInventoryScanTime, int cmdFlags, int onlySpeed,
                                 byte btMask, byte[] btMaskLen, byte btMaskLength, byte[] btMaskData,
                                 byte btMaskWordPtr, byte[] btMaskPtr, byte btWorkAntenna, byte[] btProtocolConfig,
                                 List<ReadTag2> tagList) {
        // The frame is built in a 256-byte scratch array and copied to its exact size once the
        // optional blocks are known; frame[0] is set last for the same reason.
        byte[] frame = new byte[256];
        frame[1] = btAddr;
        frame[2] = 29;
        frame[3] = btSession;
        frame[4] = btRate;
        frame[5] = btAntennaConfig;
        frame[6] = btOutputMode;
        frame[7] = btInventoryScanTime;
        frame[8] = (byte) (cmdFlags >> 8);
        frame[9] = (byte) cmdFlags;
        frame[10] = (byte) (onlySpeed >> 8);
        frame[11] = (byte) onlySpeed;
        int offset;
        // Flag bit 4 adds a mask block: four header bytes and the mask rounded up to whole bytes.
        // Example: btMaskLength 20 bits gives 3 mask bytes at 16 to 18 and offset 7.
        if ((cmdFlags & 4) != 0) {
            frame[12] = btMask;
            frame[13] = btMaskLen[0];
            frame[14] = btMaskLen[1];
            frame[15] = btMaskLength;
            int len = ((btMaskLength & 255) + 7) / 8;
            System.arraycopy(btMaskData, 0, frame, 16, len);
            offset = len + 4;
        } else {
            offset = 0;
        }
        // Flag bit 8 adds eight bytes after any mask block: four single bytes and a 4-byte
        // protocol config, so btProtocolConfig needs at least 4 elements.
        if ((cmdFlags & 8) != 0) {
            frame[offset + 12] = btMaskWordPtr;
            frame[offset + 13] = btMaskPtr[0];
            frame[offset + 14] = btMaskPtr[1];
            frame[offset + 15] = btWorkAntenna;
            System.arraycopy(btProtocolConfig, 0, frame, offset + 16, 4);
            offset += 8;
        }
        // Example: no optional blocks gives frame[0] 13 and a 14-byte frame. With both blocks and
        // a 3-byte mask, offset is 15, frame[0] is 28 and the frame is 29 bytes, with indices 27
        // and 28 left for the check value.
        frame[0] = (byte) (offset + 13);
        byte[] sendData = new byte[offset + 14];
        System.arraycopy(frame, 0, sendData, 0, sendData.length);
        appendCrc(sendData, (sendData[0] & 255) - 1);
        sendFrame(sendData);
        // Tags go only to tagList, since notifyListener is false. The scan time times 100 is
        // passed as timeoutMs, while the wait in collectInventoryExt ends after 5000 ms without a
        // chunk.
        return collectInventoryExt(29, (btInventoryScanTime & 255) * 100, tagList, false);
    }

    /**
     * Command 0xE6 with sub-code 4 and one value byte. readConfig uses sub-code 2 and
     * setSelectList sub-code 7 on the same command, and all three match replies as 230.
     */
    public int setWorkSetting(byte btAddr, byte btWorkType) {
        byte[] frame = new byte[7];
        frame[0] = 6;
        frame[1] = btAddr;
        // -26 as a signed byte is 0xE6, which the reply matcher compares as 230.
        frame[2] = -26;
        frame[3] = 4;
        frame[4] = btWorkType;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 230, 400) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    /**
     * Sends command 102 with one config byte and returns the reply status, or 48 after 500 ms.
     */
    public int sendControl(byte btAddr, byte btConfig) {
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = 102;
        frame[3] = btConfig;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 102, 500) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    // Only accepts frames whose length byte equals expectLen.
    public final int receiveMatchFrame(byte[] out, int[] outLen, int expectCmd, int expectLen, int timeoutMs) {
        // Same joining of chunks as receiveFrame, with three differences: the length byte must
        // equal expectLen, there is no minimum-length test, and the scan slides by one byte after
        // every rejected position, including CRC failures.
        byte[] temp = new byte[2000];
        int tempLen = 0;
        long start = System.currentTimeMillis();
        try {
            while ((System.currentTimeMillis() - start) < timeoutMs) {
                byte[] frame = link.readFrame();
                // Sleeps 5 ms between empty polls, so this wait does not spin.
                if (frame == null) {
                    SystemClock.sleep(5);
                    continue;
                }
                logReceived(frame);
                if (frame.length == 0) {
                    continue;
                }
                byte[] combined = new byte[tempLen + frame.length];
                System.arraycopy(temp, 0, combined, 0, tempLen);
                System.arraycopy(frame, 0, combined, tempLen, frame.length);
                int total = combined.length;
                int offset = 0;
                while ((total - offset) > 4) {
                    int candidateCmd = combined[offset + 2] & 0xFF;
                    // Example: expectLen 5 and expectCmd 80 accept only a 6-byte frame carrying
                    // command 80 or 0, so a longer reply with the same command is skipped byte by
                    // byte.
                    if ((combined[offset] & 0xFF) == expectLen && (candidateCmd == expectCmd || candidateCmd == 0x00)) {
                        int frameLength = combined[offset] & 0xFF;
                        // The candidate matched on length and command but is not complete yet, so
                        // it is kept for the next chunk.
                        if (total < offset + frameLength + 1) {
                            break;
                        }
                        byte[] candidate = new byte[frameLength + 1];
                        System.arraycopy(combined, offset, candidate, 0, candidate.length);
                        if (isValidFrame(candidate, candidate.length)) {
                            System.arraycopy(candidate, 0, out, 0, candidate.length);
                            outLen[0] = candidate.length;
                            return 0;
                        }
                    }
                    offset += 1;
                }
                if (total > offset) {
                    int remain = total - offset;
                    System.arraycopy(combined, offset, temp, 0, remain);
                    tempLen = remain;
                } else {
                    tempLen = 0;
                }
            }
        } catch (Exception ex) {
            Log.e("BaseReader", "Operation failed: " + ex.getMessage(), ex);
            return 0x30;
        }
        return 0x30;
    }

    /**
     * Command 80 with no parameters, waiting up to 1000 ms. Status 0 copies 10 bytes starting at
     * reply byte 5 into btInfo, skipping byte 4.
     */
    public int readParams(byte btAddr, byte[] btInfo) {
        byte[] frame = new byte[5];
        frame[0] = 4;
        frame[1] = btAddr;
        frame[2] = 80;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 80, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                System.arraycopy(rxBuffer, 5, btInfo, 0, 10);
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    /**
     * Returns one raw chunk from the link with no joining, CRC check or logging; it may be null or
     * hold part of a frame.
     */
    public byte[] pollRawFrame() {
        return link.readFrame();
    }

    public int inventoryMultiPipe(byte btAddr, byte btQValue, byte btSession,
                                byte btReadId, byte btRepeat,
                                byte btReqType, byte btTwoWordsPtr, byte btEthLenTrsmt,
                                byte filterField, byte[] btWordData, byte btEthTrsmt, byte[] btData,
                                List<ReadTag2> tagList, int[] tagCount, boolean stopAfterFirst) {
        byte[] txBuf;
        // Four layouts are chosen by whether btEthTrsmt (a mask bit count) is 0 and whether
        // btRepeat is 0. A mask adds the filter field, two word-data bytes, the bit count and the
        // mask bytes, and btRepeat adds btReadId and btRepeat.
        if (btEthTrsmt == 0) {
            if (btRepeat == 0) {
                txBuf = new byte[10];
                txBuf[0] = 0x09;
                txBuf[1] = btAddr;
                txBuf[2] = 0x01;
                txBuf[3] = btQValue;
                txBuf[4] = btSession;
                txBuf[5] = btReqType;
                txBuf[6] = btTwoWordsPtr;
                txBuf[7] = btEthLenTrsmt;
            } else {
                txBuf = new byte[12];
                txBuf[0] = 0x0B;
                txBuf[1] = btAddr;
                txBuf[2] = 0x01;
                txBuf[3] = btQValue;
                txBuf[4] = btSession;
                txBuf[5] = btReadId;
                txBuf[6] = btRepeat;
                txBuf[7] = btReqType;
                txBuf[8] = btTwoWordsPtr;
                txBuf[9] = btEthLenTrsmt;
            }
        } else {
            // Bits rounded up to whole bytes. Example: 12 bits give 2 bytes, so with no repeat the
            // frame is 16 bytes with frame[0] 15, mask bytes at 9 to 10 and btEthLenTrsmt at 13.
            int wordBytes = ((btEthTrsmt & 0xFF) + 7) / 8;
            if (btRepeat == 0) {
                txBuf = new byte[14 + wordBytes];
                txBuf[0] = (byte) (wordBytes + 0x0D);
                txBuf[1] = btAddr;
                txBuf[2] = 0x01;
                txBuf[3] = btQValue;
                txBuf[4] = btSession;
                txBuf[5] = filterField;
                txBuf[6] = btWordData[0];
                txBuf[7] = btWordData[1];
                txBuf[8] = btEthTrsmt;
                System.arraycopy(btData, 0, txBuf, 9, wordBytes);
                txBuf[9 + wordBytes] = btReqType;
                txBuf[10 + wordBytes] = btTwoWordsPtr;
                txBuf[11 + wordBytes] = btEthLenTrsmt;
            } else {
                txBuf = new byte[16 + wordBytes];
                txBuf[0] = (byte) (wordBytes + 0x0F);
                txBuf[1] = btAddr;
                txBuf[2] = 0x01;
                txBuf[3] = btQValue;
                txBuf[4] = btSession;
                txBuf[5] = filterField;
                txBuf[6] = btWordData[0];
                txBuf[7] = btWordData[1];
                txBuf[8] = btEthTrsmt;
                System.arraycopy(btData, 0, txBuf, 9, wordBytes);
                txBuf[9 + wordBytes] = btReadId;
                txBuf[10 + wordBytes] = btRepeat;
                txBuf[11 + wordBytes] = btReqType;
                txBuf[12 + wordBytes] = btTwoWordsPtr;
                txBuf[13 + wordBytes] = btEthLenTrsmt;
            }
        }
        appendCrc(txBuf, (txBuf[0] & 0xFF) - 1);
        sendFrame(txBuf);
        // Collects command-1 replies without posting to the listener. stopAfterFirst makes
        // parseInventoryFrame send a stop after the first tag. The timeout argument is not what
        // ends collectInventory's wait.
        return collectInventory(btAddr, 0x01, (btEthLenTrsmt & 0xFF) * 100, tagList, tagCount, false, stopAfterFirst);
    }

    public int getReaderInfo(byte[] btAddr, byte[] btSession, byte[] btRate, byte[] btAntennaConfig,
                                 byte[] btOutputMode, byte[] btScanTime, byte[] btWg26Config, byte[] btPipa,
                                 byte[] btFirmwareSub, byte[] btFirmwareMajor, byte[] btFirmwareMinor,
                                 byte[] btProtocol, byte[] btProtocolDirectionConf) {
        // Command 33 with the address taken from btAddr[0]. Any accepted reply returns 0 without
        // looking at its status byte.
        byte[] frame = new byte[5];
        frame[0] = 4;
        frame[1] = btAddr[0];
        frame[2] = 33;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 33, 500) == 0) {
            // btAddr is in and out: it is replaced with the address byte of the reply.
            btAddr[0] = rxBuffer[1];
            btSession[0] = rxBuffer[4];
            btSession[1] = rxBuffer[5];
            btRate[0] = rxBuffer[6];
            btAntennaConfig[0] = rxBuffer[7];
            // Bytes 8 and 9 each hold a 6-bit value in their low bits, and their top two bits
            // together form btOutputMode.
            btScanTime[0] = (byte) (rxBuffer[8] & 63);
            btWg26Config[0] = (byte) (rxBuffer[9] & 63);
            // Bits 7 and 6 of byte 8 become bits 3 and 2 of the mode, and bits 7 and 6 of byte 9
            // become bits 1 and 0. Example: 0xC5 and 0x4A give scan time 5, Wiegand value 10 and
            // mode 12 | 1 = 13.
            int highBits = (rxBuffer[8] & 192) >> 4;
            btOutputMode[0] = (byte) (((rxBuffer[9] & 192) >> 6) | highBits);
            btPipa[0] = rxBuffer[10];
            btFirmwareSub[0] = rxBuffer[11];
            btFirmwareMajor[0] = rxBuffer[12];
            btFirmwareMinor[0] = rxBuffer[13];
            btProtocol[0] = rxBuffer[14];
            btProtocolDirectionConf[0] = rxBuffer[15];
            return 0;
        }
        return 48;
    }

    public int readVersion(byte btAddr, byte[] btWorkAntenna, byte[] btMaxAntenna) {
        // Command 0xEC with a zero parameter. Any accepted reply returns 0 and fills two bytes of
        // btWorkAntenna from reply bytes 5 to 6 and btMaxAntenna from byte 7, whatever the status.
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = -20;
        frame[3] = 0;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 236, 500) == 0) {
            btWorkAntenna[0] = rxBuffer[5];
            btWorkAntenna[1] = rxBuffer[6];
            btMaxAntenna[0] = rxBuffer[7];
            return 0;
        }
        return 48;
    }

    public int inventoryTagsByMaskPipe(byte btAddr, byte btQValue, byte btSession, byte btMaskMem, byte[] btMaskAddr,
                                   byte btMaskLen, byte[] btMaskData, byte btMem, byte[] btWordAddr,
                                   byte btWordCount, byte[] btPassword, byte btTarget, byte btAntenna,
                                   byte btScanTime, List<ReadTag2> tagList, int[] tagCount) {
        byte[] frame;
        // A zero mask bit count selects the 18-byte layout with frame[0] 17, filled through index
        // 15, leaving indices 16 and 17 for the check value.
        if (btMaskLen == 0) {
            frame = new byte[18];
            frame[0] = 17;
            frame[1] = btAddr;
            frame[2] = 25;
            frame[3] = btQValue;
            frame[4] = btSession;
            frame[5] = btMem;
            frame[6] = btWordAddr[0];
            frame[7] = btWordAddr[1];
            frame[8] = btWordCount;
            frame[9] = btPassword[0];
            frame[10] = btPassword[1];
            frame[11] = btPassword[2];
            frame[12] = btPassword[3];
            frame[13] = btTarget;
            frame[14] = btAntenna;
            frame[15] = btScanTime;
        } else {
            // Example: a 32-bit mask gives 4 mask bytes, a 26-byte frame with frame[0] 25, the
            // mask at 9 to 12 and the scan time at 23.
            int maskBytes = ((btMaskLen & 0xFF) + 7) / 8;
            frame = new byte[maskBytes + 22];
            frame[0] = (byte) (maskBytes + 21);
            frame[1] = btAddr;
            frame[2] = 25;
            frame[3] = btQValue;
            frame[4] = btSession;
            frame[5] = btMaskMem;
            frame[6] = btMaskAddr[0];
            frame[7] = btMaskAddr[1];
            frame[8] = btMaskLen;
            if (maskBytes > 0) {
                System.arraycopy(btMaskData, 0, frame, 9, maskBytes);
            }
            frame[maskBytes + 9] = btMem;
            frame[maskBytes + 10] = btWordAddr[0];
            frame[maskBytes + 11] = btWordAddr[1];
            frame[maskBytes + 12] = btWordCount;
            frame[maskBytes + 13] = btPassword[0];
            frame[maskBytes + 14] = btPassword[1];
            frame[maskBytes + 15] = btPassword[2];
            frame[maskBytes + 16] = btPassword[3];
            frame[maskBytes + 17] = btTarget;
            frame[maskBytes + 18] = btAntenna;
            frame[maskBytes + 19] = btScanTime;
        }
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        // Reset before collecting so that an EPC or a stop left from an earlier inventory cannot
        // pair with or suppress tags from this one.
        pendingEpc = "";
        stopSent = false;
        // notifyListener is false, so parseMixFrame sends a single stop after the first completed
        // tag whenever tagList is not null. The wait is capped at twice the timeout plus 2000 ms:
        // scan time 10 gives 1000 and then 4000 ms.
        return collectMixInventory(btAddr, 25, (btScanTime & 0xFF) * 100, tagList, tagCount, false);
    }

    /**
     * Reads chunks until 5000 ms pass with none arriving; each chunk restarts the timer, and
     * timeoutMs does not affect it. Each complete, CRC-valid frame with command cmd goes to
     * parseInventoryFrame: 0 or any other non-negative status ends the call with that value, -1
     * keeps reading, and -2 marks that a stop was sent. Returns 48 on idle timeout or exception.
     */
    @SuppressLint("SuspiciousIndentation")
    public final int collectInventory(byte btAddr, int cmd, int timeoutMs, List<ReadTag2> tagList,
                                      int[] tagCount, boolean notifyListener, boolean stopAfterFirst) {
        // Counts frames that carried at least one tag, not individual tags, because
        // parseInventoryFrame increments it once per frame.
        tagCount[0] = 0;
        byte[] buf = new byte[2000];
        long start = SystemClock.elapsedRealtime();
        int bufLen = 0;
        boolean stopped = false;
        try {
            do {
                byte[] frame = link.readFrame();
                if (frame != null) {
                    logReceived(frame);
                    start = SystemClock.elapsedRealtime();
                    int length = frame.length;
                    if (length != 0) {
                        byte[] combined = concatBuffer(buf, bufLen, frame, length);
                        int offset = 0;
                        while (combined.length - offset > 5) {
                            if ((btAddr & 0xFF) == 0xFF) {
                                btAddr = 0x00;
                            }
                            // Unlike receiveFrame, only the exact command is accepted here, not
                            // command 0, and the length byte must be at least 5.
                            if ((combined[offset] & 0xFF) >= 5 && (combined[offset + 2] & 0xFF) == cmd) {
                                int frameLength = combined[offset] & 0xFF;
                                // The frame has not fully arrived; the loop breaks so
                                // keepRemainder saves it from offset for the next chunk.
                                if (combined.length < offset + frameLength + 1) {
                                    break;
                                }
                                frameLength++;
                                byte[] candidate = new byte[frameLength];
                                System.arraycopy(combined, offset, candidate, 0, frameLength);
                                if (isValidFrame(candidate, frameLength)) {
                                    // offset moves past the whole frame before parsing, so
                                    // continue starts the scan at the next frame in the same
                                    // chunk.
                                    offset += (candidate[0] & 0xFF) + 1;
                                    int status = parseInventoryFrame(candidate, tagList, tagCount, notifyListener,
                                            stopAfterFirst, stopped);
                                    if (status >= 0) {
                                        return status;
                                    }
                                    // Once set, stopped makes later frames skip both posting and a
                                    // second stop, while their tags still reach tagList.
                                    if (stopAfterFirst && status == -2) {
                                        stopped = true;
                                    }
                                    continue;
                                }
                            }
                            offset++;
                        }
                        // Carries the unscanned tail into buf; a tail longer than buf's 2000 bytes
                        // makes the copy throw, which ends the collection through the catch below.
                        bufLen = keepRemainder(combined, offset, buf);
                    }
                } else {
                    // Sleeps 1 ms between empty polls.
                    SystemClock.sleep(1L);
                }
            } while (SystemClock.elapsedRealtime() - start < 5000L);
        } catch (Exception ex) {
            Log.e("BaseReader", "GetInventoryData failed: " + ex.getMessage(), ex);
        }
        return 48;
    }

    /**
     * Returns a new array with the first pendingLen bytes of pending followed by the first dataLen
     * bytes of data; neither input is changed.
     */
    public final byte[] concatBuffer(byte[] pending, int pendingLen, byte[] data, int dataLen) {
        byte[] combined = new byte[dataLen + pendingLen];
        System.arraycopy(pending, 0, combined, 0, pendingLen);
        System.arraycopy(data, 0, combined, pendingLen, dataLen);
        return combined;
    }

    /**
     * Copies data from offset to the end into the start of dest and returns how many bytes were
     * kept, or 0 when the scan used everything.
     */
    public final int keepRemainder(byte[] data, int offset, byte[] dest) {
        if (data.length > offset) {
            int remain = data.length - offset;
            System.arraycopy(data, offset, dest, 0, remain);
            return remain;
        }
        return 0;
    }

    public final int parseInventoryFrame(byte[] frame, List<ReadTag2> tagList, int[] tagCount,
                                         boolean notifyListener, boolean autoStop, boolean skipStop) {
        // Statuses 1 to 4 carry tag records. Anything else, including 0, is returned unchanged and
        // ends the collection with that value.
        int status = frame[3] & 0xFF;
        if (status != 1 && status != 2 && status != 3 && status != 4) {
            return status;
        }
        // Byte 5 is the number of records, which start at byte 6; each is decoded by
        // parseTagEntry.
        int tagNum = frame[5] & 0xFF;
        if (tagNum > 0) {
            tagCount[0]++;
            int pos = 6;
            for (int i = 0; i < tagNum; i++) {
                ReadTag2 tag = parseTagEntry(frame, pos);
                ReaderMarker receiver = listener;
                // skipStop also suppresses posting, so after a stop has gone out later tags are
                // only added to tagList.
                if (receiver != null && notifyListener && !skipStop) {
                    ((RfidReaderManager.TagReceiver) receiver).postMsg(tag);
                }
                if (tagList != null) {
                    tagList.add(tag);
                }
                // Moves past the header, the data and the RSSI. Example: header 0x0C at 6 puts the
                // next record at 6 + 2 + 12 = 20.
                int len = frame[pos] & 0xFF & 0x3F;
                pos += 2;
                pos += len;
                // With autoStop, the first record sends a stop to address 0xFF and returns -2 at
                // once, so any further records in this frame are not read.
                if (autoStop && !skipStop) {
                    sendStop((byte) -1);
                    return -2;
                }
            }
        }
        // Statuses 3 and 4 return -1, which makes the collector keep reading; 1 and 2 return 0 and
        // end the collection.
        if (status != 1 && status != 2) {
            return -1;
        }
        return 0;
    }

    /**
     * Sends command 40 with one parameter and waits up to 1000 ms for the status.
     */
    public int setOutputMode(byte btAddr, byte btParam) {
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = 40;
        frame[3] = btParam;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 40, 1000) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    // epcFlag 0: the whole text is the EPC; otherwise the last 24 characters are memory data (memId)
    public final void fillEpcFields(ReadTag2 tag, byte[] data, int epcFlag) {
        // The memory data is always the last 24 hex characters, which is 12 bytes. For example, 16
        // data bytes give 32 hex characters: an 8-character EPC and 24 characters of data. With
        // epcFlag set and fewer than 12 bytes, substring throws.
        String text = bytesToText(data, 0, data.length);
        if (epcFlag == 0) {
            tag.epcId = text;
            tag.memId = null;
            tag.crc = null;
        } else if (text.length() == 24) {
            tag.epcId = "";
            tag.memId = text;
            tag.crc = null;
        } else {
            tag.epcId = text.substring(0, text.length() - 24);
            tag.memId = text.substring(text.length() - 24);
            tag.crc = null;
        }
    }

    public int writeEpc(byte btAddr, byte btLength, byte[] password, byte[] inMemory, byte[] outStatus) {
        // Masking makes negative byte values read as 128 to 255, so only 0 to 31 words pass;
        // anything else returns 255 without sending.
        int lengthValue = btLength & 255;
        if (lengthValue <= 31 && lengthValue >= 0) {
            // btLength counts 16-bit words. Example: 6 words give 12 EPC bytes, a 22-byte frame
            // with frame[0] 21, the password at 4 to 7 and the EPC at 8 to 19.
            int len = btLength * 2;
            byte[] frame = new byte[len + 10];
            frame[0] = (byte) (len + 9);
            frame[1] = btAddr;
            frame[2] = 4;
            frame[3] = btLength;
            System.arraycopy(password, 0, frame, 4, 4);
            System.arraycopy(inMemory, 0, frame, 8, len);
            appendCrc(frame, (frame[0] & 255) - 1);
            sendFrame(frame);
            // Waits up to 2000 ms. Status 0 clears outStatus[0], status 252 copies the tag's error
            // byte from reply byte 4, and other statuses leave outStatus untouched.
            if (receiveFrame(rxBuffer, frameLen, 4, 2000) == 0) {
                if (rxBuffer[3] == 0) {
                    outStatus[0] = 0;
                } else if ((rxBuffer[3] & 255) == 252) {
                    outStatus[0] = rxBuffer[4];
                }
                return rxBuffer[3] & 255;
            }
            return 48;
        }
        return 255;
    }

    /**
     * Sends command 0x93 (the signed byte -109) and returns without waiting for a reply. The parse
     * methods call it mid-inventory to end a scan early, and its reply is never matched by the
     * collectors.
     */
    public void sendStop(byte btAddr) {
        byte[] frame = new byte[5];
        frame[0] = 4;
        frame[1] = btAddr;
        frame[2] = -109;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
    }

    /**
     * Same four request layouts as inventoryMultiPipe. The difference is that tags are posted to the
     * listener as they arrive.
     */
    public int inventoryMulti(byte btAddr, byte btQValue, byte btSession, byte btReadId, byte btRepeat,
                              byte btReqType, byte btTwoWordsPtr, byte btEthLenTrsmt, byte btMask,
                              byte[] btWordData, byte btEthTrsmt, byte[] btData, List<ReadTag2> tagList,
                              int[] tagCount, boolean stopAfterFirst) {
        byte[] frame;

        if (btEthTrsmt == 0) {
            if (btRepeat == 0) {
                frame = new byte[10];
                frame[0] = 9;
                frame[1] = btAddr;
                frame[2] = 1;
                frame[3] = btQValue;
                frame[4] = btSession;
                frame[5] = btReqType;
                frame[6] = btTwoWordsPtr;
                frame[7] = btEthLenTrsmt;
            } else {
                frame = new byte[12];
                frame[0] = 11;
                frame[1] = btAddr;
                frame[2] = 1;
                frame[3] = btQValue;
                frame[4] = btSession;
                frame[5] = btReadId;
                frame[6] = btRepeat;
                frame[7] = btReqType;
                frame[8] = btTwoWordsPtr;
                frame[9] = btEthLenTrsmt;
            }
        } else {
            int wordBytes = ((btEthTrsmt & 0xFF) + 7) / 8;
            if (btRepeat == 0) {
                frame = new byte[wordBytes + 14];
                frame[0] = (byte) (wordBytes + 13);
                frame[1] = btAddr;
                frame[2] = 1;
                frame[3] = btQValue;
                frame[4] = btSession;
                frame[5] = btMask;
                frame[6] = btWordData[0];
                frame[7] = btWordData[1];
                frame[8] = btEthTrsmt;
                System.arraycopy(btData, 0, frame, 9, wordBytes);
                frame[wordBytes + 9] = btReqType;
                frame[wordBytes + 10] = btTwoWordsPtr;
                frame[wordBytes + 11] = btEthLenTrsmt;
            } else {
                frame = new byte[wordBytes + 16];
                frame[0] = (byte) (wordBytes + 15);
                frame[1] = btAddr;
                frame[2] = 1;
                frame[3] = btQValue;
                frame[4] = btSession;
                frame[5] = btMask;
                frame[6] = btWordData[0];
                frame[7] = btWordData[1];
                frame[8] = btEthTrsmt;
                System.arraycopy(btData, 0, frame, 9, wordBytes);
                frame[wordBytes + 9] = btReadId;
                frame[wordBytes + 10] = btRepeat;
                frame[wordBytes + 11] = btReqType;
                frame[wordBytes + 12] = btTwoWordsPtr;
                frame[wordBytes + 13] = btEthLenTrsmt;
            }
        }

        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        // Same collection as inventoryMultiPipe, but with notifyListener true each tag is posted
        // as its frame arrives.
        return collectInventory(btAddr, 1, (btEthLenTrsmt & 255) * 100, tagList, tagCount, true, stopAfterFirst);
    }

    public int writeTagBlock(byte btAddr, byte btOption, byte[] btKey, byte btLength, byte[] btData) {
        // Example: btLength 16 gives a 30-byte frame with frame[0] 29, the 8-byte key at 4 to 11
        // and the data at 12 to 27. The reply is command 83, waited for up to 2000 ms.
        int length = btLength & 0xFF;
        byte[] frame = new byte[length + 14];
        frame[0] = (byte) (length + 13);
        frame[1] = btAddr;
        frame[2] = 83;
        frame[3] = btOption;
        System.arraycopy(btKey, 0, frame, 4, 8);
        System.arraycopy(btData, 0, frame, 12, btLength);
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 83, 2000) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int setParamValue(byte btAddr, byte btParam, byte btByte3,
                             byte btValue, byte btWriteFlag) {
        // Command 0x98 in a fixed 14-byte layout: bytes 6 to 9 are 1, 0, 0, 0, the write flag is
        // at 10 and byte 11 is 0, leaving 12 and 13 for the check value. setReaderParam has the
        // same layout without byte 11.
        byte[] frame = new byte[]{0x0D, btAddr, (byte) 0x98, btParam, btByte3, btValue, 0x01, 0x00, 0x00, 0x00, btWriteFlag, 0x00, 0x00, 0x00};
        // frame[0] is the positive constant 13, so it needs no 0xFF mask here.
        appendCrc(frame, frame[0] - 1);
        sendFrame(frame);
        return receiveFrame(rxBuffer, frameLen, 0x98, 500) == 0 ? (rxBuffer[3] & 0xFF) : 0x30;
    }

    public int readConfig(byte btAddr, byte[] user) {
        // Command 0xE6 with sub-code 2, replies matched as 230 within 500 ms.
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = -26;
        frame[3] = 2;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 230, 500) == 0) {
            // The 16 bytes from reply byte 5 are copied only when the status is 0 and the length
            // byte is 22, a 23-byte frame; any other reply leaves user untouched, but its status
            // is still returned.
            if (rxBuffer[3] == 0 && rxBuffer[0] == 22) {
                System.arraycopy(rxBuffer, 5, user, 0, 16);
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int stopInventory(byte btAddr) {
        // Command 81 with no parameters. readSelectData also uses command 81, but it accepts
        // replies of any length.
        byte[] frame = new byte[5];
        frame[0] = 4;
        frame[1] = btAddr;
        frame[2] = 81;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        // Same as setRelayState: only replies with a length byte of 5 are accepted.
        if (receiveMatchFrame(rxBuffer, frameLen, 81, 5, 1500) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    // Returns 0 when the reader answers with an ACK byte (0x06), 1 for any other answer.
    public final int waitPageAck() {
        // Sleeps 20 ms before each read, so the first check is 20 ms after the call. Only the
        // first byte of the first non-null chunk decides the result. An empty chunk makes data[0]
        // throw, which the catch turns into 48, as does no chunk within 2000 ms.
        long start = System.currentTimeMillis();
        try {
            while (System.currentTimeMillis() - start < 2000L) {
                SystemClock.sleep(20L);
                byte[] data = link.readFrame();
                if (data != null) {
                    if (data[0] == 6) {
                        return 0;
                    }
                    return 1;
                }
            }
        } catch (Exception ex) {
            Log.e("BaseReader", "Operation failed: " + ex.getMessage(), ex);
        }
        return 48;
    }

    /**
     * Same chunk joining, frame tests and 5000 ms idle window as collectInventory, but frames go
     * to parseExtInventory, and there is no tag count and no stop handling. timeoutMs does not
     * shorten the wait.
     */
    public final int collectInventoryExt(int cmd, int timeoutMs, List<ReadTag2> tagList, boolean notifyListener) {
        byte[] buf = new byte[2000];
        long start = SystemClock.elapsedRealtime();
        int bufLen = 0;
        try {
            do {
                byte[] frame = link.readFrame();
                if (frame != null) {
                    logReceived(frame);
                    start = SystemClock.elapsedRealtime();
                    int length = frame.length;
                    if (length != 0) {
                        byte[] combined = concatBuffer(buf, bufLen, frame, length);
                        int offset = 0;
                        while (combined.length - offset > 5) {
                            if ((combined[offset] & 0xFF) >= 5 && (combined[offset + 2] & 0xFF) == cmd) {
                                int frameLength = combined[offset] & 0xFF;
                                if (combined.length < offset + frameLength + 1) {
                                    break;
                                }
                                frameLength++;
                                byte[] candidate = new byte[frameLength];
                                System.arraycopy(combined, offset, candidate, 0, frameLength);
                                if (isValidFrame(candidate, frameLength)) {
                                    offset += (candidate[0] & 0xFF) + 1;
                                    // A status of 0 or above ends the collection; -1, for statuses
                                    // 3 and 4, keeps reading.
                                    int status = parseExtInventory(candidate, tagList, notifyListener);
                                    if (status >= 0) {
                                        return status;
                                    }
                                    continue;
                                }
                            }
                            offset++;
                        }
                        bufLen = keepRemainder(combined, offset, buf);
                    }
                } else {
                    SystemClock.sleep(1L);
                }
            } while (SystemClock.elapsedRealtime() - start < 5000L);
        } catch (Exception ex) {
            Log.e("BaseReader", "GetInventoryExtData failed: " + ex.getMessage(), ex);
        }
        return 48;
    }

    /**
     * Copies exactly 261 bytes, so a shorter page makes the copy throw and return 48. It writes
     * them to the output stream directly, bypassing sendFrame's logging and length byte, then
     * waits for the ACK through waitPageAck.
     */
    public int sendPage(byte[] page) {
        try {
            byte[] data = new byte[261];
            System.arraycopy(page, 0, data, 0, 261);
            link.outputStream.write(data);
            return waitPageAck();
        } catch (Exception ex) {
            Log.e("BaseReader", "SendPage failed: " + ex.getMessage(), ex);
            return 48;
        }
    }

    /**
     * Extended frames carry at most one tag. Bytes 4 and 5 are a big-endian field mask, a non-zero
     * byte 6 marks a tag, and the entry starts at byte 8, so byte 7 is not read. Example: bytes 4
     * and 5 of 0x00 0x0F select all four optional fields.
     */
    public final int parseExtInventory(byte[] frame, List<ReadTag2> tagList, boolean notifyListener) {
        int status = frame[3] & 0xFF;
        if (status != 1 && status != 2 && status != 3 && status != 4) {
            return status;
        }
        int fieldMask = ((frame[4] & 0xFF) << 8) + (frame[5] & 0xFF);
        if ((frame[6] & 0xFF) > 0) {
            ReadTag2 tag = parseTagFields(frame, 8, fieldMask);
            ReaderMarker receiver = listener;
            if (receiver != null && notifyListener) {
                ((RfidReaderManager.TagReceiver) receiver).postMsg(tag);
            }
            if (tagList != null) {
                tagList.add(tag);
            }
        }
        // Same return rule as parseInventoryFrame: 0 for statuses 1 and 2, -1 for 3 and 4, and no
        // -2, since nothing here sends a stop.
        if (status != 1 && status != 2) {
            return -1;
        }
        return 0;
    }

    public int inventoryFilteredOnce(byte btAddr, byte btSession, byte btRate, byte btAntennaConfig,
                                       byte btOutputMode, byte btInventoryScanTime, int cmdFlags, int onlySpeed,
                                       byte btMask, byte[] btMaskLen, byte btMaskLength, byte[] btMaskData,
                                       byte btMaskWordPtr, byte[] btMaskPtr, byte btWorkAntenna, byte[] btProtocolConfig,
                                       List<ReadTag2> tagList) {
        // Builds the same frame as inventoryFiltered; the only difference is that the collector
        // posts each tag to the listener.
        byte[] frame = new byte[256];
        frame[1] = btAddr;
        frame[2] = 29;
        frame[3] = btSession;
        frame[4] = btRate;
        frame[5] = btAntennaConfig;
        frame[6] = btOutputMode;
        frame[7] = btInventoryScanTime;
        frame[8] = (byte) (cmdFlags >> 8);
        frame[9] = (byte) cmdFlags;
        frame[10] = (byte) (onlySpeed >> 8);
        frame[11] = (byte) onlySpeed;
        int offset;
        if ((cmdFlags & 4) != 0) {
            frame[12] = btMask;
            frame[13] = btMaskLen[0];
            frame[14] = btMaskLen[1];
            frame[15] = btMaskLength;
            int len = ((btMaskLength & 255) + 7) / 8;
            System.arraycopy(btMaskData, 0, frame, 16, len);
            offset = len + 4;
        } else {
            offset = 0;
        }
        if ((cmdFlags & 8) != 0) {
            frame[offset + 12] = btMaskWordPtr;
            frame[offset + 13] = btMaskPtr[0];
            frame[offset + 14] = btMaskPtr[1];
            frame[offset + 15] = btWorkAntenna;
            System.arraycopy(btProtocolConfig, 0, frame, offset + 16, 4);
            offset += 8;
        }
        frame[0] = (byte) (offset + 13);
        byte[] sendData = new byte[offset + 14];
        System.arraycopy(frame, 0, sendData, 0, sendData.length);
        appendCrc(sendData, (sendData[0] & 255) - 1);
        sendFrame(sendData);
        return collectInventoryExt(29, (btInventoryScanTime & 255) * 100, tagList, true);
    }

    /**
     * Same joining and 5000 ms idle window as collectInventory, with records decoded by
     * parseBidInventory and no stop handling.
     */
    public final int collectBidInventory(byte btAddr, int cmd, List<ReadTag2> tagList, int[] tagCount,
                                         boolean notifyListener) {
        tagCount[0] = 0;
        byte[] buf = new byte[2000];
        long start = SystemClock.elapsedRealtime();
        int bufLen = 0;
        try {
            do {
                byte[] frame = link.readFrame();
                if (frame != null) {
                    logReceived(frame);
                    start = SystemClock.elapsedRealtime();
                    int length = frame.length;
                    if (length != 0) {
                        byte[] combined = concatBuffer(buf, bufLen, frame, length);
                        int offset = 0;
                        while (combined.length - offset > 5) {
                            if ((btAddr & 0xFF) == 0xFF) {
                                btAddr = 0x00;
                            }
                            // && binds tighter than ||, so a frame whose command byte is 0 passes
                            // whatever its length byte. Only the expected command also needs a
                            // length byte of at least 5.
                            if ((combined[offset] & 0xFF) >= 5 && (combined[offset + 2] & 0xFF) == cmd
                                    || (combined[offset + 2] & 0xFF) == 0) {
                                int frameLength = combined[offset] & 0xFF;
                                if (combined.length < offset + frameLength + 1) {
                                    break;
                                }
                                frameLength++;
                                byte[] candidate = new byte[frameLength];
                                System.arraycopy(combined, offset, candidate, 0, frameLength);
                                if (isValidFrame(candidate, frameLength)) {
                                    offset += (candidate[0] & 0xFF) + 1;
                                    // Any status of 0 or above ends the collection; -1 keeps it
                                    // reading.
                                    int status = parseBidInventory(candidate, tagList, tagCount, notifyListener);
                                    if (status >= 0) {
                                        return status;
                                    }
                                    continue;
                                }
                            }
                            offset++;
                        }
                        bufLen = keepRemainder(combined, offset, buf);
                    }
                } else {
                    SystemClock.sleep(1L);
                }
            } while (SystemClock.elapsedRealtime() - start < 5000L);
        } catch (Exception ex) {
            Log.e("BaseReader", "GetInventoryBIDData failed: " + ex.getMessage(), ex);
        }
        return 48;
    }

    /**
     * Same status handling and per-frame tag counting as parseInventoryFrame. Records are decoded
     * with buildBidTag, every record in the frame is read, and no stop is sent.
     */
    public final int parseBidInventory(byte[] frame, List<ReadTag2> tagList, int[] tagCount, boolean notifyListener) {
        int status = frame[3] & 0xFF;
        if (status != 1 && status != 2 && status != 3 && status != 4) {
            return status;
        }
        int tagNum = frame[5] & 0xFF;
        if (tagNum > 0) {
            tagCount[0]++;
            int pos = 6;
            for (int i = 0; i < tagNum; i++) {
                ReadTag2 tag = buildBidTag(frame, pos);
                ReaderMarker receiver = listener;
                if (receiver != null && notifyListener) {
                    ((RfidReaderManager.TagReceiver) receiver).postMsg(tag);
                }
                if (tagList != null) {
                    tagList.add(tag);
                }
                // Uses the 7-bit length. Example: header 0x8E at 6 has 14 data bytes, so the next
                // record starts at 6 + 2 + 14 = 22.
                int len = frame[pos] & 0xFF & 0x7F;
                pos += 2;
                pos += len;
            }
        }
        if (status != 1 && status != 2) {
            return -1;
        }
        return 0;
    }

    public int inventoryAllTags(byte btAddr, byte btQValue, byte btRepeat, byte btReadId, byte btEthTrsmt,
                                 byte btEthLenTrsmt, List<ReadTag2> tagList, int[] tagCount) {
        // Command 0x9C (the signed byte -100) with five parameter bytes in a 10-byte frame.
        // Replies are collected as command 156 and every tag is posted to the listener.
        byte[] frame = new byte[10];
        frame[0] = 9;
        frame[1] = btAddr;
        frame[2] = -100;
        frame[3] = btQValue;
        frame[4] = btRepeat;
        frame[5] = btReadId;
        frame[6] = btEthTrsmt;
        frame[7] = btEthLenTrsmt;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        return collectBidInventory(btAddr, 156, tagList, tagCount, true);
    }

    public int inventoryByAddress(byte btAddr, byte btReadType, byte btOption, byte btScanTime,
                             List<ReadTag2> tagList, int[] tagCount) {
        // Command 86 with three parameter bytes. Tags are posted and added to tagList, with no
        // automatic stop.
        byte[] frame = new byte[8];
        frame[0] = 7;
        frame[1] = btAddr;
        frame[2] = 86;
        frame[3] = btReadType;
        frame[4] = btOption;
        frame[5] = btScanTime;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        return collectInventory(btAddr, 86, (btScanTime & 255) * 100, tagList, tagCount, true, false);
    }

    public int inventoryByAddressShort(byte btAddr, byte btProtocol, byte btScanTime, List<ReadTag2> tagList, int[] tagCount) {
        // Same command 86 as inventoryByAddress, with one parameter fewer, so the frame is 7 bytes
        // with frame[0] 6.
        byte[] frame = new byte[7];
        frame[0] = 6;
        frame[1] = btAddr;
        frame[2] = 86;
        frame[3] = btProtocol;
        frame[4] = btScanTime;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        return collectInventory(btAddr, 86, (btScanTime & 255) * 100, tagList, tagCount, true, false);
    }

    /**
     * Same frame scanning as collectInventory, but frames go to parseMixFrame, with btAddr as the
     * stop target and a 5 ms sleep between empty polls.
     */
    public final int collectMixInventory(byte btAddr, int cmd, int timeoutMs, List<ReadTag2> tagList,
                                         int[] tagCount, boolean notifyListener) {
        tagCount[0] = 0;
        byte[] buf = new byte[2000];
        // start is set once and chunks do not move it, so the whole collection is capped at
        // timeoutMs * 2 + 2000 ms. Example: scan time 30 gives 3000 and then 8000 ms.
        long start = System.currentTimeMillis();
        int bufLen = 0;
        try {
            do {
                byte[] frame = link.readFrame();
                if (frame != null) {
                    logReceived(frame);
                    int length = frame.length;
                    if (length != 0) {
                        byte[] combined = concatBuffer(buf, bufLen, frame, length);
                        int offset = 0;
                        while (combined.length - offset > 5) {
                            if ((combined[offset] & 0xFF) >= 5 && (combined[offset + 2] & 0xFF) == cmd) {
                                int frameLength = combined[offset] & 0xFF;
                                if (combined.length < offset + frameLength + 1) {
                                    break;
                                }
                                frameLength++;
                                byte[] candidate = new byte[frameLength];
                                System.arraycopy(combined, offset, candidate, 0, frameLength);
                                if (isValidFrame(candidate, frameLength)) {
                                    offset += (candidate[0] & 0xFF) + 1;
                                    int status = parseMixFrame(candidate, btAddr, tagList, tagCount, notifyListener);
                                    if (status >= 0) {
                                        return status;
                                    }
                                    continue;
                                }
                            }
                            offset++;
                        }
                        bufLen = keepRemainder(combined, offset, buf);
                    }
                } else {
                    SystemClock.sleep(5L);
                }
            } while (System.currentTimeMillis() - start < timeoutMs * 2 + 2000);
        } catch (Exception ex) {
            Log.e("BaseReader", "GetInventoryMixData failed: " + ex.getMessage(), ex);
        }
        return 48;
    }

    // Sequence numbers below 128 carry the EPC part; the following number with the high bit set carries the read data.
    public final int parseMixFrame(byte[] frame, byte btAddr, List<ReadTag2> tagList, int[] tagCount,
                                   boolean notifyListener) {
        // Statuses outside 1 to 4 are returned unchanged and end the collection.
        int status = frame[3] & 0xFF;
        if (status != 1 && status != 2 && status != 3 && status != 4) {
            return status;
        }
        // A non-zero byte 5 marks a part. Byte 6 is its sequence number, and byte 7 is a header
        // whose low 6 bits give the data length and whose bit 0x40 marks the counter block; the
        // data starts at 8.
        if ((frame[5] & 0xFF) > 0) {
            int tagNum = frame[6] & 0xFF;
            int dataLen = frame[7] & 0xFF & 0x3F;
            boolean hasTimestamp = (frame[7] & 0xFF & 0x40) > 0;
            byte[] data = new byte[dataLen];
            System.arraycopy(frame, 8, data, 0, dataLen);
            // An EPC part creates no tag. It only stores the EPC text and its sequence number for
            // the data part that should follow.
            if (tagNum < 128) {
                if (dataLen > 0) {
                    // Stored until the data part arrives. buildTagInfo uses it as the EPC (epcId).
                    pendingEpc = bytesToText(data, 0, dataLen);
                } else {
                    pendingEpc = "";
                }
                lastSeq = tagNum;
            } else {
                // The data part is used only when its low 7 bits follow lastSeq. Example: lastSeq
                // 5 and tagNum 0x86 (low bits 6) pair, while 0x85 is dropped.
                if (isSequenceNext(lastSeq, tagNum)) {
                    tagCount[0]++;
                    ReadTag2 tag = buildTagInfo(frame, dataLen, bytesToText(data, 0, dataLen), hasTimestamp);
                    ReaderMarker receiver = listener;
                    if (receiver != null && notifyListener) {
                        ((RfidReaderManager.TagReceiver) receiver).postMsg(tag);
                    }
                    if (tagList != null) {
                        // With tagList set and no posting, a single stop goes out after the first
                        // completed tag; stopSent keeps later tags from sending another, and every
                        // tag is still added to the list.
                        if (!notifyListener && !stopSent) {
                            sendStop(btAddr);
                            stopSent = true;
                        }
                        tagList.add(tag);
                    }
                }
                // Cleared after every data part, paired or not, so an unpaired part cannot leave
                // an EPC for a later tag.
                pendingEpc = "";
            }
        }
        if (status != 1 && status != 2) {
            return -1;
        }
        return 0;
    }

    /**
     * Byte 4 gives the tag type. The RSSI sits at 8 + dataLen. The counters are read from 2 bytes
     * at dataLen+9 and 3 bytes at dataLen+13 to dataLen+15; bytes dataLen+11 and dataLen+12 are
     * not read. The EPC (epcId) is taken from pendingEpc, so call this before clearing it; the
     * data part given as epc goes to memId.
     */
    public final ReadTag2 buildTagInfo(byte[] frame, int dataLen, String epc, boolean hasTimestamp) {
        ReadTag2 tag = new ReadTag2();
        tag.tagType = frame[4] & 0xFF;
        tag.epcId = pendingEpc;
        tag.memId = epc;
        tag.crc = null;
        tag.rssi = frame[dataLen + 8] & 0xFF;
        if (hasTimestamp) {
            // Example: dataLen 12 puts the RSSI at 20, readCount at 21 to 22 and totalRead at 25
            // to 27.
            int seqVal = (frame[dataLen + 9] & 0xFF) * 256 + (frame[dataLen + 10] & 0xFF);
            int timeVal = ((frame[dataLen + 13] & 0xFF) << 16) + ((frame[dataLen + 14] & 0xFF) << 8)
                    + (frame[dataLen + 15] & 0xFF);
            tag.readCount = seqVal;
            tag.totalRead = timeVal;
        } else {
            tag.readCount = 0;
            tag.totalRead = 0;
        }
        return tag;
    }

    /**
     * Same request as inventoryTagsByMaskPipe, but tags are posted to the listener and no automatic
     * stop is sent. stopSent is not cleared here.
     */
    public int inventoryTagsByMask(byte btAddr, byte btQValue, byte btSession, byte btMaskMem, byte[] btMaskAddr,
                               byte btMaskLen, byte[] btMaskData, byte btMem, byte[] btWordAddr,
                               byte btWordCount, byte[] btPassword, byte btTarget, byte btAntenna,
                               byte btScanTime, List<ReadTag2> tagList, int[] tagCount) {
        byte[] frame;
        if (btMaskLen == 0) {
            frame = new byte[18];
            frame[0] = 17;
            frame[1] = btAddr;
            frame[2] = 25;
            frame[3] = btQValue;
            frame[4] = btSession;
            frame[5] = btMem;
            frame[6] = btWordAddr[0];
            frame[7] = btWordAddr[1];
            frame[8] = btWordCount;
            frame[9] = btPassword[0];
            frame[10] = btPassword[1];
            frame[11] = btPassword[2];
            frame[12] = btPassword[3];
            frame[13] = btTarget;
            frame[14] = btAntenna;
            frame[15] = btScanTime;
        } else {
            int maskBytes = ((btMaskLen & 0xFF) + 7) / 8;
            frame = new byte[maskBytes + 22];
            frame[0] = (byte) (maskBytes + 21);
            frame[1] = btAddr;
            frame[2] = 25;
            frame[3] = btQValue;
            frame[4] = btSession;
            frame[5] = btMaskMem;
            frame[6] = btMaskAddr[0];
            frame[7] = btMaskAddr[1];
            frame[8] = btMaskLen;
            if (maskBytes > 0) {
                System.arraycopy(btMaskData, 0, frame, 9, maskBytes);
            }
            frame[maskBytes + 9] = btMem;
            frame[maskBytes + 10] = btWordAddr[0];
            frame[maskBytes + 11] = btWordAddr[1];
            frame[maskBytes + 12] = btWordCount;
            frame[maskBytes + 13] = btPassword[0];
            frame[maskBytes + 14] = btPassword[1];
            frame[maskBytes + 15] = btPassword[2];
            frame[maskBytes + 16] = btPassword[3];
            frame[maskBytes + 17] = btTarget;
            frame[maskBytes + 18] = btAntenna;
            frame[maskBytes + 19] = btScanTime;
        }
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        // Only pendingEpc is reset; stopSent keeps whatever an earlier pipe or filtered inventory
        // left, but with notifyListener true parseMixFrame never reads it.
        pendingEpc = "";
        return collectMixInventory(btAddr, 25, (btScanTime & 255) * 100, tagList, tagCount, true);
    }

    /**
     * Same frame scanning, 5 ms sleep and fixed timeoutMs * 2 + 2000 ms deadline as
     * collectMixInventory, with frames assembled by parseMultiAreaFrame against the requested
     * areas.
     */
    public final int collectMultiAreaInventory(byte btAddr, int cmd, int timeoutMs, List<ReadTag2> tagList,
                                               int[] tagCount, boolean notifyListener, List<TagEntry> areas,
                                               boolean stopAfterFirst) {
        tagCount[0] = 0;
        byte[] buf = new byte[2000];
        long start = System.currentTimeMillis();
        int bufLen = 0;
        try {
            do {
                byte[] frame = link.readFrame();
                if (frame != null) {
                    logReceived(frame);
                    int length = frame.length;
                    if (length != 0) {
                        byte[] combined = concatBuffer(buf, bufLen, frame, length);
                        int offset = 0;
                        while (combined.length - offset > 5) {
                            if ((combined[offset] & 0xFF) >= 5 && (combined[offset + 2] & 0xFF) == cmd) {
                                int frameLength = combined[offset] & 0xFF;
                                if (combined.length < offset + frameLength + 1) {
                                    break;
                                }
                                frameLength++;
                                byte[] candidate = new byte[frameLength];
                                System.arraycopy(combined, offset, candidate, 0, frameLength);
                                if (isValidFrame(candidate, frameLength)) {
                                    offset += (candidate[0] & 0xFF) + 1;
                                    // A status of 0 or above ends the collection; -1 keeps it
                                    // reading.
                                    int status = parseMultiAreaFrame(candidate, btAddr, tagList, tagCount,
                                            notifyListener, areas, stopAfterFirst);
                                    if (status >= 0) {
                                        return status;
                                    }
                                    continue;
                                }
                            }
                            offset++;
                        }
                        bufLen = keepRemainder(combined, offset, buf);
                    }
                } else {
                    SystemClock.sleep(5L);
                }
            } while (System.currentTimeMillis() - start < timeoutMs * 2 + 2000);
        } catch (Exception ex) {
            Log.e("BaseReader", "Ext_GetInventoryMixData failed: " + ex.getMessage(), ex);
        }
        return 48;
    }

    // Part 0 of a tag carries the EPC; parts 1 and 2 carry the data of the requested areas.
    public final int parseMultiAreaFrame(byte[] frame, byte btAddr, List<ReadTag2> tagList, int[] tagCount,
                                         boolean notifyListener, List<TagEntry> areas, boolean stopAfterFirst) {
        int status = frame[3] & 0xFF;
        if (status != 1 && status != 2 && status != 3 && status != 4) {
            return status;
        }
        if ((frame[5] & 0xFF) > 0) {
            // The low 4 bits of the header are the sequence and the top 2 bits the part index, and
            // bits 4 and 5 are ignored. Example: 0x43 is part 1 of sequence 3.
            int header = frame[6] & 0xFF;
            // Uses all 8 bits for the data length, unlike parseMixFrame's 6-bit field, and there
            // is no counter block.
            int dataLen = frame[7] & 0xFF;
            byte[] data = new byte[dataLen];
            System.arraycopy(frame, 8, data, 0, dataLen);
            int sequence = header & 0xF;
            // >> binds tighter than &, so this reads as (header >> 6) & 3.
            int partIndex = 3 & header >> 6;
            // Part 0 always opens a new assembly and discards any unfinished one; its type comes
            // from byte 4 and its RSSI from the byte after the data.
            if (partIndex == 0) {
                if (dataLen > 0) {
                    pendingEpc = bytesToText(data, 0, dataLen);
                } else {
                    pendingEpc = "";
                }
                multiPart = new TagAssembly();
                multiPart.prefix = pendingEpc;
                multiPart.sequence = sequence;
                multiPart.tagType = frame[4] & 0xFF;
                multiPart.rssi = frame[8 + dataLen] & 0xFF;
                multiPart.partCount = 0;
            } else if (multiPart != null && sequence == multiPart.sequence) {
                int slot = partIndex - 1;
                // Only slots 0 and 1 are filled, and only when the request named that many areas.
                // A part outside that range is ignored but keeps the assembly open.
                if (areas != null && slot >= 0 && slot < areas.size() && slot < 2) {
                    String text = bytesToText(data, 0, dataLen);
                    multiPart.parts[slot] = text;
                    multiPart.partCount++;
                    // Completion counts accepted parts, not distinct slots. Example: with 2 areas,
                    // parts 1 then 2 complete the tag, and so would part 1 sent twice.
                    if (multiPart.partCount >= areas.size()) {
                        tagCount[0]++;
                        ReadTag2 tag = new ReadTag2();
                        tag.tagType = multiPart.tagType;
                        tag.epcId = multiPart.prefix;
                        tag.rssi = multiPart.rssi;
                        tag.memId = "";
                        tag.extData = "";
                        // Area 1 data becomes memId and area 2 data becomes extData; either stays
                        // empty when its part never arrived.
                        if (multiPart.partCount >= 1 && multiPart.parts[0] != null) {
                            tag.memId = multiPart.parts[0];
                        }
                        if (multiPart.partCount >= 2 && multiPart.parts[1] != null) {
                            tag.extData = multiPart.parts[1];
                        }
                        tag.crc = null;
                        if (listener != null && notifyListener) {
                            // With stopAfterFirst, only tags completed before the stop went out
                            // are posted; without it, every completed tag is posted.
                            if (stopAfterFirst && !stopSent) {
                                ((RfidReaderManager.TagReceiver) listener).postMsg(tag);
                            } else if (!stopAfterFirst) {
                                ((RfidReaderManager.TagReceiver) listener).postMsg(tag);
                            }
                        }
                        // Sends the stop once, right after the first completed tag, for
                        // stopAfterFirst.
                        if (stopAfterFirst && !stopSent) {
                            sendStop(btAddr);
                            stopSent = true;
                        }
                        if (tagList != null) {
                            // With no posting, a list caller also gets a single stop after the
                            // first tag. Tags completed after a stop are still added to tagList.
                            if (!notifyListener && !stopSent) {
                                sendStop(btAddr);
                                stopSent = true;
                            }
                            tagList.add(tag);
                        }
                        // Closes the assembly so the next part 0 starts a fresh tag.
                        multiPart = null;
                        pendingEpc = "";
                    }
                }
            } else {
                multiPart = null;
                pendingEpc = "";
            }
        }
        if (status != 1 && status != 2) {
            return -1;
        }
        return 0;
    }

    public int inventoryWithFilter(byte btAddr, byte btQValue, byte btSession, byte btMaskMem, byte[] btMaskAddr,
                                  byte btMaskLen, byte[] btMaskData, List<TagEntry> areas, byte[] btPassword,
                                  byte btTarget, byte btAntenna, byte btScanTime, List<ReadTag2> tagList,
                                  int[] tagCount, boolean stopAfterFirst) {
        // Only one or two areas are accepted; null, empty or larger lists return 255 without
        // sending anything.
        if (areas != null && areas.size() != 0 && areas.size() <= 2) {
            int size = areas.size();
            // Each area takes 4 bytes: type, a big-endian word address from value, and length.
            // Example: two areas give a 23-byte frame with frame[0] 22, areas at 6 to 13, the
            // password at 14 to 17 and the scan time at 20.
            int areaBytes = size * 4;
            byte[] frame;
            if (btMaskLen == 0) {
                frame = new byte[areaBytes + 15];
                frame[0] = (byte) (areaBytes + 14);
                frame[1] = btAddr;
                frame[2] = 32;
                frame[3] = btQValue;
                frame[4] = btSession;
                frame[5] = (byte) size;
                for (int i = 0; i < size; i++) {
                    TagEntry area = areas.get(i);
                    int pos = i * 4 + 6;
                    frame[pos] = area.type;
                    int wordAddress = area.value;
                    frame[pos + 1] = (byte) (wordAddress >> 8);
                    frame[pos + 2] = (byte) (wordAddress & 0xFF);
                    frame[pos + 3] = area.length;
                }
                int tail = areaBytes + 6;
                frame[tail] = btPassword[0];
                frame[tail + 1] = btPassword[1];
                frame[tail + 2] = btPassword[2];
                frame[tail + 3] = btPassword[3];
                frame[tail + 4] = btTarget;
                frame[tail + 5] = btAntenna;
                frame[tail + 6] = btScanTime;
            } else {
                // A mask adds 4 header bytes and the rounded-up mask between the areas and the
                // password. Example: 16 bits add 6 bytes, so two areas give 29 bytes.
                int maskBytes = ((btMaskLen & 0xFF) + 7) / 8;
                frame = new byte[areaBytes + 19 + maskBytes];
                frame[0] = (byte) (areaBytes + 18 + maskBytes);
                frame[1] = btAddr;
                frame[2] = 32;
                frame[3] = btQValue;
                frame[4] = btSession;
                frame[5] = (byte) size;
                for (int i = 0; i < size; i++) {
                    TagEntry area = areas.get(i);
                    int pos = i * 4 + 6;
                    frame[pos] = area.type;
                    int wordAddress = area.value;
                    frame[pos + 1] = (byte) (wordAddress >> 8);
                    frame[pos + 2] = (byte) (wordAddress & 0xFF);
                    frame[pos + 3] = area.length;
                }
                int maskPos = areaBytes + 6;
                frame[maskPos] = btMaskMem;
                frame[maskPos + 1] = btMaskAddr[0];
                frame[maskPos + 2] = btMaskAddr[1];
                frame[maskPos + 3] = btMaskLen;
                if (maskBytes > 0) {
                    System.arraycopy(btMaskData, 0, frame, maskPos + 4, maskBytes);
                }
                int tail = maskPos + 4 + maskBytes;
                frame[tail] = btPassword[0];
                frame[tail + 1] = btPassword[1];
                frame[tail + 2] = btPassword[2];
                frame[tail + 3] = btPassword[3];
                frame[tail + 4] = btTarget;
                frame[tail + 5] = btAntenna;
                frame[tail + 6] = btScanTime;
            }
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            // Both are reset so that neither an EPC nor a sent stop from an earlier inventory
            // carries into this one.
            pendingEpc = "";
            stopSent = false;
            // Posting is always on here. Whether a stop is sent after the first tag depends only
            // on stopAfterFirst.
            return collectMultiAreaInventory(btAddr, 32, (btScanTime & 0xFF) * 100, tagList, tagCount, true,
                    areas, stopAfterFirst);
        }
        return 255;
    }

    /**
     * Same offsets as buildTagInfo: readCount from dataLen + 9 to 10 and totalRead from dataLen +
     * 13 to 15. Returns {readCount, totalRead}, or two zeros when the counter block is absent.
     */
    public final int[] parseReadStats(byte[] frame, int dataLen, boolean hasStats) {
        int[] stats = new int[2];
        if (hasStats) {
            int seqVal = ((frame[dataLen + 9] & 0xFF) << 8) + (frame[dataLen + 10] & 0xFF);
            int timeVal = ((frame[dataLen + 13] & 0xFF) << 16) + ((frame[dataLen + 14] & 0xFF) << 8)
                    + (frame[dataLen + 15] & 0xFF);
            stats[0] = seqVal;
            stats[1] = timeVal;
        } else {
            stats[0] = 0;
            stats[1] = 0;
        }
        return stats;
    }

    /**
     * Unlike the other parse paths, it posts to the listener whenever one is set, with no flag to
     * turn posting off. tagCount counts individual tags here, and a null epc becomes an empty
     * memId.
     */
    public final void reportTag(byte[] frame, String prefix, String epc, int dataLen, boolean hasStats,
                                List<ReadTag2> tagList, int[] tagCount) {
        ReadTag2 tag = new ReadTag2();
        tag.tagType = frame[4] & 0xFF;
        tag.epcId = prefix;
        tag.memId = epc == null ? "" : epc;
        tag.crc = null;
        tag.rssi = frame[dataLen + 8] & 0xFF;
        int[] stats = parseReadStats(frame, dataLen, hasStats);
        tag.readCount = stats[0];
        tag.totalRead = stats[1];
        ReaderMarker receiver = listener;
        if (receiver != null) {
            ((RfidReaderManager.TagReceiver) receiver).postMsg(tag);
        }
        if (tagList != null) {
            tagList.add(tag);
        }
        tagCount[0]++;
    }

    // ledMode 1 reports each EPC frame directly; ledMode 0 pairs an EPC frame with the following data frame.
    public final void handleLedFrame(byte[] frame, byte ledMode, List<ReadTag2> tagList, int[] tagCount) {
        // Same part layout as parseMixFrame: sequence at 6, header at 7 with a 6-bit length and
        // the 0x40 counter flag, and data from 8.
        int sequence = frame[6] & 0xFF;
        int header = frame[7] & 0xFF;
        int dataLen = header & 0x3F;
        boolean hasStats;
        if ((header & 0x40) > 0) {
            hasStats = true;
        } else {
            hasStats = false;
        }
        byte[] data = new byte[dataLen];
        System.arraycopy(frame, 8, data, 0, dataLen);
        String empty = "";
        // In ledMode 1 an EPC part is reported at once, with the EPC as epcId and an empty memId.
        // Any other mode stores it until its data part arrives.
        if (sequence < 128) {
            if (ledMode == 1) {
                reportTag(frame, dataLen > 0 ? bytesToText(data, 0, dataLen) : "", "", dataLen, hasStats, tagList, tagCount);
                pendingEpc = "";
            } else {
                pendingEpc = dataLen > 0 ? bytesToText(data, 0, dataLen) : empty;
            }
        } else if (ledMode == 0) {
            String epc = dataLen > 0 ? bytesToText(data, 0, dataLen) : "";
            reportTag(frame, pendingEpc, epc, dataLen, hasStats, tagList, tagCount);
            pendingEpc = "";
        }
    }

    /**
     * Handles statuses inline: statuses 1 and 2 return 0, 3 and 4 keep reading, and any other
     * status, 0 included, is returned. The 2000 ms window restarts on each valid frame rather than
     * on each chunk, so stray bytes do not extend it.
     */
    public final int collectLedInventory(int cmd, List<ReadTag2> tagList, int[] tagCount, byte ledMode) {
        tagCount[0] = 0;
        byte[] buf = new byte[2000];
        long start = System.currentTimeMillis();
        int bufLen = 0;
        try {
            do {
                byte[] frame = link.readFrame();
                if (frame != null) {
                    logReceived(frame);
                    int length = frame.length;
                    if (length != 0) {
                        byte[] combined = concatBuffer(buf, bufLen, frame, length);
                        int offset = 0;
                        while (combined.length - offset > 5) {
                            if ((combined[offset] & 0xFF) >= 5 && (combined[offset + 2] & 0xFF) == cmd) {
                                int frameLength = combined[offset] & 0xFF;
                                if (combined.length < offset + frameLength + 1) {
                                    break;
                                }
                                frameLength++;
                                byte[] candidate = new byte[frameLength];
                                System.arraycopy(combined, offset, candidate, 0, frameLength);
                                if (isValidFrame(candidate, frameLength)) {
                                    start = System.currentTimeMillis();
                                    offset += (candidate[0] & 0xFF) + 1;
                                    int status = candidate[3] & 0xFF;
                                    if (isInventoryStatus(status)) {
                                        // Byte 5 must be non-zero for the frame to carry a part;
                                        // frames without one still count for the status check.
                                        if ((candidate[5] & 0xFF) > 0) {
                                            handleLedFrame(candidate, ledMode, tagList, tagCount);
                                        }
                                        if (isInventoryDone(status)) {
                                            return 0;
                                        }
                                        continue;
                                    }
                                    return status;
                                }
                            }
                            offset++;
                        }
                        bufLen = keepRemainder(combined, offset, buf);
                    }
                } else {
                    SystemClock.sleep(5L);
                }
            } while (System.currentTimeMillis() - start < 2000L);
        } catch (Exception ex) {
            Log.e("BaseReader", "GetInventoryMixData_led failed: " + ex.getMessage(), ex);
        }
        return 48;
    }

    public int inventoryEpcMask(byte btAddr, byte btQValue, byte btSession, byte btMaskMem, byte[] btMaskAddr,
                                  byte btMaskLen, byte[] btMaskData, byte btMem, byte[] btWordAddr,
                                  byte btWordCount, byte[] btPassword, byte btTarget, byte btAntenna,
                                  byte btScanTime, List<ReadTag2> tagList, int[] tagCount, byte ledMode) {
        // Builds the same command-25 frame as inventoryTagsByMask, but resets neither pendingEpc
        // nor stopSent before collecting.
        byte[] frame;
        if (btMaskLen == 0) {
            frame = new byte[18];
            frame[0] = 17;
            frame[1] = btAddr;
            frame[2] = 25;
            frame[3] = btQValue;
            frame[4] = btSession;
            frame[5] = btMem;
            frame[6] = btWordAddr[0];
            frame[7] = btWordAddr[1];
            frame[8] = btWordCount;
            frame[9] = btPassword[0];
            frame[10] = btPassword[1];
            frame[11] = btPassword[2];
            frame[12] = btPassword[3];
            frame[13] = btTarget;
            frame[14] = btAntenna;
            frame[15] = btScanTime;
        } else {
            int maskBytes = ((btMaskLen & 0xFF) + 7) / 8;
            frame = new byte[maskBytes + 22];
            frame[0] = (byte) (maskBytes + 21);
            frame[1] = btAddr;
            frame[2] = 25;
            frame[3] = btQValue;
            frame[4] = btSession;
            frame[5] = btMaskMem;
            frame[6] = btMaskAddr[0];
            frame[7] = btMaskAddr[1];
            frame[8] = btMaskLen;
            if (maskBytes > 0) {
                System.arraycopy(btMaskData, 0, frame, 9, maskBytes);
            }
            frame[maskBytes + 9] = btMem;
            frame[maskBytes + 10] = btWordAddr[0];
            frame[maskBytes + 11] = btWordAddr[1];
            frame[maskBytes + 12] = btWordCount;
            frame[maskBytes + 13] = btPassword[0];
            frame[maskBytes + 14] = btPassword[1];
            frame[maskBytes + 15] = btPassword[2];
            frame[maskBytes + 16] = btPassword[3];
            frame[maskBytes + 17] = btTarget;
            frame[maskBytes + 18] = btAntenna;
            frame[maskBytes + 19] = btScanTime;
        }
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        // ledMode decides whether EPC parts are reported alone or paired with their data parts,
        // and the scan time sets no deadline.
        return collectLedInventory(25, tagList, tagCount, ledMode);
    }

    public int setAntennaSwitch(byte btAddr, int regionFlags, int startIndex, int endIndex) {
        byte[] frame = new byte[7];
        frame[0] = (byte) 0x06;
        frame[1] = btAddr;
        frame[2] = (byte) 0x22;
        // Packs bits 3 and 2 of regionFlags above a 6-bit start index and bits 1 and 0 above a
        // 6-bit end index. Example: flags 0xF, start 5 and end 10 give 0xC5 and 0xCA.
        frame[3] = (byte) (((regionFlags & 0xC) << 4) | (startIndex & 0x3F));
        frame[4] = (byte) (((regionFlags & 3) << 6) | (endIndex & 0x3F));
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 0x22, 500) == 0) {
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int setSerialParams(byte btAddr, int selectMode, int memBank, int startBit, int dataLen) {
        // Same command 0x22 as setAntennaSwitch, but with four plain parameter bytes in a 9-byte
        // frame with frame[0] 8.
        byte[] frame = new byte[9];
        frame[0] = (byte) 0x08;
        frame[1] = btAddr;
        frame[2] = (byte) 0x22;
        frame[3] = (byte) selectMode;
        frame[4] = (byte) memBank;
        frame[5] = (byte) startBit;
        frame[6] = (byte) dataLen;
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 0x22, 500) == 0) {
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int sendSimpleCommand(byte btAddr, byte btRegion) {
        // Command 0x30 with one byte, waiting up to 1000 ms for its status.
        byte[] frame = new byte[6];
        frame[0] = 0x05;
        frame[1] = btAddr;
        frame[2] = (byte) 0x30;
        frame[3] = btRegion;
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 0x30, 1000) == 0) {
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int readSerial(byte btAddr, byte[] btTagId) {
        byte[] frame = new byte[5];
        frame[0] = 0x04;
        frame[1] = btAddr;
        frame[2] = (byte) 0x4C;
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        // Status 0 copies 4 bytes from reply byte 4 into btTagId, which needs at least 4 elements.
        if (receiveFrame(rxBuffer, frameLen, 0x4C, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                System.arraycopy(rxBuffer, 4, btTagId, 0, 4);
            }
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int readTagMemory(byte btAddr, byte btEpcLen, byte[] btEpc, byte btMem, byte btWordPtr,
                           byte btWordCount, byte[] btPassword, byte btMaskMem, byte[] btMaskAddr,
                           byte btMaskLen, byte[] btMaskData, byte[] btData, byte[] btErrorCode) {
        int epcLen = btEpcLen & 0xFF;
        byte result;
        // Under 16 words selects the tag by its EPC inline. Example: 6 words give a 25-byte frame
        // with frame[0] 24, the EPC at 4 to 15, the bank at 16, the pointer 17, the count 18 and
        // the password 19 to 22.
        if (epcLen < 16) {
            int epcBytes = btEpcLen * 2;
            byte[] frame = new byte[epcBytes + 13];
            frame[0] = (byte) (epcBytes + 12);
            frame[1] = btAddr;
            frame[2] = (byte) 0x02;
            frame[3] = btEpcLen;
            if (epcLen > 0) {
                System.arraycopy(btEpc, 0, frame, 4, epcBytes);
            }
            frame[epcBytes + 4] = btMem;
            frame[epcBytes + 5] = btWordPtr;
            frame[epcBytes + 6] = btWordCount;
            System.arraycopy(btPassword, 0, frame, epcBytes + 7, 4);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 2, 3000) != 0) {
                return 0x30;
            }
            if (rxBuffer[3] == 0) {
                btErrorCode[0] = 0;
                // Copies btWordCount * 2 bytes from reply byte 4, so btData must hold at least
                // that many.
                System.arraycopy(rxBuffer, 4, btData, 0, btWordCount * 2);
            } else if ((rxBuffer[3] & 0xFF) == 252) {
                btErrorCode[0] = rxBuffer[4];
            }
            result = rxBuffer[3];
        } else {
            // 255 selects by mask instead; any other length from 16 to 254 returns 0xFF without
            // sending.
            if (epcLen != 255) {
                return 0xFF;
            }
            if (btMaskLen == 0) {
                return 0xFF;
            }
            int maskBits = btMaskLen & 0xFF;
            int maskBytes;
            // Rounds bits up to bytes. Example: 20 bits give 3 bytes, a 20-byte frame with
            // frame[0] 19 and the mask at 15 to 17.
            if (maskBits % 8 == 0) {
                maskBytes = maskBits / 8;
            } else {
                maskBytes = maskBits / 8 + 1;
            }
            byte[] frame = new byte[maskBytes + 17];
            frame[0] = (byte) (maskBytes + 16);
            frame[1] = btAddr;
            frame[2] = (byte) 0x02;
            frame[3] = btEpcLen;
            frame[4] = btMem;
            frame[5] = btWordPtr;
            frame[6] = btWordCount;
            System.arraycopy(btPassword, 0, frame, 7, 4);
            frame[11] = btMaskMem;
            frame[12] = btMaskAddr[0];
            frame[13] = btMaskAddr[1];
            frame[14] = btMaskLen;
            System.arraycopy(btMaskData, 0, frame, 15, maskBytes);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 2, 3000) != 0) {
                return 0x30;
            }
            if (rxBuffer[3] == 0) {
                btErrorCode[0] = 0;
                System.arraycopy(rxBuffer, 4, btData, 0, btWordCount * 2);
            } else if ((rxBuffer[3] & 0xFF) == 252) {
                btErrorCode[0] = rxBuffer[4];
            }
            result = rxBuffer[3];
        }
        // result holds the signed status byte, and masking returns it as 0 to 255.
        return result & 0xFF;
    }

    /**
     * Uses the same selection rule as readTagMemory: below 16 words addresses by EPC, 255 by mask
     * (the mask bit count is btPsdArry), and anything else returns 0xFF. The word address is sent
     * as 2 bytes here.
     */
    public int writeTagMemory(byte btAddr, byte btLockBitNum, byte[] btBlockData, byte btMem,
                            byte[] btWordAdd, byte btWordCount, byte[] btPsd,
                            byte btPtr, byte[] btPtrData, byte btPsdArry,
                            byte[] btPsdMem, byte[] btData, byte[] btErrorCode) {
        int epcLen = btLockBitNum & 0xFF;
        if (epcLen < 0x10) {
            // Example: 6 words give a 26-byte frame with frame[0] 25, the EPC at 4 to 15, the bank
            // at 16, the word address at 17 to 18, the count 19 and the password 20 to 23.
            int epcBytes = btLockBitNum * 2;
            byte[] frame = new byte[epcBytes + 14];
            frame[0] = (byte) (epcBytes + 13);
            frame[1] = btAddr;
            frame[2] = (byte) 0x15;
            frame[3] = btLockBitNum;
            if (epcLen > 0) {
                System.arraycopy(btBlockData, 0, frame, 4, epcBytes);
            }
            int offset = epcBytes + 4;
            frame[offset] = btMem;
            frame[offset + 1] = btWordAdd[0];
            frame[offset + 2] = btWordAdd[1];
            frame[offset + 3] = btWordCount;
            System.arraycopy(btPsd, 0, frame, offset + 4, 4);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 0x15, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                    // On status 0, reply data of btWordCount * 2 bytes is copied from byte 4 into
                    // btData, as in readTagMemory.
                    System.arraycopy(rxBuffer, 4, btData, 0, btWordCount * 2);
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    btErrorCode[0] = rxBuffer[4];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 0x30;
        }
        if (epcLen == 0xFF) {
            if (btPsdArry == 0) {
                return 0xFF;
            }
            int maskBits = btPsdArry & 0xFF;
            int maskBytes;
            if (maskBits % 8 == 0) {
                maskBytes = maskBits / 8;
            } else {
                maskBytes = maskBits / 8 + 1;
            }
            // Mask layout: bank, 2-byte word address and count from byte 4, the password at 8 to
            // 11, the mask header at 12 to 15 and the mask from 16.
            byte[] frame = new byte[maskBytes + 18];
            frame[0] = (byte) (maskBytes + 17);
            frame[1] = btAddr;
            frame[2] = (byte) 0x15;
            frame[3] = btLockBitNum;
            frame[4] = btMem;
            frame[5] = btWordAdd[0];
            frame[6] = btWordAdd[1];
            frame[7] = btWordCount;
            System.arraycopy(btPsd, 0, frame, 8, 4);
            frame[12] = btPtr;
            frame[13] = btPtrData[0];
            frame[14] = btPtrData[1];
            frame[15] = btPsdArry;
            System.arraycopy(btPsdMem, 0, frame, 16, maskBytes);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 0x15, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                    System.arraycopy(rxBuffer, 4, btData, 0, btWordCount * 2);
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    btErrorCode[0] = rxBuffer[4];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 0x30;
        }
        return 0xFF;
    }

    public int writeTagData(byte btAddr, byte btWordCount, byte btEpcLen, byte[] btEpc, byte btMem,
                             byte btWordPtr, byte[] btWriteData, byte[] btPassword, byte btMaskMem,
                             byte[] btMaskAddr, byte btMaskLen, byte[] btMaskData, byte[] btErrorCode) {
        int epcLen = btEpcLen & 0xFF;
        if (epcLen < 16) {
            // The word count is at byte 3 and the EPC length at 4, with the EPC from byte 5.
            // Example: 6 EPC words and 2 data words give a 29-byte frame with the bank at 17, the
            // pointer 18, the data 19 to 22 and the password 23 to 26.
            int totalBytes = (btEpcLen + btWordCount) * 2;
            byte[] frame = new byte[totalBytes + 13];
            frame[0] = (byte) (totalBytes + 12);
            frame[1] = btAddr;
            frame[2] = 3;
            frame[3] = btWordCount;
            frame[4] = btEpcLen;
            if (epcLen > 0) {
                System.arraycopy(btEpc, 0, frame, 5, btEpcLen * 2);
            }
            int epcBytes = btEpcLen * 2;
            frame[epcBytes + 5] = btMem;
            frame[epcBytes + 6] = btWordPtr;
            int dataBytes = btWordCount * 2;
            System.arraycopy(btWriteData, 0, frame, epcBytes + 7, dataBytes);
            System.arraycopy(btPassword, 0, frame, epcBytes + dataBytes + 7, 4);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            // Only the status and the error byte come back; nothing is copied out on success.
            if (receiveFrame(rxBuffer, frameLen, 3, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    btErrorCode[0] = rxBuffer[4];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 0x30;
        }
        if (epcLen == 255) {
            if (btMaskLen == 0) {
                return 0xFF;
            }
            int maskBits = btMaskLen & 0xFF;
            int maskBytes;
            if (maskBits % 8 == 0) {
                maskBytes = maskBits / 8;
            } else {
                maskBytes = maskBits / 8 + 1;
            }
            int dataBytes = btWordCount * 2;
            // Mask layout: data from 7, then the password, the mask header and the mask. Example:
            // 2 words and 16 mask bits give a 23-byte frame, with the mask bank at 15 and the mask
            // at 19 to 20.
            byte[] frame = new byte[dataBytes + 17 + maskBytes];
            frame[0] = (byte) (dataBytes + 16 + maskBytes);
            frame[1] = btAddr;
            frame[2] = 3;
            frame[3] = btWordCount;
            frame[4] = btEpcLen;
            frame[5] = btMem;
            frame[6] = btWordPtr;
            System.arraycopy(btWriteData, 0, frame, 7, dataBytes);
            System.arraycopy(btPassword, 0, frame, dataBytes + 7, 4);
            frame[dataBytes + 11] = btMaskMem;
            frame[dataBytes + 12] = btMaskAddr[0];
            frame[dataBytes + 13] = btMaskAddr[1];
            frame[dataBytes + 14] = btMaskLen;
            System.arraycopy(btMaskData, 0, frame, dataBytes + 15, maskBytes);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 3, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    btErrorCode[0] = rxBuffer[4];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 0x30;
        }
        return 0xFF;
    }

    /**
     * Same as writeTagData but uses command 22 and a 2-byte word address, so each layout is one
     * byte longer.
     */
    public int writeBlockWords(byte btAddr, byte btWordCount, byte btEpcLen, byte[] btEpc, byte btMem,
                             byte[] btWordAddr, byte[] btWriteData, byte[] btPassword, byte btMaskMem,
                             byte[] btMaskAddr, byte btMaskLen, byte[] btMaskData, byte[] btErrorCode) {
        int epcLen = btEpcLen & 0xFF;
        if (epcLen < 16) {
            // Example: 6 EPC words and 2 data words give a 30-byte frame with frame[0] 29, the
            // bank at 17, the address at 18 to 19, the data 20 to 23 and the password 24 to 27.
            int totalBytes = (btEpcLen + btWordCount) * 2;
            byte[] frame = new byte[totalBytes + 14];
            frame[0] = (byte) (totalBytes + 13);
            frame[1] = btAddr;
            frame[2] = 22;
            frame[3] = btWordCount;
            frame[4] = btEpcLen;
            if (btEpcLen > 0) {
                System.arraycopy(btEpc, 0, frame, 5, btEpcLen * 2);
            }
            int epcBytes = btEpcLen * 2;
            frame[epcBytes + 5] = btMem;
            frame[epcBytes + 6] = btWordAddr[0];
            frame[epcBytes + 7] = btWordAddr[1];
            int dataBytes = btWordCount * 2;
            System.arraycopy(btWriteData, 0, frame, epcBytes + 8, dataBytes);
            System.arraycopy(btPassword, 0, frame, epcBytes + dataBytes + 8, 4);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 22, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    btErrorCode[0] = rxBuffer[4];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 0x30;
        }
        if (epcLen == 255) {
            if (btMaskLen == 0) {
                return 0xFF;
            }
            int maskBits = btMaskLen & 0xFF;
            int maskBytes;
            if (maskBits % 8 == 0) {
                maskBytes = maskBits / 8;
            } else {
                maskBytes = maskBits / 8 + 1;
            }
            int dataBytes = btWordCount * 2;
            // Example: 2 words and 16 mask bits give a 24-byte frame with the data at 8 to 11, the
            // password at 12 to 15, the mask header at 16 to 19 and the mask at 20 to 21.
            byte[] frame = new byte[dataBytes + 18 + maskBytes];
            frame[0] = (byte) (dataBytes + 17 + maskBytes);
            frame[1] = btAddr;
            frame[2] = 22;
            frame[3] = btWordCount;
            frame[4] = btEpcLen;
            frame[5] = btMem;
            frame[6] = btWordAddr[0];
            frame[7] = btWordAddr[1];
            System.arraycopy(btWriteData, 0, frame, 8, dataBytes);
            System.arraycopy(btPassword, 0, frame, dataBytes + 8, 4);
            frame[dataBytes + 12] = btMaskMem;
            frame[dataBytes + 13] = btMaskAddr[0];
            frame[dataBytes + 14] = btMaskAddr[1];
            frame[dataBytes + 15] = btMaskLen;
            System.arraycopy(btMaskData, 0, frame, dataBytes + 16, maskBytes);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 22, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    btErrorCode[0] = rxBuffer[4];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 0x30;
        }
        return 0xFF;
    }

    public int lockTag(byte btAddr, byte btBank, byte[] btBankData, byte btOption, byte btCount,
                             byte[] btPassword, byte[] btErrorCode) {
        // btBank is used as the EPC word count: it sets both the frame size and the copy length.
        // Example: 6 gives a 24-byte frame with the EPC at 4 to 15, the option at 16, the count 17
        // and the password 18 to 21.
        int epcBytes = btBank * 2;
        byte[] frame = new byte[epcBytes + 12];
        frame[0] = (byte) (epcBytes + 11);
        frame[1] = btAddr;
        frame[2] = (byte) 0x06;
        frame[3] = btBank;
        if (btBank > 0) {
            System.arraycopy(btBankData, 0, frame, 4, epcBytes);
        }
        frame[epcBytes + 4] = btOption;
        frame[epcBytes + 5] = btCount;
        System.arraycopy(btPassword, 0, frame, epcBytes + 6, 4);
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 6, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                btErrorCode[0] = 0;
            } else if ((rxBuffer[3] & 0xFF) == 252) {
                btErrorCode[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int killTag(byte btAddr, byte btBank, byte[] btBankData, byte[] btPassword, byte[] btErrorCode) {
        // Same use of btBank as lockTag. Example: 6 gives a 22-byte frame with the EPC at 4 to 15
        // and the password at 16 to 19, answered as command 5 within 1000 ms.
        int epcBytes = btBank * 2;
        byte[] frame = new byte[epcBytes + 10];
        frame[0] = (byte) (epcBytes + 9);
        frame[1] = btAddr;
        frame[2] = (byte) 0x05;
        frame[3] = btBank;
        if (btBank > 0) {
            System.arraycopy(btBankData, 0, frame, 4, epcBytes);
        }
        System.arraycopy(btPassword, 0, frame, epcBytes + 4, 4);
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 5, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                btErrorCode[0] = 0;
            } else if ((rxBuffer[3] & 0xFF) == 252) {
                btErrorCode[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int killTagSelected(byte btAddr, byte btBank, byte[] btBankData, byte[] btSrcPtr,
                                 byte btOption, byte[] btDestPtr, byte btCount,
                                 byte[] btData, byte[] btDestData) {
        byte[] frame;
        // Byte values 0 to 15 take the EPC layout, where btSrcPtr supplies the 4 bytes after the
        // EPC. 0xFF (the signed -1) takes the mask layout, and anything else returns 0xFF.
        if (btBank >= 0 && btBank < 0x10) {
            int epcBytes = btBank * 2;
            frame = new byte[epcBytes + 10];
            frame[0] = (byte) (epcBytes + 9);
            frame[1] = btAddr;
            frame[2] = (byte) 0x05;
            frame[3] = btBank;
            if (btBank > 0) {
                System.arraycopy(btBankData, 0, frame, 4, epcBytes);
            }
            System.arraycopy(btSrcPtr, 0, frame, epcBytes + 4, 4);
        } else {
            if ((btBank & 0xFF) != 0xFF) {
                return 0xFF;
            }
            // The mask bit count comes from btCount. Example: 32 bits give an 18-byte frame with
            // btSrcPtr at 4 to 7, the option 8, btDestPtr 9 to 10, the count 11 and the mask 12 to
            // 15.
            int maskBytes = ((btCount & 0xFF) + 7) / 8;
            frame = new byte[maskBytes + 14];
            frame[0] = (byte) (maskBytes + 13);
            frame[1] = btAddr;
            frame[2] = (byte) 0x05;
            frame[3] = btBank;
            System.arraycopy(btSrcPtr, 0, frame, 4, 4);
            frame[8] = btOption;
            frame[9] = btDestPtr[0];
            frame[10] = btDestPtr[1];
            frame[11] = btCount;
            if (maskBytes > 0) {
                System.arraycopy(btData, 0, frame, 12, maskBytes);
            }
        }
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 5, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                // The status detail goes to btDestData, which plays the role btErrorCode has in
                // killTag.
                btDestData[0] = 0;
            } else if ((rxBuffer[3] & 0xFF) == 252) {
                btDestData[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    /**
     * Command 6 in two layouts. The EPC layout matches lockTag. The mask layout puts the option at
     * 4, the count at 5, the password at 6 to 9, the mask header at 10 to 13 and the mask from 14,
     * and the status detail goes to btDestData.
     */
    @SuppressLint("SuspiciousIndentation")
    public int lockTagSelected(byte btAddr, byte btBank, byte[] btBankData, byte btOption, byte btCount,
                                 byte[] btPassword, byte btMaskMem, byte[] btMaskAddr, byte btMaskLen,
                                 byte[] btMaskData, byte[] btDestData) {
        byte[] frame;
        // Same selection rule as killTagSelected, with the mask bit count taken from btMaskLen.
        if (btBank >= 0 && btBank < 0x10) {
            int epcBytes = btBank * 2;
            frame = new byte[epcBytes + 12];
            frame[0] = (byte) (epcBytes + 11);
            frame[1] = btAddr;
            frame[2] = (byte) 0x06;
            frame[3] = btBank;
            if (btBank > 0) {
                System.arraycopy(btBankData, 0, frame, 4, epcBytes);
            }
            frame[epcBytes + 4] = btOption;
            frame[epcBytes + 5] = btCount;
            System.arraycopy(btPassword, 0, frame, epcBytes + 6, 4);
        } else {
            if ((btBank & 0xFF) != 0xFF) {
                return 0xFF;
            }
            int maskBytes = ((btMaskLen & 0xFF) + 7) / 8;
            frame = new byte[maskBytes + 16];
            frame[0] = (byte) (maskBytes + 15);
            frame[1] = btAddr;
            frame[2] = (byte) 0x06;
            frame[3] = btBank;
            frame[4] = btOption;
            frame[5] = btCount;
            System.arraycopy(btPassword, 0, frame, 6, 4);
            frame[10] = btMaskMem;
            frame[11] = btMaskAddr[0];
            frame[12] = btMaskAddr[1];
            frame[13] = btMaskLen;
            if (maskBytes > 0) {
                System.arraycopy(btMaskData, 0, frame, 14, maskBytes);
            }
        }
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 6, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                btDestData[0] = 0;
            } else if ((rxBuffer[3] & 0xFF) == 252) {
                btDestData[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 0xFF;
        }
        return 0x30;
    }

    public int accessTagByEpc(byte btAddr, byte btCmd, byte[] btData, byte btMem, byte btWordPtr,
                                 byte btWordCount, byte[] btPassword, byte[] btErrorCode) {
        // btCmd is used as the EPC word count, and the layout matches readTagMemory's EPC layout
        // under command 7. Only the status and error byte come back.
        int epcBytes = btCmd * 2;
        byte[] frame = new byte[epcBytes + 13];
        frame[0] = (byte) (epcBytes + 12);
        frame[1] = btAddr;
        frame[2] = 7;
        frame[3] = btCmd;
        if (btCmd > 0) {
            System.arraycopy(btData, 0, frame, 4, epcBytes);
        }
        frame[epcBytes + 4] = btMem;
        frame[epcBytes + 5] = btWordPtr;
        frame[epcBytes + 6] = btWordCount;
        System.arraycopy(btPassword, 0, frame, epcBytes + 7, 4);
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 7, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                btErrorCode[0] = 0;
            } else if ((rxBuffer[3] & 255) == 252) {
                btErrorCode[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int readTagBytes(byte btAddr, byte[] btParams, byte btValue, byte[] btResult) {
        // Command 0x91 (the signed -111) with 4 parameter bytes and a value byte. Status 0 returns
        // one result byte from reply byte 4, within 600 ms.
        byte[] frame = new byte[10];
        frame[0] = 9;
        frame[1] = btAddr;
        frame[2] = -111;
        System.arraycopy(btParams, 0, frame, 3, 4);
        frame[7] = btValue;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 145, 600) == 0) {
            if (rxBuffer[3] == 0) {
                btResult[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int setOutputPower(byte btAddr, byte btParam, int[] value) {
        // Shares command 127 with the temperature requests. value[0] goes out as a big-endian
        // 16-bit number and comes back the same way on status 0. Example: 3000 is sent as 0x0B
        // 0xB8.
        byte[] frame = new byte[8];
        frame[0] = 7;
        frame[1] = btAddr;
        frame[2] = 127;
        frame[3] = btParam;
        frame[4] = (byte) (value[0] >> 8);
        frame[5] = (byte) value[0];
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 127, 500) == 0) {
            if (rxBuffer[3] == 0) {
                value[0] = ((rxBuffer[4] & 255) << 8) + (rxBuffer[5] & 255);
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int readMemoryByEpc(byte btAddr, byte[] btEpc, byte btEpcLen, byte btMem, byte btPointer, byte btCount,
                             byte btMode, byte[] btCommandData, byte[] btPassword, byte btMaskMem,
                             byte[] btMaskAddr, byte btMaskLen, byte[] btMaskData, byte[] btDataLen,
                             byte[] btData, int[] errorCode) {
        // The command data needs at least 6 bytes and the password at least 4; shorter arrays
        // return 255 without sending.
        if (btCommandData.length >= 6 && btPassword.length >= 4) {
            byte[] frame;
            // Mask mode with EPC length 255. Unlike readTagMemory, a zero-bit mask is still sent.
            // Command data sits at 8 to 13, the password at 14 to 17, the mask header at 18 to 21
            // and the mask from 22.
            if ((btEpcLen & 0xFF) == 255) {
                int maskBits = btMaskLen & 0xFF;
                int maskBytes;
                if (maskBits % 8 == 0) {
                    maskBytes = maskBits / 8;
                } else {
                    maskBytes = maskBits / 8 + 1;
                }
                frame = new byte[maskBytes + 24];
                frame[0] = (byte) (maskBytes + 23);
                frame[1] = btAddr;
                frame[2] = -28;
                frame[3] = btEpcLen;
                frame[4] = btMem;
                frame[5] = btPointer;
                frame[6] = btCount;
                frame[7] = btMode;
                System.arraycopy(btCommandData, 0, frame, 8, 6);
                System.arraycopy(btPassword, 0, frame, 14, 4);
                frame[18] = btMaskMem;
                frame[19] = btMaskAddr[0];
                frame[20] = btMaskAddr[1];
                frame[21] = btMaskLen;
                if (maskBytes > 0) {
                    System.arraycopy(btMaskData, 0, frame, 22, maskBytes);
                }
            } else {
                // EPC mode takes 0 to 31 words. Example: 6 words give a 32-byte frame with the
                // bank at 16, the command data at 20 to 25 and the password at 26 to 29.
                if (btEpcLen < 0 || btEpcLen >= 32) {
                    return 255;
                }
                int epcBytes = btEpcLen * 2;
                frame = new byte[epcBytes + 20];
                frame[0] = (byte) (epcBytes + 19);
                frame[1] = btAddr;
                frame[2] = -28;
                frame[3] = btEpcLen;
                if (btEpcLen > 0) {
                    System.arraycopy(btEpc, 0, frame, 4, epcBytes);
                }
                frame[epcBytes + 4] = btMem;
                frame[epcBytes + 5] = btPointer;
                frame[epcBytes + 6] = btCount;
                frame[epcBytes + 7] = btMode;
                System.arraycopy(btCommandData, 0, frame, epcBytes + 8, 6);
                System.arraycopy(btPassword, 0, frame, epcBytes + 14, 4);
            }
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            int result = receiveFrame(rxBuffer, frameLen, 228, 500);
            if (result == 0) {
                // receiveFrame also accepts command-0 frames. For those nothing is filled in and
                // the signed status byte is returned.
                if ((rxBuffer[2] & 0xFF) == 228) {
                    if (rxBuffer[3] == 0) {
                        errorCode[0] = 0;
                        // Data length is the frame length minus the 4 header bytes and 2 check
                        // bytes. Example: a 23-byte reply gives 17 data bytes.
                        btDataLen[0] = (byte) (frameLen[0] - 6);
                        System.arraycopy(rxBuffer, 4, btData, 0, frameLen[0] - 6);
                    } else if ((rxBuffer[3] & 0xFF) == 252) {
                        errorCode[0] = rxBuffer[4];
                    }
                    return rxBuffer[3];
                }
                result = rxBuffer[3];
            }
            return result;
        }
        return 255;
    }

    /**
     * The return value is the signed status byte, as in readMemoryByEpc.
     */
    public int queryTagByEpc(byte btAddr, byte[] btEpc, byte btEpcLen, byte btMode, byte[] btPassword,
                              byte btMaskMem, byte[] btMaskAddr, byte btMaskLen, byte[] btMaskData,
                              int[] errorCode) {
        if (btPassword.length < 4) {
            return 255;
        }
        byte[] frame;
        // Mask layout: the mode at 4, the password at 5 to 8, the mask header at 9 to 12 and the
        // mask from 13, for command 0xE9.
        if ((btEpcLen & 0xFF) == 255) {
            int maskBits = btMaskLen & 0xFF;
            int maskBytes;
            if (maskBits % 8 == 0) {
                maskBytes = maskBits / 8;
            } else {
                maskBytes = maskBits / 8 + 1;
            }
            frame = new byte[maskBytes + 15];
            frame[0] = (byte) (maskBytes + 14);
            frame[1] = btAddr;
            frame[2] = -23;
            frame[3] = btEpcLen;
            frame[4] = btMode;
            System.arraycopy(btPassword, 0, frame, 5, 4);
            frame[9] = btMaskMem;
            frame[10] = btMaskAddr[0];
            frame[11] = btMaskAddr[1];
            frame[12] = btMaskLen;
            if (maskBytes > 0) {
                System.arraycopy(btMaskData, 0, frame, 13, maskBytes);
            }
        } else {
            if (btEpcLen < 0 || btEpcLen >= 32) {
                return 255;
            }
            // Example: 6 words give a 23-byte frame with the EPC at 4 to 15, the mode at 16 and
            // the password at 17 to 20.
            int epcBytes = btEpcLen * 2;
            frame = new byte[epcBytes + 11];
            frame[0] = (byte) (epcBytes + 10);
            frame[1] = btAddr;
            frame[2] = -23;
            frame[3] = btEpcLen;
            if (btEpcLen > 0) {
                System.arraycopy(btEpc, 0, frame, 4, epcBytes);
            }
            frame[epcBytes + 4] = btMode;
            System.arraycopy(btPassword, 0, frame, epcBytes + 5, 4);
        }
        appendCrc(frame, (frame[0] & 0xFF) - 1);
        sendFrame(frame);
        int result = receiveFrame(rxBuffer, frameLen, 233, 500);
        if (result == 0) {
            // As in readMemoryByEpc, a command-0 reply returns its status without touching
            // errorCode.
            if ((rxBuffer[2] & 0xFF) == 233) {
                if (rxBuffer[3] == 0) {
                    errorCode[0] = 0;
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    errorCode[0] = rxBuffer[4];
                }
                return rxBuffer[3];
            }
            result = rxBuffer[3];
        }
        return result;
    }

    public int lockTagMasked(byte btAddr, byte btEpcLen, byte[] btEpc, byte btConfig, byte[] btPassword,
                              byte btMaskMem, byte[] btMaskAddr, byte btMaskLen, byte[] btMaskData) {
        int epcLen = btEpcLen & 0xFF;
        if (epcLen < 16) {
            // Command 0xCC (the signed -52) with the EPC inline. Example: 6 words give a 23-byte
            // frame with the config at 16 and the password at 17 to 20.
            int epcBytes = btEpcLen * 2;
            byte[] frame = new byte[epcBytes + 11];
            frame[0] = (byte) (epcBytes + 10);
            frame[1] = btAddr;
            frame[2] = -52;
            frame[3] = btEpcLen;
            if (btEpcLen > 0 && btEpcLen < 32) {
                System.arraycopy(btEpc, 0, frame, 4, epcBytes);
            }
            frame[epcBytes + 4] = btConfig;
            System.arraycopy(btPassword, 0, frame, epcBytes + 5, 4);
            // frame[0] stays below 128 in both layouts, at most 40 here and 46 with a 32-byte
            // mask, so no 0xFF mask is needed.
            appendCrc(frame, frame[0] - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 204, 3000) == 0) {
                return rxBuffer[3] & 0xFF;
            }
            return 48;
        }
        if (epcLen == 255) {
            if (btMaskLen == 0) {
                return 255;
            }
            int maskBits = btMaskLen & 0xFF;
            int maskBytes;
            if (maskBits % 8 == 0) {
                maskBytes = maskBits / 8;
            } else {
                maskBytes = maskBits / 8 + 1;
            }
            // Mask layout: the config at 4, the password at 5 to 8, the mask header at 9 to 12 and
            // the mask from 13.
            byte[] frame = new byte[maskBytes + 15];
            frame[0] = (byte) (maskBytes + 14);
            frame[1] = btAddr;
            frame[2] = -52;
            frame[3] = btEpcLen;
            frame[4] = btConfig;
            System.arraycopy(btPassword, 0, frame, 5, 4);
            frame[9] = btMaskMem;
            frame[10] = btMaskAddr[0];
            frame[11] = btMaskAddr[1];
            frame[12] = btMaskLen;
            System.arraycopy(btMaskData, 0, frame, 13, maskBytes);
            appendCrc(frame, frame[0] - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 204, 3000) == 0) {
                return rxBuffer[3] & 0xFF;
            }
            return 48;
        }
        return 255;
    }

    public int readSelectData(byte btAddr, byte btMode, byte btStart, byte btCount, byte[] btKey,
                           byte[] btRecords, int[] recordCount) {
        byte[] frame = new byte[16];
        frame[0] = 15;
        frame[1] = btAddr;
        frame[2] = 81;
        frame[3] = btMode;
        frame[4] = btStart;
        frame[5] = btCount;
        System.arraycopy(btKey, 0, frame, 6, 8);
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 81, 3000) == 0) {
            // Statuses 21 to 24 carry records: byte 5 is the count and each record is 10 bytes
            // from byte 6. Example: 3 records copy 30 bytes into btRecords.
            if (rxBuffer[3] == 21 || rxBuffer[3] == 22 || rxBuffer[3] == 23 || rxBuffer[3] == 24) {
                recordCount[0] = rxBuffer[5] & 255;
                System.arraycopy(rxBuffer, 6, btRecords, 0, recordCount[0] * 10);
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int readTagBlock(byte btAddr, byte btOption, byte[] btKey, byte btLength, byte[] btData) {
        // Command 82 with an option, an 8-byte key and a length. Status 0 copies btLength bytes
        // from reply byte 4.
        byte[] frame = new byte[15];
        frame[0] = 14;
        frame[1] = btAddr;
        frame[2] = 82;
        frame[3] = btOption;
        System.arraycopy(btKey, 0, frame, 4, 8);
        frame[12] = btLength;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 82, 2000) == 0) {
            if (rxBuffer[3] == 0) {
                System.arraycopy(rxBuffer, 4, btData, 0, btLength & 255);
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int readTagId(byte btAddr, byte btOption, byte[] btKey) {
        // Command 85 with an option and an 8-byte key; only the status comes back.
        byte[] frame = new byte[14];
        frame[0] = 13;
        frame[1] = btAddr;
        frame[2] = 85;
        frame[3] = btOption;
        System.arraycopy(btKey, 0, frame, 4, 8);
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 85, 1000) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int getAntennaInfo(byte btAddr, byte btOption, byte[] btKey, byte[] btStatus) {
        // Command 84 with an option and an 8-byte key; status 0 returns one byte from reply byte
        // 4.
        byte[] frame = new byte[14];
        frame[0] = 13;
        frame[1] = btAddr;
        frame[2] = 84;
        frame[3] = btOption;
        System.arraycopy(btKey, 0, frame, 4, 8);
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 84, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                btStatus[0] = rxBuffer[4];
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int setReaderParam(byte btAddr, byte btParam, byte btByte3,
                                    byte btValue, byte btWriteFlag) {
        // Same command 0x98 as setParamValue in a 13-byte layout: frame[0] is 12, the write flag
        // is at 10 and indices 11 to 12 are left for the check value.
        byte[] frame = new byte[]{0x0C, btAddr, (byte) 0x98, btParam, btByte3, btValue, 0x01, 0x00, 0x00, 0x00, btWriteFlag, 0x00, 0x00};
        appendCrc(frame, frame[0] - 1);
        sendFrame(frame);
        return receiveFrame(rxBuffer, frameLen, 0x98, 500) == 0 ? (rxBuffer[3] & 0xFF) : 0x30;
    }

    public int sendRawBytes(byte btAddr, byte btType, byte btIndex, byte[] btData, int dataLen) {
        // Command 0xEA with a type, an index and dataLen bytes. Example: 10 bytes give a 17-byte
        // frame with frame[0] 16 and the data at 5 to 14.
        byte[] frame = new byte[dataLen + 7];
        frame[0] = (byte) (dataLen + 6);
        frame[1] = btAddr;
        frame[2] = -22;
        frame[3] = btType;
        frame[4] = btIndex;
        if (dataLen > 0) {
            System.arraycopy(btData, 0, frame, 5, dataLen);
        }
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 234, 1000) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int readRawBytes(byte btAddr, byte btType, byte[] btData, int[] dataLen) {
        byte[] frame = new byte[6];
        frame[0] = 5;
        frame[1] = btAddr;
        frame[2] = -21;
        frame[3] = btType;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 235, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                // Data length is the reply length minus 6, the four header bytes and two check
                // bytes; any non-zero status sets it to 0.
                dataLen[0] = frameLen[0] - 6;
                System.arraycopy(rxBuffer, 4, btData, 0, dataLen[0]);
            } else {
                dataLen[0] = 0;
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int setTagParams(byte btAddr, byte btRegion, int spacing, int channelCount, int channelIndex,
                               int startFrequency) {
        byte[] frame = new byte[12];
        frame[0] = 11;
        frame[1] = btAddr;
        frame[2] = 34;
        frame[3] = btRegion;
        // Spacing, count and index go out as single bytes; the start frequency takes 3 big-endian
        // bytes, so bits above 24 are dropped. Example: 70000 is sent as 0x01 0x11 0x70.
        frame[4] = (byte) spacing;
        frame[5] = (byte) channelCount;
        frame[6] = (byte) channelIndex;
        frame[7] = (byte) (startFrequency >> 16);
        frame[8] = (byte) (startFrequency >> 8);
        frame[9] = (byte) startFrequency;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 34, 500) == 0) {
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int getTagStatus(byte btAddr, int[] region, int[] spacing, int[] channelCount, int[] startFrequency) {
        byte[] frame = new byte[5];
        frame[0] = 4;
        frame[1] = btAddr;
        frame[2] = -98;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 158, 500) == 0) {
            // A length byte of 11 includes the 3-byte start frequency and 8 omits it; other
            // lengths leave every output untouched but still return the status.
            if (rxBuffer[0] == 11) {
                region[0] = rxBuffer[4] & 255;
                spacing[0] = rxBuffer[5] & 255;
                channelCount[0] = rxBuffer[6] & 255;
                startFrequency[0] = ((rxBuffer[7] & 255) << 16) + ((rxBuffer[8] & 255) << 8) + (rxBuffer[9] & 255);
            } else if (rxBuffer[0] == 8) {
                region[0] = rxBuffer[4] & 255;
                spacing[0] = rxBuffer[5] & 255;
                channelCount[0] = rxBuffer[6] & 255;
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int readRegion(byte btAddr, byte[] btRegion, byte[] btStart, byte[] btEnd) {
        // Same request as getTagStatus, but only an 8-length reply fills the outputs; any other
        // length returns 253.
        byte[] frame = new byte[5];
        frame[0] = 4;
        frame[1] = btAddr;
        frame[2] = -98;
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 158, 500) == 0) {
            if (rxBuffer[0] == 8) {
                btRegion[0] = rxBuffer[4];
                btStart[0] = rxBuffer[5];
                btEnd[0] = rxBuffer[6];
                return rxBuffer[3] & 255;
            }
            return 253;
        }
        return 48;
    }

    public int writeFirmware(byte btAddr, byte btType, int length, byte[] data) {
        // Example: 64 bytes give a 71-byte frame with frame[0] 70, the type at 3, the length at 4
        // and the data at 5 to 68. Status 0 returns reply byte 4 as a signed value instead of the
        // status.
        byte[] frame = new byte[length + 7];
        frame[0] = (byte) (length + 6);
        frame[1] = btAddr;
        frame[2] = 104;
        frame[3] = btType;
        frame[4] = (byte) length;
        System.arraycopy(data, 0, frame, 5, length);
        appendCrc(frame, (frame[0] & 255) - 1);
        sendFrame(frame);
        if (receiveFrame(rxBuffer, frameLen, 104, 1000) == 0) {
            if (rxBuffer[3] == 0) {
                return rxBuffer[4];
            }
            return rxBuffer[3] & 255;
        }
        return 48;
    }

    public int setSelectList(byte btAddr, byte btAction, List<PacketBuffer> filters) {
        byte[] emptyFrame = new byte[7];
        byte[] body = new byte[256];
        byte status;
        // A null or empty list sends a 7-byte frame with a count of 0.
        if (filters != null && filters.size() != 0) {
            byte count = (byte) filters.size();
            int pos = 0;
            for (int i = 0; i < count; i++) {
                PacketBuffer filter = filters.get(i);
                body[pos++] = filter.target;
                byte[] pointer = filter.pointer;
                body[pos++] = pointer[0];
                body[pos++] = pointer[1];
                body[pos++] = filter.bitCount;
                // Each filter adds a target, two pointer bytes, a bit count and the rounded-up
                // mask. Example: one 20-bit filter adds 7 bytes, giving a 15-byte frame with
                // frame[0] 14.
                int maskBytes = ((filter.bitCount & 0xFF) + 7) / 8;
                System.arraycopy(filter.mask, 0, body, pos, maskBytes);
                pos += maskBytes;
            }
            // Sent as command 0xE6 with sub-code 7, followed by the count and the action; the
            // reply is matched as 230.
            byte[] frame = new byte[pos + 8];
            frame[0] = (byte) (pos + 7);
            frame[1] = btAddr;
            frame[2] = -26;
            frame[3] = 7;
            frame[4] = count;
            frame[5] = btAction;
            System.arraycopy(body, 0, frame, 6, pos);
            appendCrc(frame, frame[0] - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 230, 500) != 0) {
                return 48;
            }
            status = rxBuffer[3];
        } else {
            emptyFrame[0] = 6;
            emptyFrame[1] = btAddr;
            emptyFrame[2] = -26;
            emptyFrame[3] = 7;
            emptyFrame[4] = 0;
            appendCrc(emptyFrame, emptyFrame[0] - 1);
            sendFrame(emptyFrame);
            if (receiveFrame(rxBuffer, frameLen, 230, 500) != 0) {
                return 48;
            }
            status = rxBuffer[3];
        }
        return status & 0xFF;
    }

    public int sendCommandLong(byte btAddr, byte btEpcLen, byte[] btEpc, byte btMem, int wordPtr, byte btBitLen,
                           byte[] btWriteData, byte[] btPassword, byte btMaskMem, byte[] btMaskAddr,
                           byte btMaskLen, byte[] btMaskData, byte[] btErrorCode) {
        int epcLen = btEpcLen & 0xFF;
        if (epcLen < 16) {
            // Data is given in bits and rounded up to bytes. Example: 6 EPC words and 12 bits give
            // a 29-byte frame with the password at 17 to 20, the bank 21, the pointer 22 to 23,
            // the bit count 24 and the data 25 to 26.
            int dataBytes = ((btBitLen & 0xFF) + 7) / 8;
            int epcBytes = btEpcLen * 2;
            byte[] frame = new byte[epcBytes + 15 + dataBytes];
            frame[0] = (byte) (epcBytes + 14 + dataBytes);
            frame[1] = btAddr;
            frame[2] = -25;
            frame[3] = 7;
            frame[4] = btEpcLen;
            if (epcLen > 0) {
                System.arraycopy(btEpc, 0, frame, 5, epcBytes);
            }
            System.arraycopy(btPassword, 0, frame, epcBytes + 5, 4);
            frame[epcBytes + 9] = btMem;
            frame[epcBytes + 10] = (byte) (wordPtr >> 8);
            frame[epcBytes + 11] = (byte) wordPtr;
            frame[epcBytes + 12] = btBitLen;
            if ((btBitLen & 0xFF) > 0) {
                System.arraycopy(btWriteData, 0, frame, epcBytes + 13, dataBytes);
            }
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 231, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    // Status 252 takes the error byte from reply byte 5 here, where the other tag
                    // requests use byte 4.
                    btErrorCode[0] = rxBuffer[5];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 48;
        }
        if (epcLen == 255) {
            if (btMaskLen == 0) {
                return 255;
            }
            int maskBits = btMaskLen & 0xFF;
            int maskBytes;
            if (maskBits % 8 == 0) {
                maskBytes = maskBits / 8;
            } else {
                maskBytes = maskBits / 8 + 1;
            }
            // Example: 12 data bits and 16 mask bits give 2 and 2 bytes, a 23-byte frame with the
            // mask header at 15 to 18, maskPos 19 and frame[0] 22.
            int dataBytes = ((btBitLen & 0xFF) + 7) / 8;
            byte[] frame = new byte[dataBytes + 19 + maskBytes];
            // The mask starts after the 17 fixed bytes and the data bytes; frame[0] is the
            // whole frame minus its length byte.
            int maskPos = dataBytes + 17;
            frame[0] = (byte) (maskPos + maskBytes + 1);
            frame[1] = btAddr;
            frame[2] = -25;
            frame[3] = 7;
            frame[4] = btEpcLen;
            System.arraycopy(btPassword, 0, frame, 5, 4);
            frame[9] = btMem;
            frame[10] = (byte) (wordPtr >> 8);
            frame[11] = (byte) wordPtr;
            frame[12] = btBitLen;
            if ((btBitLen & 0xFF) > 0) {
                System.arraycopy(btWriteData, 0, frame, 13, dataBytes);
            }
            frame[dataBytes + 13] = btMaskMem;
            frame[dataBytes + 14] = btMaskAddr[0];
            frame[dataBytes + 15] = btMaskAddr[1];
            frame[dataBytes + 16] = btMaskLen;
            System.arraycopy(btMaskData, 0, frame, maskPos, maskBytes);
            appendCrc(frame, (frame[0] & 0xFF) - 1);
            sendFrame(frame);
            if (receiveFrame(rxBuffer, frameLen, 231, 3000) == 0) {
                if (rxBuffer[3] == 0) {
                    btErrorCode[0] = 0;
                } else if ((rxBuffer[3] & 0xFF) == 252) {
                    btErrorCode[0] = rxBuffer[5];
                }
                return rxBuffer[3] & 0xFF;
            }
            return 48;
        }
        return 255;
    }

    /**
     * Opens the serial link to the reader. logMode 1 turns on hex logging of every frame.
     */
    public int connect(String port, int baudRate, int logMode) {
        // Set before opening, so frames sent right after connecting are already logged; the value
        // stays until changed.
        logLevel = logMode;
        return link.open(port, baudRate);
    }

    public int close() {
        // Returns link.close's result unchanged and leaves the fields as they are.
        return link.close();
    }

    /**
     * Writes the first length bytes of data raw, with no length byte, CRC or logging (firmware
     * blocks). Returns 0, or 48 when the write fails.
     */
    public int writeBuffer(byte[] data, int length) {
        // A data array shorter than length makes the copy throw, which returns 48.
        try {
            byte[] out = new byte[length];
            System.arraycopy(data, 0, out, 0, length);
            link.outputStream.write(out);
            return 0;
        } catch (Exception ex) {
            Log.e("BaseReader", "WriteBuffer failed: " + ex.getMessage(), ex);
            return 48;
        }
    }

    /**
     * Reads one chunk from the link into buffer. Returns 0 when it starts with the ACK byte
     * (0x06), 1 for nothing or any other answer.
     */
    public int readAck(byte[] buffer) {
        byte[] data = link.readFrame();
        if (data == null || data.length == 0) {
            return 1;
        }
        // Copies at most buffer.length bytes, but the ACK test always reads the chunk's first
        // byte.
        System.arraycopy(data, 0, buffer, 0, Math.min(data.length, buffer.length));
        return data[0] == 6 ? 0 : 1;
    }


    /**
     * Statuses 1 to 4 are the ones whose frames carry tag data in every inventory parser here.
     */
    public final boolean isInventoryStatus(int status) {
        return status == 1 || status == 2 || status == 3 || status == 4;
    }

    /**
     * Of those, 1 and 2 end an inventory, while 3 and 4 mean more frames follow.
     */
    public final boolean isInventoryDone(int status) {
        return status == 1 || status == 2;
    }

    // True when current follows previous in the 7-bit sequence, wrapping from 127 to 0.
    public final boolean isSequenceNext(int previous, int current) {
        // Both are cut to 7 bits, so the data part's high bit is ignored. Example: previous 5 and
        // current 0x86 give 5 and 6, which is true; 127 and 128 give 127 and 0, which is also
        // true.
        int prev = previous & 0x7F;
        int cur = current & 0x7F;
        return prev == cur - 1 || prev == 127 && cur == 0;
    }

    /**
     * Holds one tag of parseMultiAreaFrame between its EPC part and its area parts.
     */
    public static class TagAssembly {
        /**
         * Hex EPC from part 0, copied into the tag's epcId.
         */
        public String prefix = "";
        /**
         * Three slots, but parseMultiAreaFrame only fills the first two.
         */
        public String[] parts = new String[3];
        /**
         * Counts accepted parts rather than distinct slots, so a repeated part also counts toward
         * completion.
         */
        public int partCount = 0;
        public int tagType = 0;
        public int rssi = 0;
        /**
         * The 4-bit sequence from part 0; area parts with any other sequence drop the assembly.
         */
        public int sequence = 0;
    }
}
