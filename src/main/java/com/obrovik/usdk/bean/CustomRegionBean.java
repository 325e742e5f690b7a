package com.obrovik.usdk.bean;

/**
 * A custom frequency region as the reader reports it. Each array holds one value and is filled in
 * place by the reader call (band, channel spacing, channel count, start frequency).
 */
public class CustomRegionBean {
    public int[] band = new int[1];
    public int[] FreSpace = new int[1];
    public int[] FreNum = new int[1];
    public int[] StartFre = new int[1];
}
