/*
 * Turns annotated data objects into a linked Node tree. It reads the fields by reflection, links
 * each child to the first node whose id equals the child's pId, and then flattens the tree
 * depth-first with the upper levels expanded. Visibility is recomputed from the expand flags each
 * time a list is filtered, and a click toggles a node's flag in place before filtering again.
 */
package com.zalrino.sunnytask.widgets;

import com.zalrino.sunnytask.bean.AllUnitInfo;
import com.zalrino.sunnytask.bean.UnitInfoBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把带 TreeNodeId/TreeNodePid 等注解的数据转成 Node 树，并求出当前可见的节点。
 */
public class TreeHelper {

    /**
     * 生成按树顺序（父节点后紧跟其子节点）排列的全部节点，层级小于 defaultExpandLevel 的节点展开。
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = convertDatas2Nodes(datas);
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // Only parentless nodes start a walk. A node with a null pId, or one whose pId matches
            // no id, is a root.
            if (node.parent == null) {
                // Each parent is added before its children, in input order. For example, unit U
                // with questions Q1 and Q2 at defaultExpandLevel 1 gives U (level 0, expanded),
                // Q1, Q2.
                addNode(result, node, defaultExpandLevel);
            }
        }
        return result;
    }

    /** 过滤出可见的节点 */
    public static List<Node> filterVisibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        // A null input gives an empty list; the input order is kept, so the sorted tree order
        // carries over.
        if (nodes == null) {
            return result;
        }
        for (Node node : nodes) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }

    /** 点击非叶子节点：切换展开状态后重新过滤 */
    public static List<Node> filterVisibleNodesForClik(Node clicked, List<Node> nodes) {
        // Flips the flag on the shared Node, so the same list must be passed in for the change to
        // show. Collapsing hides every descendant, but their own flags are kept, so reopening
        // restores how they were.
        clicked.expand = !clicked.expand;
        return filterVisibleNodes(nodes);
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        // The level is found by walking the parent chain, so the nodes must already be linked by
        // convertDatas2Nodes.
        if (node.getLevel() < defaultExpandLevel) {
            node.expand = true;
        }
        for (Node child : node.children) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    private static <T> List<Node> convertDatas2Nodes(List<T> datas) throws IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        if (datas == null) {
            return nodes;
        }
        for (T t : datas) {
            Node node = new Node();
            // getDeclaredFields covers only the runtime class itself, not its superclasses, and
            // getAnnotation finds only annotations kept at runtime.
            for (Field f : t.getClass().getDeclaredFields()) {
                // Needed because the annotated fields are private.
                f.setAccessible(true);
                // In this else-if chain, a field carrying several annotations is used only for the
                // first one that matches.
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    node.id = toStr(f.get(t));
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    node.pId = toStr(f.get(t));
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    node.name = toStr(f.get(t));
                } else if (f.getAnnotation(TreeUnitInfoBean.class) != null) {
                    // A field of another type carrying this annotation makes the cast throw
                    // ClassCastException.
                    node.unitInfoBean = (UnitInfoBean) f.get(t);
                } else if (f.getAnnotation(TreeQuestion.class) != null) {
                    node.questionInfo = (AllUnitInfo.QuestionInfo) f.get(t);
                }
            }
            nodes.add(node);
        }
        // 按 pId 连接父子节点
        for (Node child : nodes) {
            // A null pId marks a root; an empty string would instead be looked up as an id.
            if (child.pId == null) {
                continue;
            }
            for (Node parent : nodes) {
                // The first match wins, so with duplicate ids the child joins the earliest such
                // node; the identity check stops a node whose pId equals its own id from becoming
                // its own parent.
                if (parent != child && child.pId.equals(parent.id)) {
                    child.parent = parent;
                    parent.children.add(child);
                    break;
                }
            }
        }
        return nodes;
    }

    private static String toStr(Object o) {
        // null stays null so that a missing pId still marks a root; any other value goes through
        // String.valueOf, so Integer 5 becomes "5".
        return o == null ? null : String.valueOf(o);
    }
}
