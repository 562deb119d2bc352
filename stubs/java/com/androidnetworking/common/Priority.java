package com.androidnetworking.common;

/**
 * Stand-in for Fast Android Networking's request priority (com.androidnetworking.common.Priority).
 * The stand-in runs every request as it comes, so the priority is accepted and not used.
 */
public enum Priority {
    /**
     * The library also defines LOW, HIGH and IMMEDIATE.
     */
    MEDIUM
}
