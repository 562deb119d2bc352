package com.onesignal.j3.f;

/**
 * Stand-in for the OneSignal SDK's internal item type that com.onesignal.k3.j.a names; the SDK is
 * not served here, so it is a plain type.
 */
public class a {
}
