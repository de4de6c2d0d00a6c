/*
 * Keeps a forest of TreeNode objects and serves the currently visible ones as a flat list that a
 * list view can index by row. addNode, expandNode and collapseNode change the tree or the expand
 * flags and drop the cached flat list, and size, getNodeByPlaneIndex and getNodePlaneIndex rebuild
 * it on first use through plane(). Expand and collapse report how many rows appear or vanish just
 * below the node, so a caller can issue range insert or remove notifications starting at
 * planeIndex + 1.
 */
package com.zenvetix.cospa.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of nodes shown as a flat ("plane") list: the visible nodes in pre-order, where a node is
 * visible when all its ancestors are expanded. Nodes start collapsed.
 */
public class ListTree {
    private final List<TreeNode> roots = new ArrayList<>();
    /**
     * Cached visible list, null whenever the tree or any expand flag has changed since it was last
     * built; only plane() fills it.
     */
    private List<TreeNode> plane;

    /** Adds a node as the last child of parent (a top-level node if parent is null). */
    public TreeNode addNode(TreeNode parent, Object data, int layoutResId) {
        TreeNode node = new TreeNode(parent, data, layoutResId);
        if (parent == null) {
            roots.add(node);
        } else {
            parent.children.add(node);
        }
        plane = null;
        return node;
    }

    public int size() {
        return plane().size();
    }

    public TreeNode getNodeByPlaneIndex(int index) {
        return plane().get(index);
    }

    public int getNodePlaneIndex(TreeNode node) {
        // Returns -1 when the node is hidden under a collapsed ancestor, since indexOf then finds
        // nothing; the search is linear in the number of visible rows.
        return plane().indexOf(node);
    }

    /** Expands the node at the plane index; returns how many rows became visible below it. */
    public int expandNode(int planeIndex) {
        TreeNode node = getNodeByPlaneIndex(planeIndex);
        if (node.expand) {
            return 0;
        }
        node.expand = true;
        plane = null;
        // Counts the children plus the visible descendants of children that were left expanded:
        // with children B (expanded, two children) and C (collapsed), expanding their parent
        // returns 2 + 2 = 4.
        return countVisible(node.children);
    }

    /** Collapses the node at the plane index; returns how many rows below it were hidden. */
    public int collapseNode(int planeIndex) {
        TreeNode node = getNodeByPlaneIndex(planeIndex);
        if (!node.expand) {
            return 0;
        }
        // Counted before clearing the flag, because afterwards the children no longer count as
        // visible; the figure matches what expandNode returns for the same state.
        int count = countVisible(node.children);
        node.expand = false;
        plane = null;
        return count;
    }

    private List<TreeNode> plane() {
        if (plane == null) {
            plane = new ArrayList<>();
            flatten(roots, plane);
        }
        return plane;
    }

    /**
     * Pre-order walk that appends each node before its subtree and skips a collapsed node's
     * subtree, whatever flags its descendants carry.
     */
    private static void flatten(List<TreeNode> nodes, List<TreeNode> out) {
        for (TreeNode node : nodes) {
            out.add(node);
            if (node.expand) {
                flatten(node.children, out);
            }
        }
    }

    private static int countVisible(List<TreeNode> nodes) {
        int count = nodes.size();
        for (TreeNode node : nodes) {
            if (node.expand) {
                count += countVisible(node.children);
            }
        }
        return count;
    }

    public static class TreeNode {
        private final TreeNode parent;
        private final Object data;
        private final int layoutResId;
        private final List<TreeNode> children = new ArrayList<>();
        /**
         * Not reset when an ancestor collapses, so reopening the ancestor shows this subtree as it
         * was.
         */
        private boolean expand;
        private boolean showExpandIcon = true;

        TreeNode(TreeNode parent, Object data, int layoutResId) {
            this.parent = parent;
            this.data = data;
            this.layoutResId = layoutResId;
        }

        public Object getData() {
            return data;
        }

        public int getLayoutResId() {
            return layoutResId;
        }

        public boolean isExpand() {
            return expand;
        }

        public boolean isShowExpandIcon() {
            return showExpandIcon;
        }

        public void setShowExpandIcon(boolean showExpandIcon) {
            this.showExpandIcon = showExpandIcon;
        }

        public int getLevel() {
            // Depth found by walking up the parents: a top-level node is 0 and its child 1.
            return parent == null ? 0 : parent.getLevel() + 1;
        }
    }
}
