package com.belvolin.proxy.vpn.fast.event;

/**
 * Posted when a downloaded server list has added free servers.
 * Event without payload. Subscribers need only its class.
 */
public class OpenServersUpdateEvent {
}
