package com.teltalio.util;

/**
 * 数据缓存类
 */
public class Data {

    /** 缓存的字节数组 */
    public byte[] buffer;

    /** 缓存长度 */
    public int bufferLength;

    /** 原始数据 */
    public Object data;

    /** 原始数据长度 */
    public int dataLength;
}
