package com.alrenor.event;

/**
 * The followed users changed; the follow list reloads.
 */
public class FollowUpdateEvent {
}
