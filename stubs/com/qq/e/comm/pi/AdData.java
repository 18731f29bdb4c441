// Stand-in for the GDT ad SDK (com.qq.e): data bound to a native express ad.
package com.qq.e.comm.pi;

public interface AdData {
    int getAdPatternType();
}
