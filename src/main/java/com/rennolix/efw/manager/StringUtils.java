package com.rennolix.efw.manager;

import java.util.Vector;

final class StringUtils {
    /**
     * The parts of text between the separators; an empty text gives one empty part.
     */
    static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // The separator must not be empty, since with length 0 start never moves.
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        // The tail after the last separator is always added, so "a@" gives {"a", ""} and "" gives
        // {""}.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
