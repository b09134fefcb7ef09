/*
 * Immutable event naming a subscription target by id and type; id is a public field, while type is
 * read through getType.
 */
package com.alrenor.data;

/**
 * A subscription changed: type 1 for a project, 2 for a tag; id is the project or tag id.
 */
public class TagSubscribeEvent {
    public final int id;
    private final int type;

    public TagSubscribeEvent(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
