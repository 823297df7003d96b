/*
 * Funnels the HTTP result callbacks into one handleError hook. A server error code passes its code
 * and message through, and a general failure reports code 0; the base class handling runs first in
 * both cases.
 */
package com.solterix.spring.beta.content.simple;

import com.solterix.spring.bean.BaseBean;
import com.solterix.spring.interf.HttpEventResult;

public abstract class SimpleRespondHandler<T extends BaseBean> extends HttpEventResult<T> {

    public SimpleRespondHandler(Class cls) {
        super(cls);
    }

    /**
     * Subclasses implement this as the single place where both failure paths end.
     */
    protected abstract void handleError(int exceptionCode, String exceptionMessage);

    @Override
    public void onCodeException(int exceptionCode, String exceptionMessage) {
        super.onCodeException(exceptionCode, exceptionMessage);
        handleError(exceptionCode, exceptionMessage);
    }

    @Override
    public void onFailure() {
        super.onFailure();
        handleError(0, "");
    }
}
