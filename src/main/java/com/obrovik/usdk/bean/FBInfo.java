/*
 * Public holder: band, maxfre and minfre start at -1, maxFreq and minFreq at 0.0.
 */
package com.obrovik.usdk.bean;

public class FBInfo {
    public  int band = -1;
    public  int maxfre = -1;
    public  int minfre = -1;
    public  double maxFreq = 0.0;
    public  double minFreq = 0.0;

}
