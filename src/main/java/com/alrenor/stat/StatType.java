/*
 * Integer stat kinds: TYPE_FULL reads rows of any priority, while the other types select rows
 * whose priority equals them.
 */
package com.alrenor.stat;

public class StatType {
    /** 完整版 */
    public static final int TYPE_FULL = 1;
    /** 简化版 */
    public static final int TYPE_SIMPLE = 2;
    /** 默认类型 */
    public static final int TYPE_DEFAULT = 3;
}
