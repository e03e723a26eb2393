/*
 * Plain holder for one tree-list row: a name, expandable and has-child flags, a position and a
 * parent level, exposed both through accessors and as public fields.
 */
package com.zalrino.sunnytask.widgets;

public class TreeElement {
	public String getNoteName() {
		return noteName;
	}
	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}
	public boolean isExpandAble() {
		return isExpandAble;
	}
	public void setExpandAble(boolean isExpandAble) {
		this.isExpandAble = isExpandAble;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getParentLevel() {
		return parentLevel;
	}
	public void setParentLevel(int parentLevel) {
		this.parentLevel = parentLevel;
	}
	public boolean isHasChild() {
		return isHasChild;
	}
	public void setHasChild(boolean isHasChild) {
		this.isHasChild = isHasChild;
	}
	/**
	 * The fields are public, so callers can read and write them directly as well as through the
	 * accessors.
	 */
	public String noteName;
	public boolean isExpandAble;
	public boolean isHasChild;
	public int position;
	public int parentLevel;
}
