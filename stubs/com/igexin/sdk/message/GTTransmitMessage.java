package com.igexin.sdk.message;

/**
 * Stands in for the Getui SDK's pass-through message (com.igexin.sdk, not served by Maven
 * Central): the payload as sent.
 */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
