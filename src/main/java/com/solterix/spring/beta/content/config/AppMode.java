package com.solterix.spring.beta.content.config;

import com.solterix.spring.beta.content.app.MetaDataReader;

/**
 * 应用所属公司, 取自 manifest 的 meta-data "YP_COMPANY".
 */
public class AppMode {

    public static String getCompany() {
        return MetaDataReader.getMetaString("YP_COMPANY");
    }
}
