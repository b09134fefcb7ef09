package com.alrenor.account.model;

/**
 * Empty body of the config request.
 */
public class DebugConfig {
}
