// Stand-in for the GDT ad SDK (com.qq.e): load error; the stand-in ads never fail, so it is never made.
package com.qq.e.comm.util;

/**
 * Has no members in this stub, while the SDK's AdError gives getErrorCode() and getErrorMsg().
 */
public class AdError {
}
