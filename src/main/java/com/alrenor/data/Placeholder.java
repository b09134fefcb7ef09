/*
 * Declares an empty class with no state or behavior of its own.
 */
package com.alrenor.data;

public class Placeholder {
}
