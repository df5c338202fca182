/*
 * Keeps one process-wide PaymentGateway behind synchronized static methods: initialize replaces it
 * for an environment, with null meaning TEST, and getGateway builds one lazily for the last
 * environment chosen, TEST by default.
 */
package com.evviza.android.Service;

import com.evviza.android.environments.EvviZaEnvironment;

/**
 * Gives the SDK its connection to the payment gateway of the chosen environment.
 */
public class ServiceGenerator {

    private static EvviZaEnvironment.Environment environment = EvviZaEnvironment.Environment.TEST;
    private static PaymentGateway gateway;

    public static synchronized void initialize(EvviZaEnvironment.Environment env) {
        environment = env != null ? env : EvviZaEnvironment.Environment.TEST;
        gateway = new PaymentGateway(environment);
    }

    public static synchronized PaymentGateway getGateway() {
        if (gateway == null) {
            initialize(environment);
        }
        return gateway;
    }
}
