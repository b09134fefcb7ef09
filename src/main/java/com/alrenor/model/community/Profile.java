/*
 * Gives read access to an id, name and avatar URL shared by profile types.
 */
package com.alrenor.model.community;

public interface Profile {

    long getId();

    String getName();

    String getAvatarUrl();

}
