/*
 * Runtime-visible type annotation with two switches, loadingMore and pullToRefresh, both false
 * unless set.
 */
package com.solterix.spring.beta.content.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FormedRecyclerBase {
    boolean loadingMore() default false;
    boolean pullToRefresh() default false;
}
