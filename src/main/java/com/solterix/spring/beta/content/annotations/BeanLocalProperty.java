/*
 * Marker without members; default CLASS retention keeps it from runtime reflection.
 */
package com.solterix.spring.beta.content.annotations;

public @interface BeanLocalProperty {

}
