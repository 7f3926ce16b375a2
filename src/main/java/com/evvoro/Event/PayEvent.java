package com.evvoro.Event;

/**
 * Result of a payment, posted on the EventBus; flag 1 means paid.
 */
public class PayEvent {
    /**
     * Set once in the constructor; there is no setter.
     */
    private int flag;

    public PayEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
