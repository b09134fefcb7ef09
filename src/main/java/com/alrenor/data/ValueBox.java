/*
 * Holds one Object value that is null until setValue runs; getValue returns a plain Object, which
 * needs a cast.
 */
package com.alrenor.data;

/**
 * 一个简单的数据容器，setter 返回自身以便链式调用。
 */
public class ValueBox {
    private Object value;

    public ValueBox setValue(Object value) {
        this.value = value;
        return this;
    }

    public Object getValue() {
        return value;
    }
}
