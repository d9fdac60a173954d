/*
 * Checks that the EXIT event writes a pending setting into the "JB7" record store and empties the
 * in-memory settings list.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.SettingEntry;

public class ExitTest {

    @Test
    public void exitWritesPendingSettingsToTheRecordStore() throws Exception {
        EMidlet midlet = Emulator.start();
        Emulator.startGame();
        midlet.getSettings().put(new SettingEntry("scorelevel1", "4321"));
        Emulator.event("EXIT", null);
        assertNull(midlet.gameScreen);
        // false means the store must already exist; the emulator keeps record stores in memory, so
        // this reads what EXIT has just written.
        RecordStore store = RecordStore.openRecordStore("JB7", false);
        Hashtable saved = new Hashtable();
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            // Each record holds two UTF strings, a key and then its value, which the assertion
            // looks up by name.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
            saved.put(in.readUTF(), in.readUTF());
        }
        assertEquals("4321", saved.get("scorelevel1"));
        assertEquals(0, midlet.getSettings().entries.size());
    }
}
