/*
 * Wraps one token string, passed in at construction, in a public field for whoever receives this
 * object.
 */
package com.almebex.sport.eventbus;

public class LoginEventBus {
    public String token;

    public LoginEventBus(String token) {
        this.token = token;
    }
}
