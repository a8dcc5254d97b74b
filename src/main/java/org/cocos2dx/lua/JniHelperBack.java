/*
 * Declares the native callback that receives purchase data and signature strings.
 */
package org.cocos2dx.lua;

public class JniHelperBack {
    public static native void payluaBack(String data, String signature);
}
