/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alrenor.fragment.base;

class Placeholder {

}
