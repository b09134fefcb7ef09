/*
 * Names the two vote period kinds, each with its integer code 1 or 2.
 */
package com.alrenor.model.community;

public enum PeriodType {
    Daily(1), MainLine(2);

    private final int value;

    PeriodType(int value) {
        this.value = value;
    }
}
