/*
 * Keeps the app's login session and study settings in the default SharedPreferences. One static
 * instance, created by initPreferences, is read and written by every other method, so that call
 * must come first; otherwise every method except getSaveData throws a NullPointerException. Each
 * value lives under one of the key constants. Save methods put values and commit them
 * synchronously, and get methods return a fixed default when the key is absent. Several methods
 * share some keys: PASS_WORD, for example, is written by both login overloads, savaPsd and
 * putUserInfo. The saveSp and getSp methods prefix their keys with the stored user ID, so each
 * user gets separate values.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {
	/** 版本名称 */
	public static final String MOD_EDName = "MOD_EDName";
	public static final String MOD_ED_ID = "MOD_ED_ID";
	/** 登录账号 */
	public static final String USER_NAME = "USER_NAME";
	/** 登录账号密码 */
	public static final String PASS_WORD = "PASS_WORD";
	/** 绑定的电话号码 */
	public static final String TelPhone = "TELPHONE";
	/** 账号 */
	public static final String USER_ID = "USER_ID";
	/** 班级ID */
	public static final String ClassID = "CLASSID";

	/** 角色 */
	public static final String USER_ROLE = "USER_ROLES";
	/** 学校 */
	public static final String SchoolID = "SCHOOL";

	public static final String SchoolName = "SchoolName";
	public static final String FristLaunch = "FIRSTLAUNCH";
	/** APPID */
	public static final String AppID = "APPID";
	/** 阶段 */
	public static final String Stage = "STAGE";
	/** 下载状态 */
	public static final String VERSIONUPDATA_DOWNLOAD = "VERSIONUPDATA_DOWNLOAD";
	public static final String EDITION_ID="EDITION_ID";//版本
	public static final String ISRemoveRelation="ISRemoveRelation";//是否解除关联

	
	/** 班级名称 */
	public static final String GradeName = "GRADENAME";
	
	/** gradeID年级 */
	public static final String GradeID = "GRADEID";
	
	/** 书ID */
	public static final String BookReelID = "BOOKREELID";

	/** 教材列表 */
	public static final String BookList = "BOOKLIST";

	/** 是否从退出登录进来 */
	public static final String IsOutLogin = "ISOUTLOGIN";
	/** 真实姓名 */
	public static final String TRUE_NAME = "TRUE_NAME";
	/** Token*/
	public static final String Token = "TOKEN";
	/** 头像 */
	public static final String AvatarUrl = "AVATAR_URL";

	/** 保护神手机号 */
	public static final String SecurityPhone = "SECURITYPHONE";
	/**
	 * Key used by saveSelectgradeid and getSelectgradeid.
	 */
	public static final String SelectGradeID = "";
	/**
	 * 来源
	 */
	public static final String Source = "SOURCE";
	/**
	 * 是否第一次选择来源
	 */
	public static final String IsSeletedsource = "ISSELETEDSOURCE";
	
	public static final String LastLoginDate = "LASTLOGIN_DATE";
	/** 登录类型 */
	public static final String Login = "LOGIN";
	/**
	 * 存放选择的版本选择m1 m2
	 */
	public static final String M1M2_ONE = "M1M2_ONE";
	/**
	 * 成就奖励数量
	 */
	public static final String Award = "AWARD";
	/**
	 * 真实学校名
	 */
	public static final String TRUE_NAME_SCHOOL="TRUE_NAME_SCHOOL";
	/**
	 * 真实学校id
	 */
	public static final String TRUE_NAME_ID="TRUE_NAME_ID";
	/**
	 * 学生作业作业id
	 */
	public static final String StuTaskID="StuTaskID";
	
	/**
	 * 图标数量
	 */
	public static final String  Icon_Number="ICON_NUMBER";
	     
	public static final String WebUrl= "WebUrl";
	/**
	 * Shared by every method and null until initPreferences runs.
	 */
	public static  SharedPreferences preferences;

	/**
	 * 初始化 SharedPreferences
	 * @param context
	 */
	public static void initPreferences(Context context){
		// Only the first call creates the instance; later calls keep it, even when they pass a
		// different Context.
		if(preferences==null){
			 preferences= PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	
	/**
	 * 保存用户信息
	 *
	 * @param userName
	 * @param trueName
	 *            :用户真实姓名
	 * @param userRoles
	 *            :角色
	 * @param schoolID
	 *            :学校ID
	 * @param stage
	 *            :阶段
	 */
	public static void saveUserDataToPreferences(final String mOD_ED_ID, String classId, String editioName, String gradeID, String gradeName, String bookReelID, String mTelPhone, String userID, String userName,
                                                 String password, int userRoles, String trueName,String avatarUrl, int schoolID,
                                                 String stage,String editionID,final int award,String securityPhone,int source,String lastLoginDate, String token) {
		// All values go through one editor and one commit, so the full profile is written
		// together; keys this overload does not set, such as Login or BookList, keep their earlier
		// values.
		SharedPreferences.Editor editor= preferences.edit();
		editor.putString(ClassID, classId);
		editor.putString(MOD_ED_ID, mOD_ED_ID);
		editor.putString(MOD_EDName, editioName);
		editor.putString(GradeID, gradeID);
		editor.putString(GradeName, gradeName);
		editor.putString(BookReelID, bookReelID);
		editor.putString(TelPhone, mTelPhone);
		editor.putString(USER_ID, userID);
		editor.putString(USER_NAME, userName);
		editor.putString(PASS_WORD, password);
		// Role, award and source are stored as ints, so they must be read with getInt, as getRole
		// does.
		editor.putInt(USER_ROLE, userRoles);
		editor.putString(TRUE_NAME, trueName);
		editor.putString(AvatarUrl, avatarUrl);
		// The school ID is kept as text, so 7 becomes "7"; read it back with getString, not
		// getInt.
		editor.putString(SchoolID, schoolID + "");
		editor.putString(Stage, stage);
		editor.putString(EDITION_ID, editionID);
		editor.putInt(Award, award);
		editor.putString(SecurityPhone, securityPhone);
		editor.putInt(Source, source);
		editor.putString(LastLoginDate, lastLoginDate);
		editor.putString(Token, token);
		// commit writes to storage synchronously before the method returns.
		editor.commit();
	}
	public static void saveTrueNameSchoolPreferences(String schoolName,String schoolID){
		// These keys are separate from SchoolID and SchoolName, so saving here leaves the login
		// school values untouched.
		SharedPreferences.Editor editor= preferences.edit();
		editor.putString(TRUE_NAME_SCHOOL, schoolName);
		editor.putString(TRUE_NAME_ID, schoolID);
		editor.commit();
	}

	public static String getTrueNameSchoolSchoolName() {
		return preferences.getString(TRUE_NAME_SCHOOL, "");
	}

	public static String getTrueNameSchoolSchoolID() {
		return preferences.getString(TRUE_NAME_ID, "");
	}
	/**
	 *
	 * @param userName:用户名
	 * @param passWord:用户密码
	 * @param truename:用户真实姓名
	 * @param role:用户角色
	 * @param schoolID:学校ID
	 */
	public static void saveUserDataToPreferences(final String MOD_ED,String userId,
												 String userName,
												 String passWord,
												 String truename,
												 int role, int schoolID,String schoolname) {
		// Writes seven keys; grade, class, token and the other fields from an earlier full save
		// stay as they were.
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(MOD_ED_ID,MOD_ED);
		editor.putString(USER_NAME,userName);
		editor.putString(PASS_WORD,passWord);
		editor.putString(USER_ID,userId);
		editor.putString(TRUE_NAME,truename);
		editor.putString(SchoolID,""+schoolID);
		editor.putInt(USER_ROLE,role);
		editor.commit();
	}
	/**
	 * 保存用户密码
	 */
	public static void savaPsd(String psd) {
		// Overwrites the same PASS_WORD key that the login saves write.
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(PASS_WORD, psd);
		editor.commit();
	}
	/** 保存版本 */
	public static void savaEditionID(String editionID) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(EDITION_ID, editionID);
		editor.commit();
	}

	/** 保存账号和密码 */
	public static void putUserInfo(String userName, String userPsd) {
		// Replaces the USER_NAME and PASS_WORD values stored by the login saves.
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(USER_NAME, userName);
		editor.putString(PASS_WORD, userPsd);
		editor.commit();
	}

	public static void saveM1M2(Boolean YesOrNo) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putBoolean(M1M2_ONE, YesOrNo);
		editor.commit();
	}

	public static boolean getM1M2() {
		// Returns false until saveM1M2 has stored a value.
		boolean telPhone = preferences.getBoolean(M1M2_ONE, false);
		return telPhone;
	}

	/** 清空绑定手机号（参数不使用） */
	public static void saveTelPhone(String phone) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(TelPhone, null);//写死为空
		editor.commit();
	}

	/**
	 * 获取绑定手机号
	 * @return
	 */
	public static String getTelPhone() {
		// Returns null when the key is absent, and also after saveTelPhone, which always stores
		// null.
		String telPhone = preferences.getString(TelPhone, null);
		return telPhone;
	}

	/**
	 * 保存头像URL
	 */
	public static void saveAvatarUrl(String avatarUrl) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(AvatarUrl,avatarUrl);
		editor.commit();
	}

	/**
	 * 保存保护神手机号
	 * @param phone
	 */
	public static void saveSecurityPhone(String phone){
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(SecurityPhone,phone);
		editor.commit();
	}

	/**
	 * 获取用户ID
	 * @return
	 */
	public static String getUserID() {
		// The saveSp and getSp methods call this to build per-user keys.
		String userID = preferences.getString(USER_ID, null);
		return userID;
	}

	/**
	 * 获取信息
	 *
	 * @return
	 */
	public static String getSaveData(String info) {
		// Starting from "" means callers get "" instead of null, both before initPreferences and
		// when the key is missing.
		String xp = "";
		if(preferences!=null){
			// Works only for keys stored as strings; getString on an int key such as USER_ROLE
			// throws ClassCastException.
			xp += preferences.getString(info, "");
		}
		return xp;
	}

	/**
	 * 保存用户ID
	 */
	public static void savaUserID(String userId) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(USER_ID, userId);
		editor.commit();
	}

	/**
	 * 获取保存的用户密码
	 * @return
	 */
	public static String getPassWord() {
		// Returns null if neither a login save nor savaPsd/putUserInfo has run.
		String userPassword = preferences.getString(PASS_WORD, null);
		return userPassword;
	}

	/**
	 * 获取保存的用户名
	 * @return
	 */
	public static String getUserName() {
		String userName = preferences.getString(USER_NAME, null);
		return userName;
	}

	/**
	 * 保护神手机号
	 */
	public static String getSecurityPhone(){
		return preferences.getString(SecurityPhone, null);
	}

	public static String getToken() {
		String token = preferences.getString(Token, null);
		return token;
	}

	public static void savaToken(String token) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(Token, token);
		editor.commit();
	}


	/**
	 * 获取用户的真实姓名
	 * @return
	 */
	public static String getTrueName() {
		return preferences.getString(TRUE_NAME, null);
	}

	/**
	 * 获取用户的头像
	 * @return
	 */
	public static String getAvatarUrl() {
		String avatarUrl = preferences.getString(AvatarUrl, null);
		return avatarUrl;
	}

	public static String getUserStage() {
		String userStage = preferences.getString(Stage, null);
		return userStage;
	}

	public static String getUserPhone() {
		// Reads the SecurityPhone key, so it returns the same value as getSecurityPhone, not the
		// TelPhone value.
		String userPhone = preferences.getString(SecurityPhone, null);
		return userPhone;
	}

	/**
	 * 获取用户角色，默认12
	 * @return
	 */
	public static int getRole() {
		// Read with getInt because both login saves store the role with putInt.
		int userRole = preferences.getInt(USER_ROLE, 12);
		return userRole;
	}

	/**
	 * 获取版本ID
	 * @return
	 */
	public static String getEditionID() {
		String editionId = preferences.getString(EDITION_ID, null);
		return editionId;
	}


	public static void saveSelectgradeid(String selectGradeID) {
		SharedPreferences.Editor  editor = preferences.edit();
		// Stores the label from getMap rather than the raw ID: "3" is stored as "三", and
		// getSelectgradeid returns that label.
		editor.putString(SelectGradeID, getMap(selectGradeID));
		editor.commit();
	}

	public static void saveStuTaskID(String stuTaskID) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(StuTaskID, stuTaskID);
		editor.commit();
	}

	public static String getStuTaskID() {
		String stID = preferences.getString(StuTaskID, null);
		return stID;
	}

	public static void saveIcon_Number(int number) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putInt(Icon_Number, number);
		editor.commit();
	}

	public static int getIcon_Number() {
		int number = preferences.getInt(Icon_Number, 0);
		return number;
	}



	/**
	 * Builds a new map on every call; "-1" maps to itself and "1" to "6" map to the matching
	 * Chinese numerals.
	 */
	public static String getMap(String selectGradeID) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("-1", "-1");
		m.put("1", "一");
		m.put("2", "二");
		m.put("3", "三");
		m.put("4", "四");
		m.put("5", "五");
		m.put("6", "六");
		return  m.get(selectGradeID).toString();
	}

	/**
	 * 获取点击年级
	 * @return
	 */
	public static String getSelectgradeid() {
		String selectGradeID = preferences.getString(SelectGradeID, null);
		return selectGradeID;
	}


	/**
	 * 获取下载状态
	 * @return
	 */
	public static String getversiondata_isdownload() {
		return preferences.getString(VERSIONUPDATA_DOWNLOAD, null);
	}



	/**
	 * 保存下载状态
	 */
	public static void saveversiondata_isdownload(String activityname) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(VERSIONUPDATA_DOWNLOAD, activityname);
		editor.commit();
	}

	public static String getModEditionName() {
		String modEditionName = preferences.getString(MOD_EDName, null);
		return modEditionName;
	}

	public static void saveModEditionName(String modEditionName) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(MOD_EDName, modEditionName);
		editor.commit();
	}

	/**
	 * 学生当前年级ID
	 * @return
	 */
	public static String getGradeID() {
		String gradeID = preferences.getString(GradeID, null);
		return gradeID;
	}

	public static void saveGradeID(String gradeID) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(GradeID, gradeID);
		editor.commit();
	}

	public static String getGradeName() {
		String gradeName = preferences.getString(GradeName, null);
		return gradeName;
	}

	public static void saveGradeName(String gradeName) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(GradeName, gradeName);
		editor.commit();
	}

	public static String getBookReelID() {
		String bookReelID = preferences.getString(BookReelID, null);
		return bookReelID;
	}

	public static void saveBookReelID(String bookReelID) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(BookReelID, bookReelID);
		editor.commit();
	}

	public static int getLaunchTimes() {
		// Holds a count of launches; it is 0 until saveLaunchTimes stores a value.
		int isFristLaunch = preferences.getInt(FristLaunch, 0);
		return isFristLaunch;
	}

	public static void saveLaunchTimes(int Times) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putInt(FristLaunch, Times);
		editor.commit();
	}

	public static String getClassID() {
		// Returns "" when absent, unlike most getters here, which return null.
		String classID = preferences.getString(ClassID, "");
		return classID;
	}

	public static void saveClassid(String classid) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(ClassID, classid);
		editor.commit();
	}

	public static String getLoginType() {
		String loginType = preferences.getString(Login, null);
		return loginType;
	}

	public static void saveLoginType(String loginType) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(Login, loginType);
		editor.commit();
	}

	public static boolean geIsSeletedsource() {
		// Returns false until saveIsSeletedsource stores true.
		boolean isSeletedsource = preferences.getBoolean(IsSeletedsource, false);
		return isSeletedsource;
	}

	public static void saveIsSeletedsource(
			boolean isSeletedsource) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putBoolean(IsSeletedsource, isSeletedsource);
		editor.commit();
	}

	public static String getBookList() {
		String bookList = preferences.getString(BookList, null);
		return bookList;
	}

	public static void saveBookList(String bookList) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putString(BookList, bookList);
		editor.commit();
	}

	public static boolean IsOutLogin() {
		// Returns false until saveIsOutLogin has stored a value.
		boolean isOutLogin = preferences.getBoolean(IsOutLogin, false);
		return isOutLogin;
	}

	public static void saveIsOutLogin(Boolean isOutLogin) {
		SharedPreferences.Editor  editor = preferences.edit();
		editor.putBoolean(IsOutLogin, isOutLogin);
		editor.commit();
	}

	public static String getMOD_ED_ID(){
		// Returns "" when absent; both login saves write this key.
		String mOD_ED_ID=preferences.getString(MOD_ED_ID, "");
		return mOD_ED_ID;
	}
	public static final String mEditionList="EditionList";
	public static void saveEditionList(String EditionList){
		// Builds, fills and commits a new editor in one chained expression.
		preferences.edit().putString(mEditionList, EditionList).commit();
	}

	public static String getEditionList(){
		return preferences.getString(mEditionList, "");
	}

	public static final String mSubjectId="mSubjectId";
	public static void saveSubjectId(String subjectId){
		preferences.edit().putString(mSubjectId, subjectId).commit();
	}

	public static String getSujectId(){
		return preferences.getString(mSubjectId, "");
	}

	public static final String mSujectList="mSujectList";
	public static void saveSujectList(String sujectList){
		preferences.edit().putString(mSujectList, sujectList).commit();
	}

	public static String getSujectLit(){
		return preferences.getString(mSujectList, "");
	}

	public static final String mBookId="mBookId";
	public static final String mBookName="mBookName";

	public static void saveSpString(String valueKey,String value){
		// The key is the user ID followed by valueKey: user "1001" with mBookId gives
		// "1001mBookId". Before any user ID is saved, getUserID returns null and the prefix is
		// "null".
		preferences.edit().putString(getUserID()+valueKey, value).commit();
	}

	public static String getSpString(String valueKey){
		// Reads the same user-prefixed key that saveSpString writes, and returns "" when it is
		// absent.
		return preferences.getString(getUserID()+valueKey, "");
	}

	public static void saveSpInt(String valueKey,int intValue){
		preferences.edit().putInt(getUserID()+valueKey, intValue).commit();
	}

	public static int getSpInt(String valueKey){
		// Returns -1 when absent, so a stored -1 cannot be told apart from a missing value.
		return preferences.getInt(getUserID()+valueKey, -1);
	}
}
