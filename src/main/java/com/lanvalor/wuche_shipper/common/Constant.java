package com.lanvalor.wuche_shipper.common;

/**
 * App-wide constants.
 */
public class Constant {
    //日志标签
    public static final String TAG = "wuche_shipper";
}
