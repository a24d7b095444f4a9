package com.belvolin.proxy.vpn.fast.event;

/**
 * Posted once the ad SDK reports that it has initialized.
 * Event with no data. Subscribers react to its class alone.
 */
public class AdsInitFinishEvent {
}
