/*
 * Holds a saved login's service ticket, cluster code and an int action code to be sent; the class
 * declares only setters, and action stays 0 until setAction is called.
 */
package com.alrenor.account.model;

/**
 * Body of the service-ticket login: the ticket and cluster of the saved login.
 */
public class ServiceTicketResponse {

    private String serviceTicket;
    private String clusterCode;
    private int action;

    public void setServiceTicket(String serviceTicket) {
        this.serviceTicket = serviceTicket;
    }

    public void setClusterCode(String clusterCode) {
        this.clusterCode = clusterCode;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
