// Stand-in for the GDT (Tencent ads) SDK's com.qq.e.comm.pi.AdData: the texts bound to an ad.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();
}
