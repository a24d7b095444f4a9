package com.zalsafen.cointask.event;

/** Posted after days of the advanced servers were added; firstExchangeDone after the first-time offer. */
public class ExchangeAdvanceNodeEvent {
    public boolean firstExchangeDone;

    public ExchangeAdvanceNodeEvent(boolean firstExchangeDone) {
        this.firstExchangeDone = firstExchangeDone;
    }
}
