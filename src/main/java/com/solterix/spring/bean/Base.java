/*
 * Empty abstract root that makes its subclasses Serializable without adding any state.
 */
package com.solterix.spring.bean;

import java.io.Serializable;

public abstract class Base implements Serializable {
}
