/*
 * Turns hex text arriving in chunks into frames delimited by 0xFF bytes, where 0xDD marks the next
 * byte as literal data. parse converts each chunk with hexToBytes, appends it to buffer, and runs
 * a three-state machine. The state and the partial packetBytes are fields, so a frame split across
 * calls is completed on a later call.
 */
package com.obrovik.usdk.io.packet;

import java.util.ArrayList;
import java.util.List;

public class PacketParser {

    public enum ParseState {
        SEEK_START,    // 等待起始字节 ff
        IN_PACKET,      // 包内数据
        AFTER_DD        // 转义字节 dd 之后
    }
    public List<Byte> packetBytes = new ArrayList<>();
    //数据缓存
    public List<Byte> buffer = new ArrayList<>();
    public ParseState state = ParseState.SEEK_START;


    /**
     * Example: "FF01DDFF02FF" yields one packet [01, FF, 02]; bytes seen before a start FF are
     * dropped.
     */
    public List<byte[]> parse(String chunk) {
        byte[] newBytes = hexToBytes(chunk);
        for (byte b : newBytes) {
            buffer.add(b);
        }

        List<byte[]> packets = new ArrayList<>();
        int i = 0;

        while (i < buffer.size()) {
            byte curr = buffer.get(i);

            switch (state) {
                case SEEK_START:
                    if (curr == (byte) 0xFF) {
                        packetBytes.clear();
                        state = ParseState.IN_PACKET;
                    }
                    break;
                case IN_PACKET:
                    if (curr == (byte) 0xDD) {
                        state = ParseState.AFTER_DD;
                    } else if (curr == (byte) 0xFF) {
                        // 结束包
                        packets.add(listToBytes(packetBytes));
                        packetBytes.clear();
                        state = ParseState.SEEK_START;
                    } else {
                        packetBytes.add(curr);
                    }
                    break;
                case AFTER_DD:
                    packetBytes.add(curr);
                    state = ParseState.IN_PACKET;
                    break;
            }
            i++;
        }

        // 结束后移除已处理内容
        if (i > 0) {
            // Every buffered byte is consumed on each call, so this empties buffer; the unfinished
            // frame lives on in packetBytes.
            buffer.subList(0, i).clear();
        }

        return packets;
    }

    /**
     * Whitespace is stripped first, and an odd trailing hex digit is ignored because the length is
     * halved.
     */
    public final byte[] hexToBytes(String hex) {
        hex = hex.replaceAll("\\s", "");
        int len = hex.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < bytes.length; i++) {
            int index = i * 2;
            bytes[i] = (byte) ((Character.digit(hex.charAt(index), 16) << 4)
                    + Character.digit(hex.charAt(index + 1), 16));
        }

        return bytes;
    }

    public final byte[] listToBytes(List<Byte> list) {
        byte[] arr = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }

}
