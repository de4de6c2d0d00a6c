package com.zenvetix.cospa.bean;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

/**
 * Tree node for zip content: children are keyed by name, and parent points back up, so each node
 * holds both links.
 */
public class Node {
    // 名称
    public String name;
    // 是否是文件夹
    public boolean isDir;
    // zip文件内容
    public ZipEntry zipEntry;
    // 路径
    public String path;
    // 文件大小
    public long size;
    // 是否选中
    public boolean selected;
    // 时间
    public long time;
    // 父文件夹
    public Node parent;
    // 子节点
    public Map<String, Node> children = new HashMap<>();
}
