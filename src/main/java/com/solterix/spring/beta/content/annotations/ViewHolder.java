/*
 * Pairs a BaseHolder2 subclass with a layout id; used as an element of FormedRecyclerAdapter.
 */
package com.solterix.spring.beta.content.annotations;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface ViewHolder {

    Class<? extends BaseHolder2> holder();

    int layoutId();

}
