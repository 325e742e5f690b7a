/*
 * Public holder: firmare starts empty, while power and readerType start at -1.
 */
package com.obrovik.usdk.bean;

public class ParterInfo {
    public String firmare = "";
    public int power = -1;
    public int readerType = -1;

}
