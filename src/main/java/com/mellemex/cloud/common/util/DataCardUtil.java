/*
 * Holds fixed command byte sequences for a card and hands a run of them out one at a time. The
 * static block fills a list with 24 commands in a fixed order, each select command followed by its
 * reads; next walks that list with a static cursor, isNext reports whether anything remains, and
 * reset rewinds it. The cursor is shared by the whole process, so every caller advances the same
 * position and reset must be called before walking the list again.
 */
package com.mellemex.cloud.common.util;

import java.util.ArrayList;
import java.util.List;

public class DataCardUtil {
	

	public static final byte[] deviceId = {0x4A,0x59,0x21,0x40,0x23,0x24,0x25,0x5E,0x15,0x12,0x20,0X00,0X13,0X66};


	public static final byte[] SeachCardCmd = {0x05,0x00,0x00};
	public static final byte[] ChooseCardCmd = {0x1d,0x00,0x00,0x00,0x00,0x00,0x08,0x01,0x08};
    
    public static final byte[] RFGetGUIDFrame = {
		0x00, (byte)0x36, 0x00, 0x00, 0x08          // GUID
    };
    
    public static byte[] STAGE1_1 = {
    	0x00,(byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02		// SELECT FILE 6002
    };
    
    public static byte[] STAGE1_2 = {
        -128,(byte) 0xB0, 0x00, 0x00, 0x20							// READ BINARY 6002
    };
    
    public static byte[] STAGE2_1 = {
    	0x00,(byte) 0x84, 0x00, 0x00, 0x08					// GET CHALLENGE
    };
    
    private static byte[] selectFile6011Cmd = {0x00,(byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x11}; // SELECT FILE 6011
	private static byte[] readBinary86Cmd	= {-128,(byte) 0xB0, 0x00, 0x00, 0x56};                        // READ BINARY 86
	private static byte[] readBinaryOffset86Cmd = {-128,(byte) 0xB0, 0x00, 0x56, -0x80};               // READ BINARY OFFSET 86
	private static byte[] selectFile6012Cmd = {0x00,(byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x12};
	private static byte[] readBinary128Cmd = {-128,(byte) 0xB0, 0x00, 0x00, -0x80};
	private static byte[] readBinaryOffset128Cmd = {-128,(byte) 0xB0, 0x00, -0x80, -0x80};
	private static byte[] selectFile6013Cmd = {0x00,(byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x13};
	private static byte[] readBinary128AfterSelect6013Cmd = {-128,(byte) 0xB0, 0x00, 0x00, -0x80};
	private static byte[] readBinaryOffset128AfterSelect6013Cmd = {-128,(byte) 0xB0, 0x00, -0x80, -0x80};
	private static byte[] readBinaryPage1Cmd = {-128,(byte) 0xB0, 0x01, 0x00, -0x80};
	private static byte[] readBinaryPage1OffsetCmd = {-128,(byte) 0xB0, 0x01, -0x80, -0x80};
	private static byte[] readBinaryPage2Cmd = {-128,(byte) 0xB0, 0x02, 0x00, -0x80};
	private static byte[] readBinaryPage2OffsetCmd = {-128,(byte) 0xB0, 0x02, -0x80, -0x80};
	private static byte[] readBinaryPage3Cmd = {-128,(byte) 0xB0, 0x03, 0x00, -0x80};
	private static byte[] readBinaryPage3OffsetCmd = {-128,(byte) 0xB0, 0x03, -0x80, -0x80};
    
    public static byte[] selectFile6021Cmd = {0x00,(byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x21}; // SELECT FILE 6021
    private static byte[] readBinary128AfterSelect6021Cmd = {-128,(byte) 0xB0, 0x00, 0x00, -0x80};
	private static byte[] readBinaryOffset128AfterSelect6021Cmd = {-128,(byte) 0xB0, 0x00, -0x80, -0x80};
	private static byte[] readBinaryPage1AfterSelect6021Cmd = {-128,(byte) 0xB0, 0x01, 0x00, -0x80};
	private static byte[] readBinaryPage1OffsetAfterSelect6021Cmd = {-128,(byte) 0xB0, 0x01, -0x80, -0x80};
	private static byte[] readBinaryPage2AfterSelect6021Cmd = {-128,(byte) 0xB0, 0x02, 0x00, -0x80};
	private static byte[] readBinaryPage2OffsetAfterSelect6021Cmd = {-128,(byte) 0xB0, 0x02, -0x80, -0x80};
	private static byte[] readBinaryPage3AfterSelect6021Cmd = {-128,(byte) 0xB0, 0x03, 0x00, -0x80};
	private static byte[] readBinaryPage3OffsetAfterSelect6021Cmd = {-128,(byte) 0xB0, 0x03, -0x80, -0x80};
    
    /**
     * The initial capacity of 15 is only a hint; 24 commands are added, and the order of adding is
     * the order next returns them in.
     */
    private static List<byte[]> list = new ArrayList<>(15);
    static {
    	list.add(selectFile6011Cmd);
    	list.add(readBinary86Cmd);
    	list.add(readBinaryOffset86Cmd);
    	list.add(selectFile6012Cmd);
    	list.add(readBinary128Cmd);
    	list.add(readBinaryOffset128Cmd);
    	list.add(selectFile6013Cmd);
    	list.add(readBinary128AfterSelect6013Cmd);
    	list.add(readBinaryOffset128AfterSelect6013Cmd);
    	list.add(readBinaryPage1Cmd);
    	list.add(readBinaryPage1OffsetCmd);
    	list.add(readBinaryPage2Cmd);
    	list.add(readBinaryPage2OffsetCmd);
    	list.add(readBinaryPage3Cmd);
    	list.add(readBinaryPage3OffsetCmd);
    	
    	// The second group starts with the public selectFile6021Cmd and is followed by its eight
    	// reads.
    	list.add(selectFile6021Cmd);
    	list.add(readBinary128AfterSelect6021Cmd);
    	list.add(readBinaryOffset128AfterSelect6021Cmd);
    	list.add(readBinaryPage1AfterSelect6021Cmd);
    	list.add(readBinaryPage1OffsetAfterSelect6021Cmd);
    	list.add(readBinaryPage2AfterSelect6021Cmd);
    	list.add(readBinaryPage2OffsetAfterSelect6021Cmd);
    	list.add(readBinaryPage3AfterSelect6021Cmd);
    	list.add(readBinaryPage3OffsetAfterSelect6021Cmd);
    }
    
    /**
     * Index of the command next will return; it and isNext change only in next and reset.
     */
    private static int curPosition = 0;
    private static boolean isNext = true;
    /**
     * Returns the live list, so changes a caller makes to it also change what next hands out.
     */
    public static List<byte[]> getList() {
		return list;
	}
	public static boolean isNext() {
		return isNext;
	}
	
    /**
     * Returns the command at the cursor and advances it, or null once all are taken. isNext turns
     * false as the last command is returned, so a loop testing isNext before each call gets
     * exactly 24 commands: the 24th call moves the cursor to 24 and clears the flag, and a 25th
     * call would return null.
     */
    public static byte[] next() {
    	if (curPosition >= list.size()) {
    		return null;
    	} else {
    		byte[] value = list.get(curPosition);
    		
    		if (++curPosition >= list.size()) {
        		isNext = false;
        	}
    		
    		return value;
    	}
    }
    
    /**
     * Rewinds to the first command and re-arms isNext; needed before each new pass because the
     * cursor never wraps on its own.
     */
    public static void reset() {
    	curPosition = 0;
		isNext = true;
	}
}
