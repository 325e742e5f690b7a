// Stand-in for the vendor serial port of the DT50/DT51 UHF module (the "royalRay" reader that
// app.reader.SerialMessageTransport opens, /dev/ttyHSL0). No UART here: a simulated reader sits on
// the line. It parses each request frame the project's BaseReader writes - [length, address,
// command, data.., CRC-16] (polynomial 0x8408 reflected, start FFFF, low byte first) - and queues
// the reply frame BaseReader reads back: [length, address, command, status, data.., CRC-16].
// It keeps the output power (0x2F), link profile (0x7F), frequency region (0x22) and configuration
// values (0xEA) it is given and reports them (0x21 info, 0x7F, 0x9E region, 0xEB). It answers the
// temperature (0x92) from the setting "pallet.uhf.temperature" (system property, degrees C, default
// 25) and each inventory (0x01/0x56: one tag record a frame; 0x19: an EPC part and a data part a
// tag) with the tags listed in "pallet.uhf.tags" (EPCs in hex, comma separated) whose memory
// matches the request's select mask; after 0x50 (start reading on its own) it reports them every
// 200 ms in 0xEE frames until 0x51 or 0x93. A tag's EPC bank is StoredCRC + PC + EPC; its other
// banks read as zeros. Other commands are acknowledged with status 0; the stop command (0x93) has
// no reply.
package com.rfiddevice.serialport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialPort {
    // the module keeps its settings while the port is closed and opened again
    private static final Module MODULE = new Module();

    private final Line in = new Line();
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (in.closed) {
                throw new IOException("port closed");
            }
            request.write(b, off, len);
            takeFrames();
        }
    };

    /**
     * Every argument is ignored and no device is opened, so a missing device, a wrong baud rate or
     * missing permissions never make this constructor throw. The serial-port class it imitates
     * opens the named device file at that rate and throws an IOException when it cannot.
     */
    public SerialPort(File device, int baudrate, int flags) throws IOException {
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        in.close();
    }

    /** Cuts complete frames with a valid CRC off the bytes written so far; noise is skipped. */
    private void takeFrames() {
        byte[] buf = request.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 5) {
            int len = buf[pos] & 0xFF;
            if (len < 4) {
                pos++;
                continue;
            }
            if (buf.length - pos < len + 1) {
                break;
            }
            if (crc(buf, pos, len + 1) == 0) {
                byte[] frame = new byte[len + 1];
                System.arraycopy(buf, pos, frame, 0, frame.length);
                for (byte[] reply : MODULE.answer(frame)) {
                    in.push(reply);
                }
                pos += len + 1;
            } else {
                pos++;
            }
        }
        request.reset();
        request.write(buf, pos, buf.length - pos);
    }

    /** CRC-16 of the protocol; over a frame including its own CRC it is 0. */
    static int crc(byte[] data, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
            }
        }
        return crc;
    }

    /** The simulated reader: its settings and the reply to each command. */
    static final class Module {
        static final int ADDRESS = 0x00;
        static final int MODEL = 40;
        static final int RSSI = 70;
        int power = 30;
        int profile = 1;
        int region = 1;
        int channelA = 49;
        int channelB = 0;
        byte[] extRegion;
        final Map<Integer, byte[]> config = new HashMap<>();
        int sequence;
        boolean scanning;
        long lastRound;

        synchronized List<byte[]> answer(byte[] f) {
            int cmd = f[2] & 0xFF;
            byte[] data = new byte[f.length - 5];
            System.arraycopy(f, 3, data, 0, data.length);
            List<byte[]> replies = new ArrayList<>();
            switch (cmd) {
                case 0x21: // reader information
                    replies.add(reply(cmd, 0, 0x02, 0x00, MODEL, 0x00,
                            ((region & 0xC) << 4) | (channelA & 0x3F),
                            ((region & 0x3) << 6) | (channelB & 0x3F),
                            power, 10, 0, 0, 0, 0));
                    break;
                case 0xEC: // firmware version
                    replies.add(reply(cmd, 0, data.length > 0 ? data[0] : 0, 0x02, 0x00, 1));
                    break;
                case 0x2F: // output power, bit 7 = not kept over power-off
                    power = data[0] & 0x7F;
                    replies.add(reply(cmd, 0));
                    break;
                case 0x7F: // link profile: 1 byte (bit 7 = write, value in bits 0-5),
                           // or a parameter (0 = read) and a 16-bit value
                    if (data.length == 1) {
                        if ((data[0] & 0x80) != 0) profile = data[0] & 0x3F;
                        replies.add(reply(cmd, 0, profile));
                    } else if (data.length >= 3) {
                        if (data[0] != 0) profile = ((data[1] & 0xFF) << 8) | (data[2] & 0xFF);
                        replies.add(reply(cmd, 0, profile >> 8, profile));
                    } else {
                        replies.add(reply(cmd, 0));
                    }
                    break;
                case 0x22: // frequency region: short (region + two channels) or extended form
                    if (data.length == 2) {
                        region = ((data[0] & 0xC0) >> 4) | ((data[1] & 0xC0) >> 6);
                        channelA = data[0] & 0x3F;
                        channelB = data[1] & 0x3F;
                        extRegion = null;
                    } else if (data.length == 4) {
                        region = 0x0F;
                        extRegion = new byte[]{data[1], data[2], data[3]};
                    }
                    replies.add(reply(cmd, 0));
                    break;
                case 0x9E: // region, as set
                    if (extRegion != null) {
                        replies.add(reply(cmd, 0, extRegion[0], extRegion[1], extRegion[2]));
                    } else {
                        replies.add(reply(cmd, 0, region, channelA, channelB));
                    }
                    break;
                case 0x92: // temperature: sign (0 = below zero) and degrees
                    int celsius = Integer.getInteger("pallet.uhf.temperature", 25);
                    replies.add(reply(cmd, 0, celsius < 0 ? 0 : 1, Math.abs(celsius)));
                    break;
                case 0x4C: // module serial number
                    replies.add(reply(cmd, 0, 0x20, 0x26, 0x00, 0x01));
                    break;
                case 0xEA: // configuration write: save flag, configuration number, bytes
                    config.put(data[1] & 0xFF, copy(data, 2, data.length - 2));
                    replies.add(reply(cmd, 0));
                    break;
                case 0xEB: // configuration read: configuration number
                    replies.add(reply(cmd, 0, config.getOrDefault(data[0] & 0xFF, new byte[0])));
                    break;
                case 0x01:
                case 0x56:
                    inventoryRecords(cmd, data, replies);
                    break;
                case 0x19:
                    inventoryWithData(data, replies);
                    break;
                case 0x50: // with a target byte: start reading on its own (tags reported as 0xEE frames)
                    if (data.length > 0) scanning = true;
                    replies.add(reply(cmd, 0));
                    break;
                case 0x51: // stop reading on its own
                    scanning = false;
                    replies.add(reply(cmd, 0));
                    break;
                case 0x93: // stop: an inventory has already ended; reading on its own stops
                    scanning = false;
                    break;
                default:
                    replies.add(reply(cmd, 0));
            }
            return replies;
        }

        /** 0x01/0x56: a frame per tag [status 3, antenna, 1 tag, header, EPC, RSSI], then status 1. */
        private void inventoryRecords(int cmd, byte[] data, List<byte[]> replies) {
            // 0x01 carries a select mask when it is longer than its two plain forms (5 and 7 bytes)
            boolean masked = cmd == 0x01 && data.length > 7;
            for (byte[] epc : tags()) {
                if (masked && !matches(epc, data[2], data[3], data[4], data[5], data, 6)) continue;
                byte[] entry = new byte[epc.length + 2];
                entry[0] = (byte) epc.length; // data length; no memory data, no counters
                System.arraycopy(epc, 0, entry, 1, epc.length);
                entry[entry.length - 1] = (byte) RSSI;
                replies.add(reply(cmd, 3, concat(new byte[]{1, 1}, entry)));
            }
            replies.add(reply(cmd, 1, 1, 0));
        }

        /** 0x19: per tag an EPC part (sequence s) and a data part (s+1, high bit set), then status 1. */
        private void inventoryWithData(byte[] data, List<byte[]> replies) {
            int at = 2;
            // longer than the plain form (13 bytes): a select mask follows the Q and session bytes
            boolean masked = data.length > 13;
            int maskBytes = masked ? ((data[5] & 0xFF) + 7) / 8 : 0;
            if (masked) at = 6 + maskBytes;
            int bank = data[at];
            int wordAddr = ((data[at + 1] & 0xFF) << 8) | (data[at + 2] & 0xFF);
            int words = data[at + 3] & 0xFF;
            for (byte[] epc : tags()) {
                if (masked && !matches(epc, data[2], data[3], data[4], data[5], data, 6)) continue;
                byte[] read = copy(bank(epc, bank), wordAddr * 2, words * 2);
                int s = sequence & 0x7F;
                sequence = s + 2;
                replies.add(reply(0x19, 3, concat(new byte[]{1, 1, (byte) s, (byte) epc.length}, epc, new byte[]{RSSI})));
                replies.add(reply(0x19, 3, concat(new byte[]{1, 1, (byte) (0x80 | ((s + 1) & 0x7F)), (byte) read.length},
                        read, new byte[]{RSSI})));
            }
            replies.add(reply(0x19, 1, 1, 0));
        }

        /**
         * While reading on its own, one round a scan cycle (200 ms): an 0xEE frame per tag
         * [status 0, antenna, EPC length, EPC, RSSI].
         */
        synchronized List<byte[]> sceneRound() {
            List<byte[]> frames = new ArrayList<>();
            long now = System.currentTimeMillis();
            if (!scanning || now - lastRound < 200) return frames;
            lastRound = now;
            for (byte[] epc : tags()) {
                frames.add(reply(0xEE, 0, concat(new byte[]{1, (byte) epc.length}, epc, new byte[]{RSSI})));
            }
            return frames;
        }

        /** The select mask: bank, bit address (2 bytes), bit count, then the mask bytes at maskAt. */
        private static boolean matches(byte[] epc, byte bank, byte addrHi, byte addrLo, byte bitCount,
                                       byte[] data, int maskAt) {
            byte[] memory = bank(epc, bank);
            int bitAddr = ((addrHi & 0xFF) << 8) | (addrLo & 0xFF);
            for (int i = 0; i < (bitCount & 0xFF); i++) {
                int m = bitAddr + i;
                int tagBit = m / 8 < memory.length ? (memory[m / 8] >> (7 - m % 8)) & 1 : 0;
                int maskBit = (data[maskAt + i / 8] >> (7 - i % 8)) & 1;
                if (tagBit != maskBit) return false;
            }
            return true;
        }

        /** Memory bank of a tag: 1 = StoredCRC, PC and EPC; the others are zeros. */
        private static byte[] bank(byte[] epc, int bank) {
            if ((bank & 0xFF) != 1) return new byte[64];
            int pc = (epc.length / 2) << 11;
            byte[] mem = new byte[epc.length + 4];
            mem[2] = (byte) (pc >> 8);
            mem[3] = (byte) pc;
            System.arraycopy(epc, 0, mem, 4, epc.length);
            int crc = 0xFFFF;
            for (int i = 2; i < mem.length; i++) {
                crc ^= (mem[i] & 0xFF) << 8;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                }
            }
            crc = ~crc & 0xFFFF;
            mem[0] = (byte) (crc >> 8);
            mem[1] = (byte) crc;
            return mem;
        }

        private static List<byte[]> tags() {
            List<byte[]> tags = new ArrayList<>();
            for (String code : System.getProperty("pallet.uhf.tags", "").split(",")) {
                code = code.trim();
                if (code.isEmpty()) continue;
                byte[] epc = new byte[code.length() / 2];
                for (int i = 0; i < epc.length; i++) {
                    epc[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
                }
                tags.add(epc);
            }
            return tags;
        }

        private static byte[] reply(int cmd, int status, int... data) {
            byte[] bytes = new byte[data.length];
            for (int i = 0; i < data.length; i++) bytes[i] = (byte) data[i];
            return reply(cmd, status, bytes);
        }

        private static byte[] reply(int cmd, int status, byte[] data) {
            byte[] frame = new byte[data.length + 6];
            frame[0] = (byte) (data.length + 5);
            frame[1] = ADDRESS;
            frame[2] = (byte) cmd;
            frame[3] = (byte) status;
            System.arraycopy(data, 0, frame, 4, data.length);
            int crc = crc(frame, 0, frame.length - 2);
            frame[frame.length - 2] = (byte) crc;
            frame[frame.length - 1] = (byte) (crc >> 8);
            return frame;
        }

        private static byte[] copy(byte[] src, int from, int len) {
            byte[] out = new byte[Math.max(len, 0)];
            for (int i = 0; i < out.length && from + i < src.length; i++) out[i] = src[from + i];
            return out;
        }

        private static byte[] concat(byte[]... parts) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] p : parts) all.write(p, 0, p.length);
            return all.toByteArray();
        }
    }

    /**
     * The receive side of the line. Like a UART read with a short timeout, a read returns 0 bytes
     * when nothing arrives within 20 ms, and -1 once the port is closed.
     */
    static final class Line extends InputStream {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        volatile boolean closed;

        synchronized void push(byte[] bytes) {
            pending.write(bytes, 0, bytes.length);
            notifyAll();
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) {
            if (pending.size() == 0 && !closed) {
                for (byte[] frame : MODULE.sceneRound()) {
                    push(frame);
                }
            }
            if (pending.size() == 0 && !closed) {
                try {
                    wait(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (pending.size() == 0) {
                return closed ? -1 : 0;
            }
            byte[] all = pending.toByteArray();
            int n = Math.min(len, all.length);
            System.arraycopy(all, 0, b, off, n);
            pending.reset();
            pending.write(all, n, all.length - n);
            return n;
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            int n;
            while ((n = read(one, 0, 1)) == 0) {
                // wait for a byte
            }
            return n < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public synchronized int available() {
            return pending.size();
        }

        @Override
        public synchronized long skip(long n) {
            byte[] all = pending.toByteArray();
            int k = (int) Math.min(n, all.length);
            pending.reset();
            pending.write(all, k, all.length - k);
            return k;
        }

        @Override
        public synchronized void close() {
            closed = true;
            notifyAll();
        }
    }
}
