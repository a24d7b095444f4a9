// Stand-in for the shadowsocks core (a VPN engine, not served): BaseService, here only its service state enum.
package com.github.shadowsocks.bg;

public class BaseService {
    public enum State {
        Idle, Connecting, Connected, Stopping, Stopped
    }
}
