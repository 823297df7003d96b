package com.solterix.spring.beta.content;

import com.solterix.spring.AppContext;
import com.solterix.spring.beta.common.util.CommonUtils;

/**
 * Helper class to get resource more convenient
 */
@SuppressWarnings("unused")
public class ResourceHelper {

    /**
     * Get resource string in safe manner
     * @param resId the resource id
     * @return the string content or empty string if resources are unavailable
     */
    public static String getResourceString(final int resId) {
        // Returns "" only when resources are null. An unknown resId still throws from getString.
        return AppContext.getInstance().getResources() != null
                ? CommonUtils.nullToEmpty(AppContext.getInstance().getResources().getString(resId))
                : "";
    }
}
