package com.onesignal;

/**
 * Stand-in for the OneSignal SDK's internal handler type that the interfaces in
 * com.onesignal.k3.j name; the SDK is not served here, so it is a plain type.
 */
public class x1 {
}
