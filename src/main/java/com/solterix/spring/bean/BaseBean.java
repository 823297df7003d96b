package com.solterix.spring.bean;

/**
 * Base of the response beans that IHttpResult parses; the payload fields live in each subclass.
 */
public class BaseBean extends Base {
}
