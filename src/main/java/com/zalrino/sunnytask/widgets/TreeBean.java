/*
 * One row of the practice tree. TreeHelper reads these fields by their annotations through
 * reflection, so the annotations, not the field names, decide what becomes a node's id, parent id,
 * label and payloads.
 */
package com.zalrino.sunnytask.widgets;

import com.zalrino.sunnytask.bean.AllUnitInfo;
import com.zalrino.sunnytask.bean.UnitInfoBean;

/**
 * 练习树的一行数据。注解标出 TreeHelper 读取的字段：单元行 pId 为 null，题目行 pId 为单元ID。
 */
public class TreeBean {

    /**
     * TreeHelper casts the two payload fields to exactly these types, so their declared types must
     * stay as they are.
     */
    @TreeNodeId
    private String id;
    @TreeNodePid
    private String pId;
    @TreeNodeLabel
    private String label;
    @TreeUnitInfoBean
    private UnitInfoBean unitInfoBean;
    @TreeQuestion
    private AllUnitInfo.QuestionInfo questionInfo;

    public TreeBean(String id, String pId, String label, UnitInfoBean unitInfoBean,
                    AllUnitInfo.QuestionInfo questionInfo) {
        this.id = id;
        this.pId = pId;
        this.label = label;
        this.unitInfoBean = unitInfoBean;
        this.questionInfo = questionInfo;
    }
}
