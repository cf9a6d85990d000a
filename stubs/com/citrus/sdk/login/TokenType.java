/*
 * Stand-in (stubs/) for the payment gateway's client library, which no registry serves: the name
 * of a token's scope.
 */
package com.citrus.sdk.login;

public class TokenType {
    private final String name;

    public TokenType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
