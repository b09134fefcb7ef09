/*
 * One string, si, exposed through a getter and printed in full by toString.
 */
package com.alrenor.account.model;

/**
 * Account server config; si is sent back with every later request.
 */
public class ServerConfig {

    private String si;

    public String getSi() {
        return si;
    }

    @Override
    public String toString() {
        return "ServerConfig{si='" + si + "'}";
    }
}
