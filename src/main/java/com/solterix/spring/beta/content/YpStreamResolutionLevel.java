/*
 * Offers a fixed list of three stream resolution choices, each pairing a StreamProfile, a
 * localized name and an index value. Lookups by enum level, or by an index read from the setting
 * cache, go through CommonUtils.getClamped on this list. applyLevel writes a choice's value back
 * to one of the two settings that the lookups read.
 */
package com.solterix.spring.beta.content;

import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.mitevex.plugin.module.StreamProfile;

import java.util.ArrayList;
import java.util.List;

public class YpStreamResolutionLevel {
    public enum LEVEL {
        LOWEST, LOW, MEDIUM, HIGH
    }

    /**
     * Entries are added in ordinal order, so each entry's value, list index and LEVEL ordinal line
     * up; MEDIUM, for example, is ordinal 2, index 2 and value 2.
     */
    private static List<ResolutionDesc> levels = new ArrayList<ResolutionDesc>();

    static {
        // LOWEST is named with the "low" resource string, LOW with "medium" and MEDIUM with
        // "high".
        levels.add(new ResolutionDesc(new StreamProfile(30, 500000, 848, 480), ResourceHelper.getResourceString(R.string.string_text_resolution_low), LEVEL.LOWEST.ordinal()));
        levels.add(new ResolutionDesc(new StreamProfile(30, 1000000, 848, 480), ResourceHelper.getResourceString(R.string.string_text_resolution_medium), LEVEL.LOW.ordinal()));
        levels.add(new ResolutionDesc(new StreamProfile(30, 2000000, 1280, 720), ResourceHelper.getResourceString(R.string.string_text_resolution_high), LEVEL.MEDIUM.ordinal()));
    }

    /**
     * Passes the first entry as the fallback to getClamped.
     */
    private static ResolutionDesc findByIndex(int index) {
        return CommonUtils.getClamped(levels, index, getLowest());
    }

    /**
     * A null level is treated as LOWEST.
     */
    public static ResolutionDesc getByLevel(LEVEL lv) {
        if (lv == null) {
            lv = LEVEL.LOWEST;
        }
        return CommonUtils.getClamped(levels, lv.ordinal());
    }

    /**
     * true reads the saved index; false reads the one kept under the 4g setting.
     */
    public static ResolutionDesc getByPreference(boolean usingSaved) {
        return findByIndex(usingSaved ? getSavedIndex() : getDefaultIndex());
    }

    /**
     * Returns the live list, so a caller that modifies it changes what every lookup sees.
     */
    public static List<ResolutionDesc> getLevels() {
        return levels;
    }

    /**
     * save true writes the saved setting and false the 4g setting, the same pair getByPreference
     * reads; a null desc is ignored.
     */
    public static void applyLevel(ResolutionDesc desc, boolean save) {
        if (desc == null) {
            return;
        }
        if (save) {
            CacheFactory.getSettingCache().setStreamResolution(desc.value);
        } else {
            CacheFactory.getSettingCache().setStreamResolution4g(desc.value);
        }
    }

    private static int getSavedIndex() {
        return CacheFactory.getSettingCache().getStreamResolution();
    }

    private static int getDefaultIndex() {
        return CacheFactory.getSettingCache().getStreamResolution4g();
    }

    private static ResolutionDesc getLowest() {
        return levels.get(0);
    }

    public static class ResolutionDesc {
        private StreamProfile module;
        private String name;
        private int value;

        ResolutionDesc(StreamProfile module, String name, int value) {
            this.module = module;
            this.name = name;
            this.value = value;
        }

        public StreamProfile getModule() {
            return module;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Desc{" +
                    "module=" + module +
                    ", name='" + name + '\'' +
                    ", value=" + value +
                    '}';
        }
    }
}
