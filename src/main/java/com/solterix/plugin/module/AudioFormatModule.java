/*
 * Audio format header whose constructor fills seven int fields and tallies the body length, fixing
 * mode at 1, sample rate at 44100 and channels at 2.
 */
package com.solterix.plugin.module;

public class AudioFormatModule extends ModuleHeader {

	public int bitrate;
	public int bitDepth;
	public int frameSize;
	public int frameCount;
	public int mode;
	public int sampleRate;
	public int channelCount;
	
	public AudioFormatModule() {
	}
	
	public AudioFormatModule(int bitrate, int bitDepth, int frameSize,
			int frameCount) {
		type = 0x010A;
		// Starts at 2 and gains 5 for each of the seven fields, ending at 2 + 7 * 5 = 37.
		bodyLength = 2;
		
		// each field adds 5 bytes to the body length
		this.bitrate = bitrate;
		bodyLength += 5;
		this.bitDepth = bitDepth;
		bodyLength += 5;
		this.frameSize = frameSize;
		bodyLength += 5;
		this.frameCount = frameCount;
		bodyLength += 5;
		this.mode = 1;
		bodyLength += 5;
		this.sampleRate = 44100;
		bodyLength += 5;
		this.channelCount = 2;
		bodyLength += 5;
	}
}
