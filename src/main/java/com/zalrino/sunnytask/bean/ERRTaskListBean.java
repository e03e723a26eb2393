/*
 * Holds a wrong-question listing: a tree of subjects, each with editions, each with reels,
 * alongside a flat list of units carrying wrong-answer counts, plus a clear flag. Fields are named
 * after the capitalized keys in the sample data in the comments. Each list getter returns null
 * until its setter is called.
 */
package com.zalrino.sunnytask.bean;

import java.util.ArrayList;

public class ERRTaskListBean {

	private ArrayList<SubjectBean> Subjects;
	private ArrayList<UintDataBean> Units;

	public ArrayList<UintDataBean> getUnits() {
		return Units;
	}

	public void setUnits(ArrayList<UintDataBean> units) {
		Units = units;
	}

	/**
	 * Defaults to false until setClear is called.
	 */
	private boolean IsClear;

	public ArrayList<SubjectBean> getSubjects() {
		return Subjects;
	}

	public void setSubjects(ArrayList<SubjectBean> subjects) {
		Subjects = subjects;
	}

	public boolean isClear() {
		return IsClear;
	}

	public void setClear(boolean clear) {
		IsClear = clear;
	}

	/**
	 * One unit entry; WrongCount is a primitive int and stays 0 when never set, while the String
	 * fields stay null.
	 */
	public static class UintDataBean {
		/**
		 * UnitId : 25 UnitName : 错题 WrongCount : 15 KeyWord : 2 0 11 12
		 */

		private String UnitId;
		private String UnitName;
		private int WrongCount;

		public int getWrongCount() {
			return WrongCount;
		}

		public void setWrongCount(int wrongCount) {
			WrongCount = wrongCount;
		}

		public String getUnitId() {
			return UnitId;
		}

		public void setUnitId(String unitId) {
			UnitId = unitId;
		}

		public String getKeyWord() {
			return KeyWord;
		}

		public void setKeyWord(String keyWord) {
			KeyWord = keyWord;
		}

		public String getUnitName() {
			return UnitName;
		}

		public void setUnitName(String unitName) {
			UnitName = unitName;
		}

		private String KeyWord;
	}

	/**
	 * Top of the subject tree; in the sample, one subject lists several editions, and each edition
	 * names its own reels.
	 */
	public static class SubjectBean {
		/**
		 * Name : 语文
		 * Editions : [{"Reels":[{"Name":"1"},{"Name":"2"},{"Name":
		 * "3"},{"Name":"4"}],"Name":"人教版"
		 * },{"Reels":[{"Name":"1"},{"Name":"2"},{
		 * "Name":"3"},{"Name":"4"}],"Name":"语文A版"}]
		 */

		private String Name;
		private ArrayList<EditionBean> Editions;

		public ArrayList<EditionBean> getEditions() {
			return Editions;
		}

		public void setEditions(ArrayList<EditionBean> editions) {
			Editions = editions;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}
	}

	/**
	 * Middle level between SubjectBean and ReelBean, pairing an edition name with its reels.
	 */
	public static class EditionBean {

		private String Name;

		private ArrayList<ReelBean> Reels;

		public ArrayList<ReelBean> getReels() {
			return Reels;
		}

		public void setReels(ArrayList<ReelBean> reels) {
			Reels = reels;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}
	}

	/**
	 * Leaf level that carries only a name, which in the sample is a number written as text such as
	 * "1".
	 */
	public static class ReelBean {

		private String Name;

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}
	}
}
