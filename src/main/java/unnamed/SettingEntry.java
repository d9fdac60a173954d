package unnamed;

/**
 * One key and value of the game's settings.
 */
public final class SettingEntry {
    public final String key;
    public final String value;

    /**
     * Both fields are set once; neither is checked for null.
     */
    public SettingEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
