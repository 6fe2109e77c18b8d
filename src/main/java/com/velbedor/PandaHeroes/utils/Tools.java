package com.velbedor.PandaHeroes.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.util.ResLoader;
import com.velbedor.xmpanda.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * 工具类: 资源包初始化, 资源下载与解压, 触摸判断, 震动等
 */
public final class Tools {
	public static final Random random = new Random(), RANDOM = random;

	/** 游戏数据包(assets中), 复制到私有目录后由ResLoader读取 */
	private static final String PACK_NAME = "data.pak";

	private static Context context;
	private static volatile boolean downloading = false;

	private Tools() {
	}

	/**
	 * 注册资源包0, 之后ResLoader.setContext返回true
	 */
	public static void initResources(Context ctx) {
		context = ctx.getApplicationContext();
		ResLoader.initResNum(1);
		ResLoader.setContext(ctx);
		File pack = new File(ctx.getFilesDir(), PACK_NAME);
		try {
			if (!pack.exists()) {
				copy(ctx.getAssets().open(PACK_NAME), pack);
			}
			ResLoader.initResBinFile(0, pack.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 节点(世界坐标下的矩形)是否包含GL坐标点 */
	public static boolean isTouched(CCNode node, CGPoint point) {
		CGPoint a = node.convertToWorldSpace(0, 0);
		CGPoint b = node.convertToWorldSpace(node.getContentSizeRef().width, node.getContentSizeRef().height);
		return point.x >= Math.min(a.x, b.x) && point.x <= Math.max(a.x, b.x)
				&& point.y >= Math.min(a.y, b.y) && point.y <= Math.max(a.y, b.y);
	}

	/** 点是否在节点位置(父节点坐标)的半径范围内 */
	public static boolean isTouched(CCNode node, CGPoint point, float radius) {
		float dx = point.x - node.getPositionRef().x, dy = point.y - node.getPositionRef().y;
		return dx * dx + dy * dy <= radius * radius;
	}

	public static boolean isTouchInside(CCNode node, CGPoint point) {
		return isTouched(node, point);
	}

	public static boolean containsPoint(CCNode node, CGPoint point) {
		return isTouched(node, point);
	}

	public static boolean isTouchedNear(CCNode node, CGPoint point, float radius) {
		return isTouched(node, point, radius);
	}

	public static void vibrate(long ms) {
		if (context != null && GameSettings.getInstance().isVibrateOn()) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
		}
	}

	/** 服务器时间差更新后保存 */
	public static void refreshTime() {
		GameSaveData.getInstance().save();
	}

	/** Base64解码后的gzip数据还原为字符串 */
	public static String decompress(byte[] data) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	public static boolean isNetworkAvailable() {
		return Equipment.isNetworkAvailable(context);
	}

	private static void send(int what, Bundle data) {
		Message msg = Main.instance.handler.obtainMessage(what);
		msg.setData(data);
		Main.instance.handler.sendMessage(msg);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) >= 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}

	private static void copy(InputStream in, File file) throws IOException {
		file.getParentFile().mkdirs();
		copy(in, new FileOutputStream(file));
	}

	/**
	 * 后台下载到destFile(res.tmp), 完成后改名为res.zip; 进度消息 200/201/202 发给Main.handler
	 */
	public static void downloadFile(final String url, final String destFile) {
		downloading = true;
		new Thread() {
			public void run() {
				try {
					Main.instance.handler.sendEmptyMessage(200);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					long size = conn.getContentLength(), pos = 0;
					File tmp = new File(destFile);
					tmp.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					for (int n; downloading && (n = in.read(buf)) >= 0; pos += n) {
						out.write(buf, 0, n);
						Bundle b = new Bundle();
						b.putLong("downloadsize", size);
						b.putLong("downloadpos", pos + n);
						send(201, b);
					}
					in.close();
					out.close();
					conn.disconnect();
					if (downloading && tmp.renameTo(new File(tmp.getParent(), "res.zip"))) {
						Main.instance.handler.sendEmptyMessage(202);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				downloading = false;
			}
		}.start();
	}

	public static void cancelDownload() {
		downloading = false;
	}

	/**
	 * 后台解压到destDir: 进度 300, 完成 301/203; 包内的数据包复制到私有目录并重新注册: 310/311/312
	 */
	public static void unzip(final String zipPath, final String destDir) {
		new Thread() {
			public void run() {
				try {
					ZipFile zip = new ZipFile(zipPath);
					int count = zip.size(), i = 0;
					for (java.util.Enumeration e = zip.entries(); e.hasMoreElements(); ) {
						ZipEntry entry = (ZipEntry) e.nextElement();
						File f = new File(destDir, entry.getName());
						if (entry.isDirectory()) f.mkdirs();
						else copy(zip.getInputStream(entry), f);
						Bundle b = new Bundle();
						b.putLong("unzippos", ++i * 100L / count);
						send(300, b);
					}
					zip.close();
					new File(zipPath).delete();
					Main.instance.handler.sendEmptyMessage(301);
					Main.instance.handler.sendEmptyMessage(203);
					Main.instance.handler.sendEmptyMessage(310);
					File pack = new File(destDir, PACK_NAME), dest = new File(context.getFilesDir(), PACK_NAME);
					if (pack.exists()) {
						copy(new FileInputStream(pack), dest);
						ResLoader.initResBinFile(0, dest.getPath());
					}
					Bundle b = new Bundle();
					b.putInt("progress", 100);
					send(311, b);
					Main.instance.handler.sendEmptyMessage(312);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
