/*
 * A checked exception marker with no fields, code or message.
 */
package com.solterix.spring.beta.network.http;

public class HENeedReToken extends Exception{
}
