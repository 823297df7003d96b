/*
 * A subclass that adds no members and acts exactly like NioMessageSender.
 */
package com.solterix.plugin.nio;

public class NioMessageSenderImpl extends NioMessageSender {
}
