/*
 * Immutable int material id; toString prints "material id = 42" for id 42.
 */
package com.alrenor.data;

/**
 * 资料的id。
 */
public class MaterialRef {
    public final int materialId;

    public MaterialRef(int materialId) {
        this.materialId = materialId;
    }

    @Override
    public String toString() {
        return "material id = " + materialId;
    }
}
