/*
 * Holds a module's type code and body length as public fields.
 */
package com.solterix.plugin.module;

public class ModuleHeader {
	public short type;
	public int bodyLength;
	
	public ModuleHeader() {
	}
}
