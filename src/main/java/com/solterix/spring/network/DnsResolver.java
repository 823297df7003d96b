/*
 * Implements OkHttp's Dns, trying the httpDns field before the system resolver. The constructor
 * gets the field from a static call on b_2 and gives it a list of host names. getInstance keeps
 * one instance, created lazily.
 */
package com.solterix.spring.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.b_2;
import com.alibaba.sdk.android.httpdns.c_2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class DnsResolver implements Dns {

    private static final Dns systemDns = Dns.SYSTEM;

    private static DnsResolver instance = null;

    c_2 httpDns;

    private DnsResolver(Context context) {
        httpDns = b_2.a(context, "");

        // 预先解析域名
        httpDns.a(new ArrayList<String>(Arrays.asList(
                 ""
                , "api.backend.example"
        )));

    }


    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context is passed.
     */
    public static DnsResolver getInstance(Context context) {
        if (instance == null)
            instance = new DnsResolver(context);
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A non-null string is parsed by InetAddress.getAllByName, which returns an IP literal
        // without a network lookup; null falls back to Dns.SYSTEM.
        String ip = httpDns.a(hostname);
        if (ip != null) {
            List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
            return inetAddresses;
        } else {
           return Dns.SYSTEM.lookup(hostname);
        }
    }
}
