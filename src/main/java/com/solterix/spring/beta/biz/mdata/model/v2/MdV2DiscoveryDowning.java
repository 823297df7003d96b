/*
 * Pairs a DownloadInfo from the download library with the game brief it belongs to, so a list can
 * show an in-progress download with the same item_v2_discovery_selected_storenew layout that
 * MdV2DiscoverySelectedStore returns. Equality depends on the brief's download URL. samePkgname
 * and the noNull checks compare or test package names without dereferencing a null brief.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.lzy.okserver.download.DownloadInfo;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.ListItem;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.common.util.CommonUtils;

/**
 * 正在下载的游戏项目。
 */
public class MdV2DiscoveryDowning implements ListItem {

    private DownloadInfo mDownloadInfo;
    private BnV2GameAppBrief bean;

    public MdV2DiscoveryDowning(DownloadInfo downloadInfo, BnV2GameAppBrief bean) {
        this.mDownloadInfo = downloadInfo;
        this.bean = bean;
    }

    /**
     * Reads the package name without a null check, so call noNullPkname first when the bean may be
     * null.
     */
    public String backPkname() {
        return bean.getPkgname();
    }

    @Override
    public boolean equals(Object obj) {
        boolean is = false;
        if( MdV2DiscoveryDowning.class.isInstance( obj )){
            MdV2DiscoveryDowning rhs = (MdV2DiscoveryDowning)obj;
            // Two items can be equal only when both hold a brief; an item whose bean is null never
            // compares equal.
            if( rhs.bean != null && this.bean != null ){
                is = CommonUtils.equalsSafe( rhs.bean.getDownload_url(), this.bean.getDownload_url());
            }
        }
        return is;
    }

    public BnV2GameAppBrief getBean() {
        return bean;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_v2_discovery_selected_storenew;
    }

    public boolean noNullPkname() {
        return bean != null && bean.getPkgname() != null;
    }

    public boolean noNullSize() {
        return bean != null && bean.getSize() != null;
    }

    /**
     * Compares only l and r; the data of the object it is called on plays no part.
     */
    public boolean samePkgname(MdV2DiscoveryDowning l, MdV2DiscoveryDowning r) {
        return l.bean != null && r.bean != null && l.noNullPkname() && r.noNullPkname() &&
                l.bean.getPkgname().equals(r.bean.getPkgname());
    }
}
