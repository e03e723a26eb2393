/*
 * Wraps one shared MediaPlayer and one shared MediaRecorder to play asset, local and streamed
 * sounds, download audio files, record AMR audio and join recorded files. Each play method resets
 * the single player from getInstance, sets a new source and prepares asynchronously, then starts
 * in the prepared callback, so a new play replaces whatever was playing. Downloads store their
 * progress as a tag on a DeloadInfo database row: 1 once bytes arrive, 2 on success, and 3 when a
 * failed partial file is deleted. doalAudioFormIntenet2 reports its outcome through a
 * LoadCallBack. A 5-second Timer can notify a registered listener, and both stop methods cancel
 * that timer.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.PowerManager;
import android.util.Log;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.callback.LoadCallBack;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.myview.FrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerUtil {

	/**
	 * Lazily created by getInstance and shared by every play and stop method, so only one sound
	 * plays at a time.
	 */
	public static MediaPlayer INSTANCE;

	/**
	 * Lazily created by getMediaRecord, reused across recordings, and set to null by record when
	 * setup fails so the next call builds a fresh one.
	 */
	public static MediaRecorder recorder;
	/**
	 * Holds the Timer most recently created by MediaPlayerTimeOut; stop and stopM37 cancel it.
	 */
	public static Timer mTimer;

	private static MediaPlayerTimeOutListioner mediaPlayerTimeOutListioner;

	private static final String TAG = "MediaPlayerUtil";

	/**
	 * Only the null check and creation are synchronized, so two threads calling at once still
	 * share one player; the field is read after the lock is released.
	 */
	public static MediaPlayer getInstance() {
		synchronized (MediaPlayerUtil.class) {
			if (INSTANCE == null) {
				INSTANCE = new MediaPlayer();
			}
		}
		return INSTANCE;
	}

	public static MediaRecorder getMediaRecord() {
		synchronized (MediaPlayerUtil.class) {
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
		}
		return recorder;
	}

	/**
	 * Plays a file from the app's assets; url is a path inside the assets folder, not a web
	 * address.
	 */
	public static void play(Context context, String url) {
		AssetFileDescriptor afd = null;
		try {
			// Opening the descriptor first means a missing asset throws before the shared player
			// is reset, so the current sound keeps playing.
			afd = context.getAssets().openFd(url);
			getInstance().reset();
			Log.e(TAG, "reset");
			getInstance().setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			Log.e(TAG, "setDataSource");
			// Preparation runs in the background, and playback starts only in the onPrepared
			// callback set below.
			getInstance().prepareAsync();
			Log.e(TAG, "prepare");
			getInstance().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							Log.d(TAG, "preparedfinished");
							mediaPlayer.start();
						}
					});
			getInstance().setOnErrorListener(
					new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer arg0, int arg1,
								int arg2) {
							Log.e(TAG, "onError");
							// Returning false lets MediaPlayer also call any completion listener
							// after the error.
							arg0.stop();
							return false;
						}
					});

		} catch (Exception e) {
			Log.e(TAG, "catch");
			e.printStackTrace();
		} finally {
			// The descriptor is closed whether or not setup succeeded; setDataSource has already
			// taken the descriptor it needs by then.
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 播放本地资源的声音
	 *
	 * @param context
	 * @param SdUrl
	 */
	@SuppressWarnings("resource")
	public static void playFromSdCard(Context context, String SdUrl) {

		try {
			Log.e(TAG, "SdUrl =>" + SdUrl);
			// 创建File对象
			final File sound = new File(SdUrl);
			// If the file is missing, the method returns before reset, so whatever is playing
			// keeps playing.
			if (sound.exists()) {
				getInstance().reset();
				Log.e(TAG, "reset");
			} else {
				return;
			}
			getInstance().setDataSource(SdUrl);
			Log.e(TAG, "setDataSource");
			getInstance().prepareAsync();
			Log.e(TAG, "prepare");
			getInstance().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							Log.d(TAG, "preparedfinished");
							mp.start();
						}
					});

			getInstance().setOnErrorListener(
					new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer arg0, int arg1,
								int arg2) {
							// A file that fails to play is deleted from storage, so a later call
							// finds it missing and does nothing.
							sound.delete();
							Log.e(TAG, "onError");
							arg0.stop();
							return false;
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "catch");
			e.printStackTrace();
		}
	}

	/**
	 * 下载网络音频
	 * 
	 */
	public static void doalAudioFormIntenet(final Context context,
			String unitId, final String down_url) {

		// desc is the local target path built from unitId and the URL; it is also the key for the
		// database row.
		final String desc = QuestionUtil.cutUrlString(unitId, down_url);

		File desFile = new File(desc);

		// 获取数据库的值
		final DeloadInfo deloadInfo = new DeloadInfo(desc, 0);
		DeloadInfo deloadInfoForDB = DataBaseUtil.findFiristDeloaInfo(
				context, desc);
		if (deloadInfoForDB != null) {
			deloadInfo.setTag(deloadInfoForDB.getTag());
			deloadInfo.setUrlString(deloadInfoForDB.getUrlString());
		}

		// A download is skipped only when the stored tag is 2 and the file is on disk; any other
		// tag, or a missing file, downloads again.
		if (deloadInfo == null || deloadInfo.getTag() == 2) {
			if (desFile.exists()) {
				return;
			}
		}

		MyLoadHttpUtils.getInstence(context).download(
				QuestionUtil.encodeUrl(down_url), desc, false, true,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The progress value is computed but not used for any decision.
						int progress = (int) (current * 100 / total);
						if (progress == 100) {
						}
						// Only the first progress call with a tag other than 1 writes to the
						// database; later calls see tag 1 and skip the write.
						if (deloadInfo.getTag() != 1) {
							deloadInfo.setTag(1);
							DataBaseUtil.updateDeloadInfo(context, deloadInfo);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseinfo) {
						Log.d(TAG, "downloadfinished");
						deloadInfo.setTag(2);
						DataBaseUtil.updateDeloadInfo(context, deloadInfo);
					}

					@Override
					public void onFailure(HttpException httpexception,
							String s) {
						Log.d(TAG, "downloadfailed");
						File downloadif = new File(desc);
						// The tag becomes 3 only when a partial file was found and deleted; if
						// nothing was written, the row keeps its earlier tag.
						if (downloadif.exists()) {
							downloadif.delete();
							deloadInfo.setTag(3);
							DataBaseUtil.updateDeloadInfo(context, deloadInfo);
						}
					}
				});
	}

	/**
	 * 下载文件，播放文件
	 * 
	 */
	public static void doalAudioFormIntenet2(final Context context,
			String unitId, final String down_url, final LoadCallBack<Boolean> loadCallBack) {

		// Stays null when getQuesAudioFilePath returns an empty path, which sends control to the
		// download branch.
		File desFile = null;
		// 如果存在直接播放
		// 是否存在
		String des = FileUtils.getQuesAudioFilePath(unitId,
				down_url.substring(down_url.lastIndexOf("/") + 1,
						down_url.length()));
		if (!StringUtils.isEmpty(des)) {
			desFile = new File(des);
		}

		// Code 1 means the file already exists at the question audio path and can be played
		// without any lookup.
		if (desFile != null && desFile.exists()) { // 如果存在播放
			loadCallBack.onSuccess(1);
			Log.e(TAG, "error :111");
		} else { // 下载
			final String desc = QuestionUtil
					.cutUrlString(unitId, down_url);

			File desFile2 = new File(desc);

			// 获取数据库的值
			final DeloadInfo deloadInfo = new DeloadInfo(desc, 0);
			DeloadInfo deloadInfoForDB = DataBaseUtil.findFiristDeloaInfo(
					context, desc);
			if (deloadInfoForDB != null) {
				deloadInfo.setTag(deloadInfoForDB.getTag());
				deloadInfo.setUrlString(deloadInfoForDB.getUrlString());
			}

			// A non-empty session value under desc marks a download already running for that path;
			// it is put on the first progress update and removed on success or failure.
			Object object=Session.getSession().get(desc);
			String currentLoadUrl=(String)object;

			// && binds tighter than ||, so this reads (tag not 2 and no running download) or file
			// missing. Example: tag 2 with the file deleted still downloads; tag 1 with a session
			// entry and the file present falls through both branches and no callback is called.
			if (deloadInfo != null && deloadInfo.getTag() != 2
					&& StringUtils.isEmpty(currentLoadUrl) || !desFile2.exists()) {
				HttpHandler<File> myLoadHttpHandler = MyLoadHttpUtils.getInstence(context).download(
						QuestionUtil.encodeUrl(down_url), desc,
						false, true, new RequestCallBack<File>() {
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								int progress = (int) (current * 100 / total);
								if (progress == 100) {
								}
								if (deloadInfo.getTag() != 1) {
									deloadInfo.setTag(1);
									DataBaseUtil.updateDeloadInfo(context,
											deloadInfo);
									// The session entry is written only when the tag changes to 1,
									// so a download that starts from a stored tag of 1 leaves no
									// session entry.
									Session.getSession().put(desc,desc);
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								Log.d(TAG, "downloadfinished");
								deloadInfo.setTag(2);
								DataBaseUtil.updateDeloadInfo(context,
										deloadInfo);
								// Code 3 means the file was just downloaded.
								Session.getSession().remove(desc);
								//播放
								loadCallBack.onSuccess(3);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.d(TAG, "downloadfailed");
								// The caller is told of the failure before the partial file is
								// checked, so onFailure(1) is called even when nothing was
								// written.
								loadCallBack.onFailure(1);
								File downloadif = new File(desc);
								if (downloadif.exists()) {
									downloadif.delete();
									deloadInfo.setTag(3);
									DataBaseUtil.updateDeloadInfo(context,
											deloadInfo);
									Session.getSession().remove(desc);
								}

							}
						});
				// The handler is kept in MyLoadHttpUtils' shared list, where other code can reach
				// running downloads.
				MyLoadHttpUtils.getHandlers().add(myLoadHttpHandler);
			} //如果进来标志已经有了，继续
			else if(deloadInfo!=null&&deloadInfo.getTag()==2&&desFile2.exists()){
				//播放
				loadCallBack.onSuccess(2);
			}
		}
	}

	/**
	 * 连接网络播放
	 * 
	 */
	public static void playFromIntenet(Context context, String url) {
		try {
			// Without a connection the user sees a toast and the player is left untouched.
			if (NetWorkHelper.IsHaveInternet(context)) {

			} else {
				Toast_Util.ToastString(context,
						context.getResources().getString(R.string.no_network));
				return;
			}

			Log.e(TAG, "url:" + url);
			url = QuestionUtil.encodeUrl(url);
			// A partial wake lock keeps the CPU running while the stream plays with the screen
			// off.
			getInstance().setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			getInstance().reset();
			Log.e(TAG, "reset");
			getInstance().setDataSource(url);
			getInstance().prepareAsync();

			getInstance().setOnPreparedListener(
					new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							Log.d(TAG, "preparedfinished");
							mp.start();
						}
					});

			getInstance().setOnErrorListener(
					new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer arg0, int arg1,
								int arg2) {
							Log.e(TAG, "onError");
							arg0.stop();
							return false;
						}
					});

			// On completion the player is stopped, so it must be reset before the next
			// setDataSource, which each play method does.
			getInstance().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.stop();
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "catch");
			e.printStackTrace();
		}
	}

	/**
	 * 5秒后通知超时监听
	 */
	public static void MediaPlayerTimeOut() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Cancels this task so it runs once; the Timer thread itself stays alive until the
				// Timer is cancelled.
				cancel();
				getMediaPlayerTimeOutListioner().MediaPlayerListioner(true);
			}
		}, 5000);
	}

	public static Timer getmTimer() {
		return mTimer;
	}

	public static void setmTimer(Timer mTimer) {
		MediaPlayerUtil.mTimer = mTimer;
	}

	/**
	 * Implemented by callers that want the 5-second notice; the timer always passes true.
	 */
	public interface MediaPlayerTimeOutListioner {
		void MediaPlayerListioner(boolean isgoon);

	}

	public static MediaPlayerTimeOutListioner getMediaPlayerTimeOutListioner() {
		return mediaPlayerTimeOutListioner;
	}

	public static void setMediaPlayerTimeOutListioner(
			MediaPlayerTimeOutListioner mediaPlayerTimeOutListioner) {
		MediaPlayerUtil.mediaPlayerTimeOutListioner = mediaPlayerTimeOutListioner;
	}

	/**
	 * 停止播放音频文件
	 */
	public static void stop() {
		if (getInstance() != null) {
			if (getInstance().isPlaying()) {
				getInstance().stop();
				getInstance().setOnCompletionListener(null);
				FrameView.stop();
			} else {
				getInstance().setOnPreparedListener(
						new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {
								getInstance().stop();
								getInstance().setOnCompletionListener(null);
								FrameView.stop();
							}
						});
			}
			if (getmTimer() != null) {
				getmTimer().cancel();
			}
		}
	}

	/**
	 * Same steps as stop, but ends the frame animation with FrameView.stopAnimation instead of
	 * FrameView.stop.
	 */
	public static void stopM37() {
		if (getInstance() != null) {
			if (getInstance().isPlaying()) {
				getInstance().stop();
				getInstance().setOnCompletionListener(null);
				FrameView.stopAnimation();
			} else {
				getInstance().setOnPreparedListener(
						new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {
								getInstance().stop();
								getInstance().setOnCompletionListener(null);
								FrameView.stopAnimation();
							}
						});
			}
			if (getmTimer() != null) {
				getmTimer().cancel();
			}
		}
	}

	/**
     * 录音，输出AMR格式
     */
    public static void record(String pathString) {
        try {
            Log.e(TAG, "record url " + pathString);
            recorder = getMediaRecord();
            File file = new File(pathString);
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            
            recorder.setAudioEncoder(1);//录制的编码格式
            recorder.setOutputFile(file
                    .getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any setup failure the recorder is released and dropped, so getMediaRecord creates
            // a new one next time.
            recorder.release();
            recorder = null;
        }
    }

	/**
	 * Any exception from stop, such as when recording never started, is swallowed; the recorder is
	 * not released and is reused after reset in record.
	 */
	public static void stopRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {

			}
		}
	}

	public static void stopRecordAndchangePage() {
		stopRecord();

	}

	/**
	 * 拼接两个文件，第二个文件跳过前6个字节，拼接后删除源文件
	 */
	public static void MerRecord(String sorcePathString1,
			String sorcePathString2, String mergenPathString) {
		// 需要拼接的音频文件
		File[] tempFiles = new File[2];
		Log.e(TAG, "MerRecord " + mergenPathString);
		File realFile = new File(mergenPathString);
		tempFiles[0] = new File(sorcePathString1);
		tempFiles[1] = new File(sorcePathString2);

		try {
			FileOutputStream fos = new FileOutputStream(realFile);
			RandomAccessFile ra = null;
			for (int i = 0; i < tempFiles.length; i++) {
				ra = new RandomAccessFile(tempFiles[i], "r");
				if (i != 0) {
					// Only the second file is read from byte 6, so its first 6 bytes do not reach
					// the output.
					ra.seek(6);
				}
				byte[] buffer = new byte[1024 * 8]; // 读数据
				int len;
				while ((len = ra.read(buffer)) != -1) { // 写数据
					fos.write(buffer, 0, len);
				}
			}
			ra.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// 删除缓存文件
		for (File file : tempFiles) {
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 方案二
	 * 
	 * @param sorcePathString1
	 * @param sorcePathString2
	 * @param mergenPathString
	 */
	public static void MerRecord2(String sorcePathString1,
			String sorcePathString2, String mergenPathString) {

		try {

			// 需要拼接的音频文件
			File[] tempFiles = new File[2];
			File realFile = new File(mergenPathString);
			tempFiles[0] = new File(sorcePathString1);
			tempFiles[1] = new File(sorcePathString2);
			long longSampleRate = 0;
			// The header is always written as two channels with a block align of 4 and 16 bits per
			// sample, whatever the sources hold.
			int channels = 2;// 双声道

			long byteRate = 0;
			long totalAudioLen = 0;
			long totalDataLen = 0;
			for (int j = 0; j < tempFiles.length; j++) {
				// 获取数据的总长度
				RandomAccessFile ra1 = new RandomAccessFile(tempFiles[j], "r");
				// Reads the RIFF size field at offset 4.
				ra1.seek(4);
				byte[] totalDataLenByte = new byte[4];
				ra1.read(totalDataLenByte);
				RandomAccessFile ra11 = new RandomAccessFile(tempFiles[j], "r");
				// The mask treats the four bytes as unsigned, so sizes above Integer.MAX_VALUE
				// stay positive in the long sum.
				totalDataLen += byteArrtoInt(totalDataLenByte) & 0xFFFFFFFFL;
				Log.e("merTag", "第一个文件数据总长度================" + totalDataLen);

				// 获取双声道字节
				ra11.seek(22);
				byte[] channelsbyte = new byte[1];
				ra11.read(channelsbyte);
				Log.e("merTag", "第一个文件双声道================" + channels);

				// 获取频率值
				RandomAccessFile ra12 = new RandomAccessFile(tempFiles[j], "r");
				ra12.seek(24);
				byte[] longSampleRateByte = new byte[4];
				ra12.read(longSampleRateByte);
				// Later files cannot change the sample rate once a non-zero value has been read.
				if (longSampleRate == 0) {
					longSampleRate += byteArrtoInt(longSampleRateByte) & 0xFFFFFFFFL;
				}
				Log.e("merTag", "第一个文件采样率================" + longSampleRate);

				// 获取byteRate值
				RandomAccessFile ra13 = new RandomAccessFile(tempFiles[j], "r");
				ra13.seek(28);
				byte[] byteRateByte = new byte[4];
				ra13.read(byteRateByte);
				if (byteRate == 0) {
					byteRate += byteArrtoInt(byteRateByte) & 0xFFFFFFFFL;
				}
				Log.e("merTag", "第一个文件byteRate================" + byteRate);

				// 获取音频数据总长度
				RandomAccessFile ra14 = new RandomAccessFile(tempFiles[j], "r");
				ra14.seek(40);
				byte[] totalAudioLenByte = new byte[4];
				ra14.read(totalAudioLenByte);
				totalAudioLen += byteArrtoInt(totalAudioLenByte) & 0xFFFFFFFFL;
				Log.e("merTag", "第一个文件totalAudioLen================"
						+ totalAudioLen);

			}
			FileOutputStream fos = new FileOutputStream(realFile);
			// Every multi-byte field is written least significant byte first, as WAV requires; for
			// example a sample rate of 16000 (0x3E80) is written as 0x80, 0x3E, 0, 0.
			byte[] header = { 'R', 'I', 'F', 'F', // 4字节的RIFF标志
					(byte) (0xff & (totalDataLen)),
					(byte) ((totalDataLen >> 8) & 0xff),
					(byte) ((totalDataLen >> 16) & 0xff),
					(byte) ((totalDataLen >> 24) & 0xff),// 文件长度
					'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',// 'fmt'波形格式标志
					0x10, 0, 0, 0, // 过滤字节,一般为0x10=16
					1, 0, // 格式种类（值为1时，表示数据为PCM编码）
					(byte) channels, 0, // 通道数，单声道为1，双声道为2
					(byte) (0xff & (longSampleRate)),
					(byte) ((longSampleRate >> 8) & 0xff),// 采样率，每个通道的播放速度
					(byte) ((longSampleRate >> 16) & 0xff),
					(byte) ((longSampleRate >> 24) & 0xff), (byte) (0xff & (byteRate)),
					(byte) ((byteRate >> 8) & 0xff),// 波形数据传输速率
					(byte) ((byteRate >> 16) & 0xff),
					(byte) ((byteRate >> 24) & 0xff),
					(byte) (4), 0, // 快数据调整数 采样一次占用字节数
					(byte) (16), 0, // 每个样本的数据位数
					'd', 'a', 't', 'a',// 'data'标志
					(byte) (0xff & (totalAudioLen)),
					(byte) ((totalAudioLen >> 8) & 0xff),
					(byte) ((totalAudioLen >> 16) & 0xff),
					(byte) ((totalAudioLen >> 24) & 0xff) };
			fos.write(header, 0, 44);// 把文件头44字节写入
			RandomAccessFile ra = null;
			for (int i = 0; i < tempFiles.length; i++) {
				ra = new RandomAccessFile(tempFiles[i], "r");
				// Each source is copied from offset 44, so its own 44-byte header is left out and
				// only the new header appears once.
				ra.seek(44);
				// 创建缓冲内容
				byte[] byteByffer = new byte[1024 * 8]; // 读数据
				int len;
				while ((len = ra.read(byteByffer)) != -1) { // 写数据
					fos.write(byteByffer, 0, len);
				}
			}
			ra.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 写头
	 */
	private static void WriteWaveFileHeader(FileOutputStream out,
			long totalAudioLen, long totalDataLen, long longSampleRate,
			int channels, long byteRate) throws IOException {

		byte[] header = { 'R', 'I', 'F', 'F', // 4字节的RIFF标志
				(byte) (0xff & (totalDataLen)),
				(byte) ((totalDataLen >> 8) & 0xff),
				(byte) ((totalDataLen >> 16) & 0xff),
				(byte) ((totalDataLen >> 24) & 0xff),// 文件长度
				'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',// 'fmt'波形格式标志
				0x10, 0, 0, 0, // 过滤字节,一般为0x10=16
				1, 0, // 格式种类（值为1时，表示数据为PCM编码）
				(byte) channels, 0, // 通道数，单声道为1，双声道为2
				(byte) (0xff & (longSampleRate)),
				(byte) ((longSampleRate >> 8) & 0xff),// 采样率，每个通道的播放速度
				(byte) ((longSampleRate >> 16) & 0xff),
				(byte) ((longSampleRate >> 24) & 0xff), (byte) (0xff & (byteRate)),
				(byte) ((byteRate >> 8) & 0xff),// 波形数据传输速率
				(byte) ((byteRate >> 16) & 0xff),
				(byte) ((byteRate >> 24) & 0xff),
				(byte) (4), 0, // 快数据调整数 采样一次占用字节数
				(byte) (16), 0, // 每个样本的数据位数
				'd', 'a', 't', 'a',// 'data'标志
				(byte) (0xff & (totalAudioLen)),
				(byte) ((totalAudioLen >> 8) & 0xff),
				(byte) ((totalAudioLen >> 16) & 0xff),
				(byte) ((totalAudioLen >> 24) & 0xff) };

		out.write(header, 0, 44);// 把文件头44字节写入
	}

	/**
	 * 将byte字节转换为int
	 * 
	 * @param bRefArr
	 *            字节数组
	 * @return int数
	 */
	public static int byteArrtoInt(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;

		for (int i = 0; i < bRefArr.length; i++) {
			bLoop = bRefArr[i];
			// Masking with 0xFF stops sign extension, so a byte such as 0x80 adds 128, not -128.
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}

		return iOutcome;
	}

	/**
	 * 按大端顺序将字节数组转换为long
	 */
	public static long byteArrToLong(byte b[]) {
		byte b8[] = new byte[8];
		int i = b8.length - 1;
		// Loops until all 8 slots are filled; once k goes below 0, the remaining high slots get 0.
		for (int k = b.length - 1; i >= 0; k--) {
			if (k >= 0)
				b8[i] = b[k];
			else
				b8[i] = 0;
			i--;
		}

		// Each byte is masked with 255 after the cast so negative bytes do not set the higher
		// bits.
		return ((long) b8[0] & 255L) << 56 | ((long) b8[1] & 255L) << 48
				| ((long) b8[2] & 255L) << 40 | ((long) b8[3] & 255L) << 32
				| ((long) b8[4] & 255L) << 24 | ((long) b8[5] & 255L) << 16
				| ((long) b8[6] & 255L) << 8 | (long) b8[7] & 255L;
	}

}
