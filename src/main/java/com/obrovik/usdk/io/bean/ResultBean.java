/*
 * Public-field container grouping parsed strings, leftover unparsed text, a ReadTag2 list and raw
 * barcode byte arrays.
 */
package com.obrovik.usdk.io.bean;

import app.reader.ReadTag2;

import java.util.List;

public class ResultBean {
    public String type;
    public String askNone;
    public String res03;
    public String res03Hex;
    public String pakets;
    public String remainingContent; // 剩余的字符串

    public List<ReadTag2> tagList;
    public List<byte[]> barcodeBytes;
}
