/*
 * Sends one file, plus a title and a description, to a URL as a multipart/form-data POST on a new
 * background thread. The constructor stores its arguments and starts the thread at once, so
 * creating an instance is enough; run simply calls upload. upload builds the whole request body in
 * memory, sends it through HttpExecutor, and then deletes the uploaded file whatever the result.
 * On a 200 response it also deletes the app's mistatistics.log.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import cn.com.evteria.basetool.io.QHttpRequest;
import cn.com.evteria.basetool.io.QHttpRequest.RequestMethod;
import cn.com.evteria.basetool.io.HttpExecutor;
import cn.com.evteria.basetool.io.QHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;

class FileUploadTask implements Runnable {

	String title = null;
	String url = null;
	String description = null;
	Context context = null;

	File uploadFile = null;

	public FileUploadTask(final Context context, String url, String title,
						  String description, File uploadFile) {
		try {
			this.context = context;
			this.url = url;
			this.title = title;
			this.description = description;
			this.uploadFile = uploadFile;
		} catch (Exception e) {
			Log.i("HttpFileUpload", "URL Malformatted");
		}
		// Runs last so every field is set before the new thread can read them.
		startUpload();
	}

	private void startUpload() {
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Separates the parts of the multipart body: each part opens with "--" plus this value, and
	 * the body closes with "--" on both sides of it.
	 */
	final static String boundary = "abcdeflsjdfasifoweflkas";

	void upload() {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(outputStream);

			// 写入title
			dos.writeBytes("--" + boundary + "\r\n");
			dos.writeBytes(
					"Content-Disposition: form-data; name=\"title\"" + "\r\n");
			dos.writeBytes("\r\n");
			// writeBytes keeps only the low eight bits of each char, so the title and description
			// arrive intact only if they are ASCII. A null value throws here, and the catch below
			// ends the upload with nothing sent.
			dos.writeBytes(this.title);
			dos.writeBytes("\r\n");

			// 写入description
			dos.writeBytes("--" + boundary + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"description\"" + "\r\n");
			dos.writeBytes("\r\n");
			dos.writeBytes(this.description);
			dos.writeBytes("\r\n");

			// 写入文件
			dos.writeBytes("--" + boundary + "\r\n");
			// The filename comes from the file itself. The gzip content type matches the archive
			// that StatisticsLogger.compressLogFile produces.
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + this.uploadFile.getName() + "\"" + "\r\n");
			dos.writeBytes("Content-Type: application/x-gzip" + "\r\n");
			dos.writeBytes("\r\n");

			// create a buffer of maximum size
			FileInputStream fileInputStream = new FileInputStream(
					this.uploadFile);

			int maxBufferSize = 1024;

			byte[] buffer = new byte[maxBufferSize];

			// read file and write it into form...
			int bytesRead = fileInputStream.read(buffer);

			// read returns -1 at end of file, which ends the loop; each pass copies up to 1024
			// bytes.
			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesRead = fileInputStream.read(buffer);
			}

			dos.writeBytes("\r\n");
			dos.writeBytes("--" + boundary + "--" + "\r\n");

			fileInputStream.close();

			// The boundary in this content type must match the one written into the body, or the
			// parts cannot be split apart.
			QHttpRequest httpRequest = QHttpRequest.a(url,
					RequestMethod.POST, outputStream.toByteArray(),
					"multipart/form-data; charset:utf-8; boundary=" + boundary,
					false);
			QHttpResponse httpResponse = HttpExecutor.sendRequest(
					context, httpRequest);
			// On success both the gzip and the raw log are removed, so the same events are not
			// sent twice. On a failure or a null response only the gzip goes, and the raw log
			// remains to be compressed again on a later upload.
			if (httpResponse != null && httpResponse.statusCode == 200) {
				this.uploadFile.delete();
				context.getFileStreamPath("mistatistics.log")
						.delete();
			} else {
				this.uploadFile.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void run() {
		upload();
	}
}
