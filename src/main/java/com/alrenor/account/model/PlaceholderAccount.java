package com.alrenor.account.model;

/**
 * Empty body of the captcha request.
 */
public class PlaceholderAccount {
}
