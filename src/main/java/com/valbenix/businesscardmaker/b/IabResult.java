package com.valbenix.businesscardmaker.b;

/**
 * The outcome of an in-app billing operation: the store's response code (or one of IabHelper's own
 * codes) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The code's description is appended once here, so toString shows both.
        this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public boolean isSuccess() {
        // Only 0 is success; every IabHelper code is negative and so a failure.
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + message;
    }
}
