package com.solterix.spring.beta.content;

/**
 * Interface to check authorization status of instance
 */
public interface Authorizable {
    /**
     * Check whether is authorized
     * @return true for authorized
     */
    boolean isAuthorized();
}
