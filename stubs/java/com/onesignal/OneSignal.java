package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK's entry point (com.onesignal.OneSignal), which no registry
 * here serves. Push services are not rebuilt: the start-up chain the app calls is accepted and
 * starts nothing, so no notification is ever received.
 */
public class OneSignal {

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** How a notification that arrives while the app is in front is shown. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** The start-up settings; {@link #init} starts nothing. */
    public static class Builder {

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
        }
    }
}
