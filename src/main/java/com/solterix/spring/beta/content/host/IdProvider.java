/*
 * Single-method contract for anything that can supply a string id on request.
 */
package com.solterix.spring.beta.content.host;

public interface IdProvider {
    String provideId();
}
