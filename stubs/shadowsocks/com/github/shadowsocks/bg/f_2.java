// Stand-in for the shadowsocks core (a VPN engine, not served): the service state enum, named as the callers write it.
package com.github.shadowsocks.bg;

public enum f_2 {
    Idle, Connecting, Connected, Stopping, Stopped
}
