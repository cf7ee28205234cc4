/*
 * Holds an order id and the environment it runs in, both fixed at construction; CFPersistence
 * keeps one and reads both from it.
 */
package com.cashfree.pg.core.api;

public class CFSession {

    public enum Environment { SANDBOX, PRODUCTION }

    private final String orderId;
    private final Environment environment;

    public CFSession(String orderId, Environment environment) {
        this.orderId = orderId;
        this.environment = environment;
    }

    public String getOrderId() {
        return orderId;
    }

    public Environment getEnvironment() {
        return environment;
    }
}
