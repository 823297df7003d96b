package com.solterix.spring.beta.biz.adapter;

/**
 * 列表的item,所有item类型的父类
 *
 */

public interface LayoutItem {

    /**
     * 获取该item的布局Id
     *
     * @return 布局Id
     */
    int getTypeItemLayoutId();
}
