/*
 * Static helpers that store homework answers, read-aloud records and download progress in the
 * local database through the xUtils DbUtils handle that DataBaseConfig returns for the given
 * context. Answer and read-record rows are scoped to the current user and task ID held in
 * SharedPreferencesUtil, so those values must be set before most calls. Writes first look for a
 * matching row, then either insert the whole bean or update only a chosen set of columns, so a
 * repeated save overwrites the row instead of adding another. Every method catches DbException,
 * prints the stack trace and returns normally, so a failure shows up only as unchanged data or a
 * null result.
 */
package com.zalrino.sunnytask.dao;

import android.content.Context;

import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.bean.ReadRecord;
import com.zalrino.sunnytask.bean.UploadHomeworkBean;
import com.zalrino.sunnytask.download.DownloadInfo;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DataBaseUtil {

	/**
	 * Finds the stored answer by the current user ID, the stored task ID and the bean's question
	 * ID. With no match the whole bean is inserted; with a match only the answer columns are
	 * rewritten. The update is matched on the bean's own student and task IDs, so it reaches the
	 * row found only when the bean carries the same IDs as the preferences.
	 */
	public static void insertQuestionBean(Context context,
			HomeworkBean localHomeworkBean) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			HomeworkBean dbBean = dbUtils.findFirst(Selector
					.from(HomeworkBean.class)
					.where("StudentID", "=",
							SharedPreferencesUtil.getUserID())
					.and(WhereBuilder.b("TaskID", "=",
							SharedPreferencesUtil.getStuTaskID()))
					.and(WhereBuilder.b("QuestionID", "=",
							localHomeworkBean.getQuestionID())));
			// A null result means no row exists yet, so saveOrUpdate inserts the full bean, key
			// columns included.
			if (dbBean == null) {
				dbUtils.saveOrUpdate(localHomeworkBean);
			} else {
				// Only the five named columns are written; every other stored column keeps its
				// value.
				dbUtils.update(
						localHomeworkBean,
						WhereBuilder
								.b("StudentID",
										"=",
										localHomeworkBean.getStudentID())
								.and("TaskID",
										"=",
										localHomeworkBean.getTaskID())
								.and("QuestionID",
										"=",
										localHomeworkBean.getQuestionID()),
						"StuAnswer",
						"StuScore",
						"SpendTime", "IsRight",
						"IsSave");
			}
		} catch (DbException e) {
			// The error is swallowed, so the caller cannot tell whether the answer was written.
			e.printStackTrace();
		}
	}

	/**
	 * Same find-then-write pattern for read records, but the key has four parts: task, student,
	 * ReadRecordID and QuestionID. Two records that share a question but differ in ReadRecordID
	 * stay separate rows.
	 */
	public static void insertReadRecordBean(Context context,
			ReadRecord readRecord) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			ReadRecord record = dbUtils.findFirst(Selector
					.from(ReadRecord.class)
					.where("StuTaskID", "=",
							SharedPreferencesUtil.getStuTaskID())
					.and(WhereBuilder.b("StuID", "=",
							SharedPreferencesUtil.getUserID()))
					.and(WhereBuilder.b("ReadRecordID", "=",
							readRecord.getReadRecordID()))
					.and(WhereBuilder.b("QuestionID", "=",
							readRecord.getQuestionID())));
			if (null != record) {
				// Writes the eight listed columns, from ParentID through isSave. Key columns are
				// left as stored.
				dbUtils.update(
						readRecord,
						WhereBuilder
								.b("StuID", "=",
										readRecord.getStuID())
								.and("StuTaskID", "=",
										readRecord.getStuTaskID())
								.and("ReadRecordID",
										"=",
										readRecord
												.getReadRecordID())
								.and("QuestionID",
										"=",
										readRecord.getQuestionID()),
						"ParentID",
						"StuAnswer",
						"StuScore",
						"SpendTime", "Round",
						"ReadDate",
						"ReadSystem",
						"isSave");
			} else {
				dbUtils.saveOrUpdate(readRecord);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Batch form of insertQuestionBean. It runs one lookup and one write per bean. A null or empty
	 * list writes nothing.
	 */
	public static void insertQuestionBeanList(Context context,
			List<HomeworkBean> localHomeworkBeanList) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		if (localHomeworkBeanList != null
				&& localHomeworkBeanList.size() != 0) {
			for (int i = 0; i < localHomeworkBeanList.size(); i++) {
				HomeworkBean homeworkBean = localHomeworkBeanList.get(i);
				// The try sits inside the loop, so a DbException on one bean skips only that bean
				// and the rest are still saved.
				try {
					HomeworkBean dbBean = dbUtils.findFirst(Selector
							.from(HomeworkBean.class)
							.where("StudentID", "=",
									SharedPreferencesUtil.getUserID())
							.and(WhereBuilder.b("TaskID", "=",
									SharedPreferencesUtil.getStuTaskID()))
							.and(WhereBuilder.b("QuestionID",
									"=", homeworkBean.getQuestionID())));
					if (dbBean == null) {
						dbUtils.saveOrUpdate(homeworkBean);
					} else {
						dbUtils.update(
								homeworkBean,
								WhereBuilder
										.b("StudentID",
												"=",
												homeworkBean
														.getStudentID())
										.and("TaskID",
												"=",
												homeworkBean.getTaskID())
										.and("QuestionID",
												"=",
												homeworkBean
														.getQuestionID()),
								"StuAnswer",
								"StuScore",
								"SpendTime",
								"IsRight",
								"IsSave");
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Batch form of insertReadRecordBean, with the same per-item error isolation. A null or empty
	 * list writes nothing.
	 */
	public static void insertReadRecordList(Context context,
			List<ReadRecord> readRecordList) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		if (readRecordList != null
				&& readRecordList.size() != 0) {
			for (int i = 0; i < readRecordList.size(); i++) {
				ReadRecord readRecord = readRecordList.get(i);
				try {
					ReadRecord dbRecord = dbUtils.findFirst(Selector
							.from(ReadRecord.class)
							.where("StuTaskID", "=",
									SharedPreferencesUtil.getStuTaskID())
							.and(WhereBuilder.b("StuID",
									"=",
									SharedPreferencesUtil.getUserID()))
							.and(WhereBuilder.b("ReadRecordID",
									"=",
									readRecord.getReadRecordID()))
							.and(WhereBuilder.b("QuestionID",
									"=",
									readRecord.getQuestionID())));
					if (dbRecord != null) {
						dbUtils.update(
								readRecord,
								WhereBuilder
										.b("StuID",
												"=",
												readRecord.getStuID())
										.and("StuTaskID",
												"=",
												readRecord
														.getStuTaskID())
										.and("ReadRecordID",
												"=",
												readRecord
														.getReadRecordID())
										.and("QuestionID",
												"=",
												readRecord
														.getQuestionID()),
								"ParentID",
								"StuAnswer",
								"StuScore",
								"SpendTime",
								"Round",
								"ReadDate",
								"ReadSystem",
								"isSave");
					} else {
						dbUtils.saveOrUpdate(readRecord);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Download progress is keyed only by urlString. The update names no columns, so every column
	 * of the stored row is replaced with the bean's values.
	 */
	public static void updateDeloadInfo(Context context, DeloadInfo deloadInfo) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			DeloadInfo info = dbUtils.findFirst(Selector
					.from(DeloadInfo.class)
					.where("urlString", "=",
							deloadInfo.getUrlString()));
			if (info != null) {
				dbUtils.update(
						deloadInfo,
						WhereBuilder.b("urlString", "=",
								deloadInfo.getUrlString()));
			} else {
				dbUtils.saveOrUpdate(deloadInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks all answers and read records of the given task for the current user as saved. Both
	 * loops share one try, so an exception while updating answers skips the remaining answers and
	 * every read record.
	 */
	public static void updateQuestionList(Context context, String taskID) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			List<HomeworkBean> homeworkBeans = dbUtils.findAll(Selector
					.from(HomeworkBean.class)
					.where("TaskID", "=", taskID)
					.and(WhereBuilder.b("StudentID", "=",
							SharedPreferencesUtil.getUserID())));
			if (homeworkBeans != null && homeworkBeans.size() != 0) {
				for (int i = 0; i < homeworkBeans.size(); i++) {
					HomeworkBean homeworkBean = homeworkBeans.get(i);
					// HomeworkBean keeps the saved flag as the string "1".
					homeworkBean.setIsSave("1");
					dbUtils.update(
							homeworkBean,
							WhereBuilder
									.b("StudentID",
											"=",
											homeworkBean.getStudentID())
									.and("TaskID",
											"=",
											homeworkBean.getTaskID())
									.and("QuestionID",
											"=",
											homeworkBean.getQuestionID()),
							"StuAnswer",
							"StuScore",
							"SpendTime",
							"IsRight",
							"IsSave");
				}
			}
			List<ReadRecord> readRecords= dbUtils.findAll(Selector
					.from(ReadRecord.class)
					.where("StuTaskID", "=", taskID)
					.and(WhereBuilder.b("StuID", "=",
							SharedPreferencesUtil.getUserID())));
			if (readRecords != null && readRecords.size() != 0) {
				for (int i = 0; i < readRecords.size(); i++) {
					ReadRecord record = readRecords.get(i);
					// ReadRecord keeps the saved flag as the integer 1, unlike the string used for
					// answers.
					record.setIsSave(1);
					dbUtils.update(
							record,
							WhereBuilder
									.b("StuID",
											"=",
											record.getStuID())
									.and("StuTaskID",
											"=",
											record.getStuTaskID())
									.and("ReadRecordID",
											"=",
											record.getReadRecordID())
									.and("QuestionID",
											"=",
											record.getQuestionID()),
							"ParentID",
							"StuAnswer",
							"StuScore",
							"SpendTime",
							"Round",
							"ReadDate",
							"ReadSystem",
							"isSave");
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every answer row of the task for the current user, whatever its IsSave value. The
	 * result is null if the query throws.
	 */
	public static List<HomeworkBean> findUnSaveQuestionList(Context context,
			String taskID) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		List<HomeworkBean> homeworkBeans = null;
		try {
			homeworkBeans = dbUtils.findAll(Selector
					.from(HomeworkBean.class)
					.where("TaskID", "=", taskID)
					.and(WhereBuilder.b("StudentID", "=",
							SharedPreferencesUtil.getUserID())));

		} catch (DbException e) {
			e.printStackTrace();
		}
		return homeworkBeans;
	}

	/**
	 * Deletes the task's answers and read records for the current user only. If the first delete
	 * throws, the read records are not deleted.
	 */
	public static void deleteTask(Context context, String taskID) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			WhereBuilder builder = WhereBuilder.b("TaskID",
					"=", taskID);
			dbUtils.delete(
					HomeworkBean.class,
					builder.and("StudentID", "=",
							SharedPreferencesUtil.getUserID()));

			WhereBuilder builder2 = WhereBuilder.b("StuTaskID",
					"=", taskID);
			dbUtils.delete(
					ReadRecord.class,
					builder2.and("StuID", "=",
							SharedPreferencesUtil.getUserID()));

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the current user's answers and read records across all tasks. Other users' rows are
	 * kept.
	 */
	public static void deleteAllTask(Context context) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			dbUtils.delete(
					HomeworkBean.class,
					WhereBuilder.b("StudentID", "=",
							SharedPreferencesUtil.getUserID()));
			dbUtils.delete(
					ReadRecord.class,
					WhereBuilder.b("StuID", "=",
							SharedPreferencesUtil.getUserID()));
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike deleteTask, the task comes from the stored task ID, not a parameter, and readList
	 * must be non-null. For example, an entry with question Q and round 2 deletes only rows for Q
	 * and round 2 whose isSave is 0, so saved records survive.
	 */
	public static void deleteRecord(Context context,
			List<UploadHomeworkBean> readList) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			// removes the unsaved records of the current task for each uploaded round
			for (int i = 0; i < readList.size(); i++) {
				dbUtils.delete(
						ReadRecord.class,
						WhereBuilder
								.b("StuTaskID",
										"=",
										SharedPreferencesUtil
												.getStuTaskID())
								.and("StuID",
										"=",
										SharedPreferencesUtil
												.getUserID())
								.and("QuestionID",
										"=",
										readList.get(i)
												.getQuestionID())
								.and("isSave",
										"=", 0)
								.and("Round",
										"=",
										readList.get(i).getRound()));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears every download-progress row, with no user or URL filter.
	 */
	public static void deleteDeload(Context context) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			dbUtils.deleteAll(DeloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the current user's read records for one question of a task, or null if the query
	 * throws.
	 */
	public static List<ReadRecord> findReadRecordList(Context context,
			String taskID,String questionID) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		List<ReadRecord> ReadrecordList = null;
		try {
			ReadrecordList = dbUtils.findAll(Selector
					.from(ReadRecord.class)
					.where("StuTaskID", "=",
							taskID)
					.and(WhereBuilder.b("StuID", "=",
							SharedPreferencesUtil.getUserID()))
							.and(WhereBuilder.b("QuestionID", "=",
									questionID)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ReadrecordList;

	}

	/**
	 * Returns all the current user's read records for the task across every question, or null if
	 * the query throws.
	 */
	public static List<ReadRecord> findAllRecordList(Context context,
			String taskID) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		List<ReadRecord> ReadrecordList = null;
		try {
			ReadrecordList = dbUtils.findAll(Selector
					.from(ReadRecord.class)
					.where("StuTaskID", "=",
							taskID)
					.and(WhereBuilder.b("StuID", "=",
							SharedPreferencesUtil.getUserID())));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ReadrecordList;

	}


	/**
	 * Returns the first progress row whose urlString equals url. It returns null both when no row
	 * matches and when the query throws.
	 */
	public static DeloadInfo findFiristDeloaInfo(Context context, String url) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		DeloadInfo info= null;
		try {
			info=dbUtils.findFirst(Selector
					.from(DeloadInfo.class)
					.where("urlString", "=", url));
			if(info!=null){
				return  info;
			}else{
				return null;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Empties the DownloadInfo table, which is a different entity from the DeloadInfo table that
	 * deleteDeload clears.
	 */
	public static void deleteQues(Context context) {
		DbUtils dbUtils = DataBaseConfig.getDataBaseConfig(context).getdb();
		try {
			dbUtils.deleteAll(DownloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
