package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's load error (com.facebook.ads.AdError), which no registry
 * here serves. The stand-in ads only ever fail with {@link #NO_FILL}.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
