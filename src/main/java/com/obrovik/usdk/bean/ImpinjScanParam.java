/*
 * Six public int fields, all explicitly zero, with no behaviour of their own.
 */
package com.obrovik.usdk.bean;

public class ImpinjScanParam {
  public int N=0;
  public int Code=0;
  public int CR=0;
  public int Protection=0;
  public int ID=0;
  public int CopyTo=0;

}
