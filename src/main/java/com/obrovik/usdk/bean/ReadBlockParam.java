/*
 * Three public int fields, ReadMem, ReadAddr and ReadLen, which are 0 until assigned.
 */
package com.obrovik.usdk.bean;

public class ReadBlockParam {

        public int ReadMem;
        public int ReadAddr;
        public int ReadLen;

}
