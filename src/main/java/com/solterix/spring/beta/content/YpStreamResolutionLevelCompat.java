/*
 * Mirrors YpStreamResolutionLevel's three resolution entries, built here on AudioFormatModule with
 * the same arguments, names and values. The list is private and has no accessors, so its entries
 * are only created at class load. The LEVEL enum again has a HIGH constant with no matching entry.
 */
package com.solterix.spring.beta.content;

import com.solterix.plugin.module.AudioFormatModule;
import com.solterix.spring.R;

import java.util.ArrayList;
import java.util.List;

public class YpStreamResolutionLevelCompat {
    public enum LEVEL {
        LOWEST, LOW, MEDIUM, HIGH
    }

    private static List<CompatResolutionDesc> levels = new ArrayList<CompatResolutionDesc>();

    static {
        levels.add(new CompatResolutionDesc(new AudioFormatModule(30, 500000, 848, 480), ResourceHelper.getResourceString(R.string.string_text_resolution_low), LEVEL.LOWEST.ordinal()));
        levels.add(new CompatResolutionDesc(new AudioFormatModule(30, 1000000, 848, 480), ResourceHelper.getResourceString(R.string.string_text_resolution_medium), LEVEL.LOW.ordinal()));
        levels.add(new CompatResolutionDesc(new AudioFormatModule(30, 2000000, 1280, 720), ResourceHelper.getResourceString(R.string.string_text_resolution_high), LEVEL.MEDIUM.ordinal()));
    }

    public static class CompatResolutionDesc {
        private AudioFormatModule module;
        private String name;
        private int value;

        CompatResolutionDesc(AudioFormatModule module, String name, int value) {
            this.module = module;
            this.name = name;
            this.value = value;
        }

    }
}
