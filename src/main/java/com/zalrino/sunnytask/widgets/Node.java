/*
 * A tree node built by TreeHelper. It links to its parent and its children and carries a unit or
 * question payload for the list row. Its depth and visibility are not stored but computed each
 * time by walking up the parent chain.
 */
package com.zalrino.sunnytask.widgets;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.AllUnitInfo;
import com.zalrino.sunnytask.bean.UnitInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点，由 TreeHelper 从带注解的数据生成。层级 0 为根。
 */
public class Node {

    String id;
    String pId;
    String name;
    UnitInfoBean unitInfoBean;
    AllUnitInfo.QuestionInfo questionInfo;
    Node parent;
    List<Node> children = new ArrayList<Node>();
    boolean expand;

    public String getName() {
        return name;
    }

    public UnitInfoBean getUnitInfoBean() {
        return unitInfoBean;
    }

    public AllUnitInfo.QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public int getLevel() {
        // Counts the ancestors recursively; for example, a unit root is level 0 and a question
        // under it is level 1.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** 展开/收起图标，叶子节点没有图标 */
    public int getIcon() {
        if (isLeaf()) {
            return 0;
        }
        // 0 means no icon for a leaf; otherwise the icon shows whether the node is expanded or
        // collapsed.
        return expand ? R.drawable.up : R.drawable.down;
    }

    /** 所有上级都展开时才显示 */
    boolean isVisible() {
        // A single collapsed ancestor anywhere above hides the node, whatever the node's own
        // expand flag says.
        return parent == null || (parent.expand && parent.isVisible());
    }
}
