/*
 * Stand-in for the ads SDK (an ad service, not served here). Only the members the project calls.
 * Loads answer "no fill" unless a test sets MobileAds.standInFill; callbacks are posted to the
 * main thread, never run inside the call that started them.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
