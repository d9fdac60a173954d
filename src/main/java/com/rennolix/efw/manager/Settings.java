package com.rennolix.efw.manager;

import java.util.Hashtable;

import unnamed.SaveStore;
import unnamed.SettingEntry;

/**
 * Pending settings (written to the record store at shutdown) over the saved ones.
 */
public final class Settings {
    final Hashtable entries = new Hashtable();
    /**
     * Dirty is set by put and never cleared in this class.
     */
    boolean dirty;

    public final void put(SettingEntry entry) {
        // Hashtable rejects a null key or value, so both fields of the entry must be set.
        entries.put(entry.key, entry.value);
        dirty = true;
    }

    /**
     * The pending value of key, else the saved one, else null.
     */
    public final String getValue(String key) {
        // A pending entry wins over the saved value for the same key.
        if (entries.containsKey(key)) {
            return (String) entries.get(key);
        }
        return SaveStore.getInstance().read(EMidlet.getInstance().getGameRecName(), key);
    }
}
