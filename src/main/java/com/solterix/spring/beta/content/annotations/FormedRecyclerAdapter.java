/*
 * Runtime-visible type annotation carrying an array of ViewHolder entries, each pairing a holder
 * class with a layout id.
 */
package com.solterix.spring.beta.content.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FormedRecyclerAdapter {
    ViewHolder[] value();
}
