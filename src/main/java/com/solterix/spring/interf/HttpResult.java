/*
 * Stores the bean class and gives empty success, finish and failure handlers, so no outcome
 * triggers any action.
 */
package com.solterix.spring.interf;

import com.solterix.spring.bean.BaseBean;

public class HttpResult<T extends BaseBean> extends IHttpResult<T>{

    public HttpResult(Class<T> t) {
        this.clazz = t;
    }

    @Override
    public void onSuccess(T t) {}

    @Override
    public void onFinish() {}

    @Override
    public void onFailure() {}
}
