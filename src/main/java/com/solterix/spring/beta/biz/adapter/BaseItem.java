package com.solterix.spring.beta.biz.adapter;

/**
 * 列表数据bean的父类
 */
public abstract class BaseItem {
}
