/*
 * Answers a yes/no prompt about full mode: both answers switch to the screen named
 * activatedscreen, and only confirming writes the choice to the saved record and the game
 * settings.
 */
package com.rennolix.efw.manager;

import unnamed.SaveStore;
import unnamed.ScreenListener;
import unnamed.SettingEntry;

final class ScreenSwitchHandler implements ScreenListener {
    ScreenSwitchHandler(Event owner) {
    }

    public final void onCancel() {
        ModeSettings.setFullMode(false);
        Event event = new Event(this, "CHANGESCREENTO", "activatedscreen");
        event.execute();
    }

    public final void onConfirm() {
        // The record is opened, written and saved before the mode flags change, so the "Mode"
        // entry of "f" is stored before the screen switches.
        SaveStore.getInstance().open(EMidlet.getInstance().getGameRecName());
        SaveStore.getInstance().put(new SettingEntry("Mode", "f"));
        SaveStore.getInstance().save();
        GameSettings.getInstance().mode = 1;
        ModeSettings.setFullMode(true);
        Event event = new Event(this, "CHANGESCREENTO", "activatedscreen");
        event.execute();
    }
}
