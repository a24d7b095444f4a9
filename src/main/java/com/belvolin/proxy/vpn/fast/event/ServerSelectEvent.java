/*
 * Has no fields, so a receiver can react only to its type.
 */
package com.belvolin.proxy.vpn.fast.event;

public class ServerSelectEvent {
}
