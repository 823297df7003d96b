/*
 * Download-history list item that takes everything from MdV2DiscoveryDowning for a download info
 * and game brief and changes only the layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.lzy.okserver.download.DownloadInfo
import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief

class MdV2DiscoveryDownHis(info: DownloadInfo, bean: BnV2GameAppBrief) :
    MdV2DiscoveryDowning(info, bean) {
    override val typeItemLayoutId: Int
        get() = R.layout.item_v2_discovery_downmanage_history
}
