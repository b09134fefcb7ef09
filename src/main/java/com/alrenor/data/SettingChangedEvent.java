/*
 * Immutable event pairing a setting id with the index of the sort picked for it.
 */
package com.alrenor.data;

/**
 * A new sort was chosen for one setting's material tab; sortIndex indexes the sort titles.
 */
public class SettingChangedEvent {
    public final int settingId;
    public final int sortIndex;

    public SettingChangedEvent(int settingId, int sortIndex) {
        this.settingId = settingId;
        this.sortIndex = sortIndex;
    }
}
