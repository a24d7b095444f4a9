package com.zalsafen.cointask.event;

/** Posted after the coin balance changed. */
public class CoinChangeEvent {
}
