package com.belvolin.proxy.vpn.fast.ssandroid.test;

/** Home keeps one; the HTTPS reachability check itself is ConnectionTester's. */
public class HttpsTester {
}
