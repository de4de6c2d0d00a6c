/*
 * Resolves host names through the system DNS unchanged, logging each requested host name at debug
 * level first, and can be given to OkHttp wherever it expects a Dns.
 */
package com.zenvetix.cospa.utils;

import android.support.v4.LogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class LoggingDns implements Dns {

    private static final Dns SYSTEM_DNS = Dns.SYSTEM;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        LogUtils.d("HttpDefaultDns","lookup:" + hostname);
        return SYSTEM_DNS.lookup(hostname);
    }

}
