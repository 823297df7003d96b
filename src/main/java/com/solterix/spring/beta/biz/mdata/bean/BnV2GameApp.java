/*
 * Pairs one full game record with a list of brief records. setList accepts a list of any
 * BnV2GameAppBrief subtype, and getList returns that same list cast to List<BnV2GameAppBrief>.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import java.util.List;

public final class BnV2GameApp {

    public final BnV2GameAppFull getApp() {
        return app;
    }

    public final List<BnV2GameAppBrief> getList() {
        return (List<BnV2GameAppBrief>) list;
    }

    public final void setApp(BnV2GameAppFull app) {
        this.app = app;
    }

    public final void setList(List<? extends BnV2GameAppBrief> list) {
        this.list = list;
    }

    /**
     * 游戏详情
     */
    private BnV2GameAppFull app;

    private List<? extends BnV2GameAppBrief> list;
}
