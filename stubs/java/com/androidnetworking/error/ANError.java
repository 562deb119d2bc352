package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's request error (com.androidnetworking.error.ANError):
 * the failure handed to a listener's onError, with what went wrong in its message.
 */
public class ANError extends Exception {

    /**
     * Unlike the library's ANError, no error code, body or detail; only the message.
     */
    public ANError(String message) {
        super(message);
    }

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
