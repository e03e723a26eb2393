/*
 * Collects server endpoint URLs as constants, each built by joining HOST to an API path and
 * grouped by feature: version update, semesters, task details and submission, synchronised
 * exercises, the wrong-question book and older endpoints. It also holds a list of three-digit
 * phone number prefixes in ascending order. All values are compile-time constants.
 */
package com.zalrino.sunnytask.config;

/**
 * 服务器地址与接口路径
 */
public class Config {

	/**
	 * Every endpoint below is this value plus a path, so changing HOST moves all of them at once;
	 * it already ends in a slash, so paths are joined without one.
	 */
	public static final String HOST = "http://api.example//SunnyTask/Api/";

	/** 版本更新 */
	public static final String AppUpdateUrl = HOST + "App/AppUpdate";
	/** 班级空间页面，接在 WebUrl 之后，再接 UserID */
	public static final String CLASS_PATH = "/SunnyTask/Class/Index?UserID=";

	/** 学期 */
	public static final String NEWGetSemester = HOST + "StudentTask/GetSemester";
	/**
	 * This preview variant sits beside NEWGetSemester under the same StudentTask controller.
	 */
	public static final String NEWGetPreviewSemester = HOST + "StudentTask/GetPreviewSemester";
	/** 作业 */
	public static final String NEWGetStuTaskDetails = HOST + "StudentTask/GetStuTaskDetails";
	/**
	 * Preview counterpart of NEWGetStuTaskDetails.
	 */
	public static final String NEWGetStuPreview = HOST + "StudentTask/GetStuPreview";
	public static final String NEWConfirmSubmitTask = HOST + "StudentTask/ConfirmSubmitTask";
	/**
	 * This wrong-question save is the StudentTask endpoint; NEWRightClear below goes to the
	 * WrongQuestion controller instead.
	 */
	public static final String NEWSaveStuWrongQue = HOST + "StudentTask/AndroidSaveStuWrongQue";
	public static final String NEWRightClear = HOST + "WrongQuestion/RightClear";
	/**
	 * Used for recording uploads, separate from the batch answer upload at the end of the class.
	 */
	public static final String AndroidUploadAudios = HOST + "StudentTask/AndroidUploadAudios";
	/**
	 * Under the TeacherTask controller, unlike the student-side endpoints around it.
	 */
	public static final String CorrectQuestion = HOST + "TeacherTask/CorrectQuestion";
	/**
	 * Lives under Exercise even though it is grouped with the task endpoints.
	 */
	public static final String GetQuestionInfo = HOST + "Exercise/GetQuestionInfo";
	/** 同步练习 */
	public static final String GetExerBookList = HOST + "Exercise/GetBookList";
	public static final String GetExerUnitList = HOST + "Exercise/GetUnitList";
	public static final String GetExerQuestionList = HOST + "Exercise/GetQuestionList";
	public static final String ExerAddWrong = HOST + "Exercise/AddWrong";
	/**
	 * Deletion goes through the WrongQuestion controller even though it is grouped with the
	 * exercise endpoints.
	 */
	public static final String DeleteQuestion = HOST + "WrongQuestion/DeleteQuestion";
	/** 错题本 */
	public static final String ERR_GetHome = HOST + "WrongQuestion/GetHome";
	public static final String ERR_GetUnitList = HOST + "WrongQuestion/GetUnitList";
	public static final String ERR_GetQuestionTitleList = HOST + "WrongQuestion/GetQuestionTitleList";
	public static final String ERR_GetQuestionList = HOST + "WrongQuestion/GetQuestionList";
	public static final String ClearQuestionList = HOST + "WrongQuestion/ClearQuestionList";
	/**
	 * Marks a wrong question's clear state; ClearQuestionList above handles a whole list.
	 */
	public static final String SetIsClear = HOST + "WrongQuestion/SetIsClear";
	/** 旧接口 */
	public static final String GetSemester = HOST + "StudentTask/GetSemesterList";
	/**
	 * Old endpoints are kept beside the NEW-prefixed ones, so both URL sets point at the same
	 * HOST.
	 */
	public static final String GetStuTasks = HOST + "StudentTask/GetStuTasks";
	public static final String GetUnitResourceList = HOST + "Unit/GetUnitResourceList";
	public static final String GetUnitsByMOD = HOST + "Unit/GetUnitsByMOD";
	public static final String GetUnitsByBookID = HOST + "Unit/GetUnitsByBookID";
	public static final String GetUnitsByWhere = HOST + "Unit/GetUnitsByWhere";

	/** 手机号段 */
	public static final String[] phone_nunber = { "130", "131", "132", "133",
			"134", "135", "136", "137", "138", "139", "145", "147", "150",
			"151", "152", "153", "155", "156", "157", "158", "159", "170",
			"176", "177", "178", "180", "181", "182", "183", "184", "185",
			"186", "187", "188", "189" };

	/** 作业答案批量上传（本地未保存的答案和跟读记录） */
	public static final String AndroidUploadStuAnswerList = HOST + "StudentTask/AndroidUploadStuAnswerList";
}
