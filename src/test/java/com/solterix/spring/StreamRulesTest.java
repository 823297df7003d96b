package com.solterix.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity;
import com.solterix.spring.beta.common.util.CommonUtils;

import org.junit.Test;

/** The rules the stream jobs rest on: when a device can be streamed, when a demo start is usable. */
public class StreamRulesTest {

    static BnV2Device device(String server) {
        return new Gson().fromJson("{\"device\":{\"my_device_id\":\"D1\"},\"server\":" + server + "}", BnV2Device.class);
    }

    @Test
    public void aDeviceIsOnlineOnlyWhenStartedOnAServerWithAnAddress() {
        assertTrue(device("{\"server_id\":\"s1\",\"server_ip\":\"10.0.0.1\",\"server_port\":12656,\"begin_time\":1}").isOnline());
        assertFalse("not started", device("{\"server_id\":\"s1\",\"server_ip\":\"10.0.0.1\",\"server_port\":12656,\"begin_time\":0}").isOnline());
        assertFalse("no server", device("{\"server_id\":\"0\",\"server_ip\":\"10.0.0.1\",\"server_port\":12656,\"begin_time\":1}").isOnline());
        assertFalse("no address", device("{\"server_id\":\"s1\",\"server_ip\":\"\",\"server_port\":12656,\"begin_time\":1}").isOnline());
    }

    @Test
    public void aDemoStartNeedsAnAddressAPortAndAToken() {
        assertTrue(new BnV2GameStartEntity("10.0.0.1", 12911, "tok", 3).isValid());
        assertFalse(new BnV2GameStartEntity("10.0.0.1", 12911, "", 3).isValid());
        assertFalse(new BnV2GameStartEntity("10.0.0.1", 0, "tok", 3).isValid());
    }

    @Test
    public void devicesAreAskedForByCommaSeparatedIdsSkippingEmptyOnes() {
        assertEquals("D1,D2", CommonUtils.join(",", "D1", "", "D2"));
    }
}
