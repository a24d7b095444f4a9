// Stand-in for the shadowsocks core (a VPN engine, not served): the service interface the connection hands out.
package com.github.shadowsocks.aidl;

import android.os.RemoteException;

public interface IShadowsocksService {
    int getState() throws RemoteException;

    String getProfileName() throws RemoteException;
}
