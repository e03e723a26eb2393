/*
 * Integer message codes placed in Handler Message.what and matched in switch statements across
 * screens and helpers, so each value must stay distinct.
 */
package com.zalrino.sunnytask.utils;

/**
 * 类作用描述 常量类
 */
public class Values {
	// 播放
	public static final int VOICE_PLAY_EXERCISE_TYPE1 = 17895696;
	public static final int VOICE_PLAY_EXERCISE_CANCEL = 17895745;
	public static final int HOMEWORK_EVALUATE_RESULT_TYPE1 = 17895746;// 评测完毕后显示结果
	// 结束
	public static final int STOP_EVALUATE_EXERCISE = 17895700;
	// 回放
	public static final int VOICE_PLAYBACK_EXERCISE_TYPE1 = 17895699;
	// 评测
	public static final int VOICE_EVALUATE_EXERCISE_TYPE1 = 17895698;
	// 评测倒计时
	public static final int VOICE_EVALUATE_COUNTDOWN_TYPE1 = 17895734;
	// 保存作业
	public static final int HOMEWORK_SAVE_READRECORD_TYPE1 = 17895749;
	// 保存错词
	public static final int HOMEWORK_SAVE_STU_WORNGQUE_TYPE1 = 17895748;
	// 评测出现异常
	public static final int HOMEWORK_ERROR_TYPE1 = 17895750;
	// 评测失败，停止
	public static final int HOMEWORK_ERROR_STOP = 17895751;
	// 评测超时
	public static final int HOMEWORK_ERROR_TIMEOUT = 17895752;

}
