package com.alrenor.fragment.creation.feed.topic;

/**
 * Declares no fields or methods.
 */
class Placeholder {}
