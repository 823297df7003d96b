/*
 * Base for HTTP result callbacks over a bean type: subclasses must handle success, finish and
 * failure, while code errors are ignored and exception toasts are requested by default.
 */
package com.solterix.spring.interf;

import com.solterix.spring.bean.BaseBean;

import java.io.Serializable;

public abstract class IHttpResult<T extends BaseBean> implements Serializable {
    public Class<T> clazz;
    public void onCodeException(int code, String msg){};

    public boolean needShowToastWhenException(){
        return true;
    };
    public abstract void onSuccess(T t);
    public abstract void onFinish();
    public abstract void onFailure();
}
