/*
 * Holds a student's work report: the question list plus the task ID, name, submit date, spend time
 * and score, all set by one six-argument constructor. The wrong-question flag is left out of that
 * constructor and out of toString.
 */
package com.zalrino.sunnytask.bean;

import java.util.ArrayList;

/**
 * Description 作业报告
 * */
public class WorkReportInfo {
	
	private ArrayList<QuestionInfo> QuestionList;
	private String StuTaskID;
	private String TrueName;
	private String SubmitDate;
	private String SpendTime;
	private String StuScore;
	private String HasWrongQue;
	public String getHasWrongQue() {
		return HasWrongQue;
	}
	public void setHasWrongQue(String hasWrongQue) {
		HasWrongQue = hasWrongQue;
	}
	public ArrayList<QuestionInfo> getQuestionList() {
		return QuestionList;
	}
	public void setQuestionList(ArrayList<QuestionInfo> questionList) {
		QuestionList = questionList;
	}
	public String getStuTaskID() {
		return StuTaskID;
	}
	public void setStuTaskID(String stuTaskID) {
		StuTaskID = stuTaskID;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getSubmitDate() {
		return SubmitDate;
	}
	public void setSubmitDate(String submitDate) {
		SubmitDate = submitDate;
	}
	public String getSpendTime() {
		return SpendTime;
	}
	public void setSpendTime(String spendTime) {
		SpendTime = spendTime;
	}
	public String getStuScore() {
		return StuScore;
	}
	public void setStuScore(String stuScore) {
		StuScore = stuScore;
	}
	/**
	 * With no no-argument constructor, every instance needs all six values when created, while
	 * HasWrongQue stays null until its setter runs.
	 */
	public WorkReportInfo(ArrayList<QuestionInfo> questionList,
			String stuTaskID, String trueName, String submitDate,
			String spendTime, String stuScore) {
		super();
		QuestionList = questionList;
		StuTaskID = stuTaskID;
		TrueName = trueName;
		SubmitDate = submitDate;
		SpendTime = spendTime;
		StuScore = stuScore;
	}
	@Override
	public String toString() {
		// The label is written as workReportInfo, and QuestionList is printed through
		// ArrayList.toString, which calls toString on each QuestionInfo.
		return "workReportInfo [QuestionList=" + QuestionList
				+ ", StuTaskID=" + StuTaskID + ", TrueName=" + TrueName
				+ ", SubmitDate=" + SubmitDate + ", SpendTime=" + SpendTime
				+ ", StuScore=" + StuScore + "]";
	}
	 
}
