/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.alrenor.view.cycletext;

class EmptyPlaceholder {}
