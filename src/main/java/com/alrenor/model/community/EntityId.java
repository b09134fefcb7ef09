/*
 * Wraps a single id in a JSON object under the key id, set from the constructor.
 */
package com.alrenor.model.community;

import com.google.gson.annotations.SerializedName;

public class EntityId {

    @SerializedName("id")
    public Integer entityId;

    public EntityId(int entityId) {
        this.entityId = entityId;
    }

}
