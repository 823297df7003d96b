/*
 * Module of type 0x011B whose only own data is one public String, clip.
 */
package com.solterix.plugin.module;

public class ClipModule extends Module {

	public String clip;
	public ClipModule(){
		super((short) 0x011B);
	}

	public ClipModule(byte[] src, int offset, int length) {
		super(src, offset, length);
	}
	
	@Override
	public void initField() {
		try {
			// Maps field key 0x29 to the clip field by reflection.
			fields.put((byte)0x29, getClass().getField("clip"));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

}
