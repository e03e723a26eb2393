/*
 * Holds a version and per-line results; toString joins both, printing the list through each
 * LineResult's toString. version can be set but has no getter.
 */
package com.zalrino.sunnytask.bean;

import java.util.List;

/**
 * 语音评测结果：{"version":..,"lines":[{"score":..},..]}
 */
public class EvaluateResult {
    private String version;
    private List<LineResult> lines;

    public void setVersion(String version) {
        this.version = version;
    }

    public List<LineResult> getLines() {
        return lines;
    }

    public void setLines(List<LineResult> lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        return "EvaluateResult{version=" + version + ", lines=" + lines + "}";
    }
}
