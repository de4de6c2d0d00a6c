/*
 * Plain data holder with a public hostmame string and an ips list of strings, without behavior.
 */
package com.zenvetix.cospa.bean;

import java.util.List;

public class DnsInfo {
    public String hostmame;
    public List<String> ips;

    public DnsInfo() {
    }
}
