/*
 * Records analytics events as lines in the app-private file mistatistics.log and sends that file
 * to a URL at most once per day of the month. logEvent builds a query-string record from event
 * fields, device identifiers and account ids, and saveLog URL-encodes that record and appends it.
 * uploadStatistics checks the stored day, gzips the log into mi_statics_log.gz through readFile
 * and compressLogFile, and hands the archive to FileUploadTask. FileUploadTask deletes the log
 * after a 200 response.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.protocol.ai;
import com.xiaomi.gamecenter.sdk.protocol.ak;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.zip.GZIPOutputStream;

public class StatisticsLogger {

	public static void uploadStatistics(Context context) {
		try {
			SessionStore instance = SessionStore.getInstance();
			// Field 5 is Calendar.DAY_OF_MONTH. Only the day number is compared, so if an upload
			// happens on the 3rd and the next call comes on the 3rd of a later month, that call is
			// skipped.
			int day = Calendar.getInstance()
					.get(5);

			if (instance.getInt("upload_time", 0) != day) {
				// The day is stored and saved before compressing, so a failure later in this block
				// still counts as today's upload.
				instance.put("upload_time", String.valueOf(day));
				instance.save();

				File gzipFile = compressLogFile(context,
						"mistatistics.log");
				// The constructor starts its own thread, so this returns without waiting for the
				// upload.
				new FileUploadTask(context, ai.al,
						"test", "upload", gzipFile);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void saveLog(Context context, String logInfo) {
		if (logInfo == null)
			return;

		String log = null;
		try {
			// Encoding turns "=" and "&" into %3D and %26 and escapes any CR or LF, so each record
			// stays on one line. For example, "ac=x&ct=5" is stored as "ac%3Dx%26ct%3D5". If
			// encoding fails, log stays null and nothing is written.
			log = URLEncoder.encode(logInfo, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		StringBuilder str = new StringBuilder();

		if (log != null) {
			str.append(log + "\r\n");
			FileOutputStream out = null;
			try {
				// MODE_APPEND adds to the end of the existing file and creates the file if it is
				// absent.
				out = context.openFileOutput("mistatistics.log",
						Context.MODE_APPEND);

				if (out != null) {
					out.write(str.toString()
							.getBytes());
					out.close();
				}

			} catch (final Exception ex) {
				ex.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static void logEvent(Context context, String eventName,
			int deviationName, String value) {

		StringBuilder str = new StringBuilder();

		// 事件名称与日志版本号
		str.append("ac=" + eventName);
		// Keys appear in a fixed order; bid is always empty and cid is always the literal 0.
		str.append("&ver1=" + c.a()
				.a(1382771929));
		// 手机IMEI号
		str.append("&imei=" + DeviceInfo.getImei(context));
		// 渠道ID
		str.append("&cid=" + "0");
		// 服务提供商（中国移动、中国联通、中国电信）
		str.append("&carrier=" + DeviceInfo.getCarrier(context));
		// 手机IMSI卡号
		str.append("&imsi=" + DeviceInfo.getImsi(context));
		// 业务编号
		str.append("&bid=");
		// 精确到毫秒的当前时间点，非unsigned数值类型
		str.append("&ct=" + System.currentTimeMillis());
		// 用户编号
		String loginUid = MiCommplatform.getInstance()
				.getLoginUid();
		// uuid is added only when a login uid exists, value only when it is non-empty, and the
		// final id field only when ak.a() returns non-null.
		if (loginUid != null)
			str.append("&uuid=" + loginUid);
		// 扩展事件名称
		str.append("&exentname=" + deviationName);
		// 应用编号
		str.append("&appid=" + MiCommplatform.getInstance()
				.getAppId());

		if(!TextUtils.isEmpty(value)){
			str.append("&value=" + value);
		}

		ak userManager = ak.a();
		if (userManager != null) {
			str.append("&xiaomiid=" + userManager.h());
		}

		saveLog(context, str.toString());
	}

	/**
	 * Returns the whole file as text, or an empty string if the file is missing or reading fails.
	 * Each 1024-byte chunk is decoded separately with the default charset; the lines saveLog
	 * writes are URL-encoded ASCII, so no character spans two chunks.
	 */
	private static String readFile(Context context, String fileName) {
		FileInputStream inputStream = null;
		InputStream in;
		try {
			inputStream = context.openFileInput(fileName);
			in = new BufferedInputStream(inputStream);
			StringBuffer stringBuffer = new StringBuffer();
			byte[] bts = new byte[1024];
			int count = 0;
			while ((count = in.read(bts)) != -1) {
				stringBuffer.append(new String(bts, 0, count));
			}
			return stringBuffer.toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	/**
	 * Writes a gzip copy of the named log to mi_statics_log.gz, replacing any earlier archive
	 * because MODE_PRIVATE truncates. Closing the stream in finally writes the gzip trailer. The
	 * path is returned even when writing failed, and a missing log yields an archive with empty
	 * content.
	 */
	private static File compressLogFile(Context context, String fileName) {
		BufferedOutputStream zos = null;
		String compressFileName = "mi_statics_log.gz";
		try {
			zos = new BufferedOutputStream(new GZIPOutputStream(
					context.openFileOutput(compressFileName, Context.MODE_PRIVATE)));

			zos.write(readFile(context, fileName).getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return context.getFileStreamPath(compressFileName);
	}

}
