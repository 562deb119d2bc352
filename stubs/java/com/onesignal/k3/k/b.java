package com.onesignal.k3.k;

/**
 * Stand-in for the OneSignal SDK's internal event type that com.onesignal.k3.j.a names; the SDK is
 * not served here, so it is a plain type.
 */
public class b {
}
