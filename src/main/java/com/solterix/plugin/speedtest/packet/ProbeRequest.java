/*
 * Typed request packet for the speed test that defines no fields of its own.
 */
package com.solterix.plugin.speedtest.packet;

import com.solterix.plugin.nio.ReflectPacket;

public class ProbeRequest extends ReflectPacket {

    public ProbeRequest(short type) {
        super(type);
    }

    @Override
    public void defineFields() {
    }

}
