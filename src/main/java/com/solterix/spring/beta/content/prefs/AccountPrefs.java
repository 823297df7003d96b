package com.solterix.spring.beta.content.prefs;

import com.solterix.spring.beta.content.settings.CacheFactory;

/**
 * 当前账号的行为记录(小圆点、分辨率选择等), 读自 CacheFactory 的缓存.
 */
public class AccountPrefs {

    public static IBehaviorPrefs behavior() {
        final CacheFactory.BehaviorCacheHandle behavior = CacheFactory.getBehaviorCache();
        return new IBehaviorPrefs() {
            @Override
            public boolean isAnnounceShown() {
                return behavior.hasUncheckedAnnouncements();
            }

            @Override
            public boolean isShareBoxOpened() {
                return behavior.isTempShareBoxClickedToday();
            }

            @Override
            public int getLastFind() {
                return behavior.getFindIsUpdate();
            }

            @Override
            public boolean isLevelChosen() {
                return CacheFactory.getSettingCache().isStreamResolutionSaved();
            }
        };
    }

    public interface IBehaviorPrefs {
        boolean isAnnounceShown();

        boolean isShareBoxOpened();

        int getLastFind();

        boolean isLevelChosen();
    }
}
