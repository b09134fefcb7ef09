/*
 * The feed scopes; the fragment's current filter goes into each header row.
 */
package com.alrenor.fragment.followedrole;

public enum ScopeFilter {
    All,
    Attention,
    Friend
}
