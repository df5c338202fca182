package com.evviza.android.environments;

/**
 * The gateway environment a payment runs against.
 */
public class EvviZaEnvironment {

    public enum Environment {
        TEST,
        PRODUCTION
    }
}
