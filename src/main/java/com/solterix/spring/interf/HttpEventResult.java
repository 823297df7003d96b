/*
 * Callback with empty success, finish and failure handlers that records the bean class it parses
 * into.
 */
package com.solterix.spring.interf;

import com.solterix.spring.bean.BaseBean;

public class HttpEventResult<T extends BaseBean> extends IHttpResult<T>{
    public HttpEventResult(Class<T> t) {
        this.clazz = t;
    }

    @Override
    public void onSuccess(T t) {}

    @Override
    public void onFinish() {}

    @Override
    public void onFailure() {}
}
