package com.alrenor.account.model;

/**
 * Reply of the service-ticket login: a renewed login.
 */
public class SessionTicketResponse extends LoginResponse {
}
