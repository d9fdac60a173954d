/*
 * Caches one record store's key/value pairs in memory and writes changes back in batches. open
 * loads every record of a newly named store into values and notes each key's record id. put
 * updates the cache at once and queues the entry, and save either rewrites the key's existing
 * record or adds a new one and remembers its id. read opens and closes the store only when another
 * name is asked for, then answers from the cache. save uses store, so the order is open, then put
 * or write, then close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings kept in a record store, one record per key (UTF key, UTF value). What was read is kept
 * in memory, so reading a key again does not open the store.
 */
public final class SaveStore {
    private static final SaveStore INSTANCE = new SaveStore();
    private RecordStore store;
    private String loadedName;
    private final Hashtable values = new Hashtable();
    private final Hashtable recordIds = new Hashtable();
    private final Vector pending = new Vector();

    public static SaveStore getInstance() {
        return INSTANCE;
    }

    public final void open(String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
            // Reopening the store already loaded keeps the cached values, including any that were
            // put but not yet saved.
            if (!name.equals(loadedName)) {
                values.clear();
                recordIds.clear();
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                while (records.hasNextElement()) {
                    int id = records.nextRecordId();
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                    String key = in.readUTF();
                    values.put(key, in.readUTF());
                    // Keeping each key's record id lets save overwrite that record instead of
                    // adding a second one.
                    recordIds.put(key, new Integer(id));
                }
                records.destroy();
                // Set only after every record is read, so a failure part way leaves the name
                // unloaded and the next open reads it again.
                loadedName = name;
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void put(SettingEntry entry) {
        // The cache changes at once, so read on the loaded store returns the new value before save
        // runs.
        values.put(entry.key, entry.value);
        pending.addElement(entry);
    }

    /**
     * Writes the entries put since the last save into the open store.
     */
    public final void save() {
        try {
            for (int i = 0; i < pending.size(); i++) {
                SettingEntry entry = (SettingEntry) pending.elementAt(i);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeUTF(entry.key);
                out.writeUTF(entry.value);
                byte[] data = bytes.toByteArray();
                Integer id = (Integer) recordIds.get(entry.key);
                if (id != null) {
                    store.setRecord(id.intValue(), data, 0, data.length);
                } else {
                    // A key new to the store gets a fresh record, and its id is kept so the next
                    // save of that key overwrites it.
                    recordIds.put(entry.key, new Integer(store.addRecord(data, 0, data.length)));
                }
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The queue is emptied even after a failure, so entries not yet written at that point
        // leave the queue as well.
        pending.removeAllElements();
    }

    public final void write(SettingEntry[] entries) {
        for (int i = 0; i < entries.length; i++) {
            put(entries[i]);
        }
        save();
    }

    public final void close() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        store = null;
    }

    /**
     * The saved value of key in the named store, or null.
     */
    public final String read(String name, String key) {
        // Asking for another store switches the whole cache to it: open reloads the values and
        // close releases the handle, while the values stay in memory.
        if (!name.equals(loadedName)) {
            open(name);
            close();
        }
        return (String) values.get(key);
    }
}
