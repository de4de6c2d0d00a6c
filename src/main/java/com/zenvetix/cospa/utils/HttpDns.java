/*
 * Plugs into OkHttp's Dns hook so hostnames resolve to an IP cached by HttpClientManager when one
 * exists, and to the system resolver otherwise.
 */
package com.zenvetix.cospa.utils;

import android.support.v4.LogUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDns implements Dns {
    private static final Dns systemDns = Dns.SYSTEM;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        LogUtils.d("HttpDns", "lookup:" + hostname);
        //DNS服务器地址本身直接调用系统进行解析
        if ("119.29.29.29".equals(hostname)) {
            return systemDns.lookup(hostname);
        } else {
            //取缓存的解析IP，没有则走系统解析
            String ip = HttpClientManager.getCachedIp(hostname);
            List<InetAddress> inetAddresses;
            if (ip == null || ip.equals("")) {
                return systemDns.lookup(hostname);
            } else {
                // getAllByName on an IP literal parses it without a network lookup, so this
                // returns one address built from the cached string.
                inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
                LogUtils.d("HttpDns", "inetAddresses: " + inetAddresses);
                return inetAddresses;
            }
        }

    }
}
