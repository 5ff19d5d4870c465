/*
 * Downloads one URL into a byte array. Each pass of execute closes the previous connection, opens
 * a new one and sends the request, mapping any exception to an errorNo code. It retries transient
 * failures after 500 ms pauses and follows 3xx redirects by rewriting the request URL. A 200 body
 * is read into imageData with throttled progress events, and the task ends by dispatching
 * succeeded (3) or failed (5).
 */
package com.tencent.ai.dobby.task;

import com.tencent.ai.dobby.http.HttpBody;
import com.tencent.ai.dobby.http.HttpRequestBuilder;
import com.tencent.ai.dobby.http.HttpResponse;
import com.tencent.ai.dobby.util.UrlResolver;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import qrom.component.log.QRomLog;

public class PictureTask extends BaseTask {

	private static int maxRedirects = 6;
	private static int maxRetries = 2;
	/**
	 * Not a socket timeout: a retry may start only while less than this much time has passed since
	 * execute began.
	 */
	private static int timeoutMillis = 30000;

	private String url;

	private long responseLength = 0;
	private long bytesDownloaded = 0;
	/**
	 * Starts at 0, so the first chunk read always triggers a progress event.
	 */
	private long lastProgressTime;

	private byte[] imageData;

	/**
	 * Null when no response was obtained.
	 */
	public Integer statusCode;
	public Throwable error;

	/**
	 * The referer is set only for non-local requests, and a null listener is ignored by
	 * addListener. The public constructors pass a null referer and type 0.
	 */
	private PictureTask(String url, TaskListener listener, boolean fromLocal, String referer, byte contentType) {
		setState((byte) -1);
		this.url = url;
		this.request = HttpRequestBuilder.createRequest();
		this.request.setUrl(url);
		this.request.setType(contentType);
		this.request.fromLocal = fromLocal;
		if (!fromLocal) this.request.setReferer(referer);
		this.addListener(listener);
	}

	public PictureTask(String url, TaskListener listener) {
		this(url, listener, false);
	}

	public PictureTask(String url, TaskListener listener, boolean fromLocal) {
		this(url, listener, fromLocal, null, (byte) 0);
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void execute() {

		QRomLog.d("PictureTask", "Picture task run url " + getUrl());

		HttpBody body;

		long taskStartMillis = System.currentTimeMillis();

		int retryCount = 0;
		int redirectCount = 0;

		boolean shouldRetry = true;
		while (shouldRetry) {
			// Drops the connection left over from a previous retry or redirect pass before opening
			// a new one.
			closeQuietly();
			request.getUrl();
			connection = HttpRequestBuilder.createConnection(0);

			clearStatusFlag(4);

			shouldRetry = false;
			HttpResponse response = null;
			QRomLog.d("PictureTask", "   ");
			QRomLog.d("PictureTask", "New Task : " + this);

			QRomLog.d("PictureTask", "MttRequest : [" + request.getUrl() + "]");

			// Codes: 0 no error, 3 unknown host, 4 socket timeout, 7 file not found, 2 other
			// IOException, 8 any other Throwable or a missing status code. The subclass catches
			// must come before IOException, since all three extend it.
			byte errorNo = 0;
			try {
				response = connection.send(request);

				setResponse(response);

				responseLength = response.getResponseLength();

			} catch (UnknownHostException e1) {
				error = e1;
				QRomLog.d("PictureTask", "UnknownHostException =========== ");
				errorNo = 3;
			} catch (SocketTimeoutException e2) {
				error = e2;
				QRomLog.d("PictureTask", "SocketTimeoutException =========== ");
				errorNo = 4;
			} catch (FileNotFoundException e3) {
				error = e3;
				QRomLog.d("PictureTask", "FileNotFoundException =========== ");
				errorNo = 7;
			} catch (IOException e4) {
				error = e4;
				QRomLog.d("PictureTask", "IOException =========== ");
				errorNo = 2;
				e4.printStackTrace();
			} catch (Throwable e5) {
				error = e5;
				errorNo = 8;
				e5.printStackTrace();
			} finally {
				// A successful send keeps the connection open, because the body is read from it
				// later.
				if (errorNo != 0 && connection != null) {
					connection.release();
				}
			}
			this.statusCode = response == null ? null : response.getStatusCode();
			if (errorNo == 0 && statusCode == null) {
				errorNo = 8;
			}

			QRomLog.d("PictureTask", "errorNo : " + errorNo);
			QRomLog.d("PictureTask", "statusCode : " + statusCode);
			this.errorNo = errorNo;

			// Cancellation is checked after the send. It reports failure (5) immediately, with no
			// retry.
			if (cancelled) {
				closeQuietly();
				setEventType((byte) 5);
				this.notifyListeners();
				return;
			}

			// retry
			if (errorNo != 1 && (errorNo != 0 || this.statusCode == null || this.statusCode == -1)) {
				int passedTime = (int) (System.currentTimeMillis() - taskStartMillis);
				if (errorNo != 7 && retryCount < maxRetries && passedTime < timeoutMillis) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					retryCount++;
					QRomLog.d("PictureTask", "Retry " + retryCount);
					shouldRetry = true;
					continue;

				}

			}
			body = null;
			// Only 200 yields a body; any other status, such as 404, ends as failed below.
			if (this.statusCode != null && this.statusCode == 200) {
				body = response.getBody();
			}
// Handle 3xx redirect
			else if (statusCode != null && statusCode >= 300 && statusCode <= 307) {

				String location = null;
				location = response.getLocation();
				QRomLog.d("PictureTask", "Location : " + location);
				// A redirect without a Location header, or after maxRedirects (6) hops, is not
				// followed; the null body then ends the task as failed.
				if (location != null && redirectCount < maxRedirects) {
					String redirectUrl = UrlResolver.resolve(request.getUrl(), location);
					request.setUrl(redirectUrl);
					request.setType((byte) 0);
					shouldRetry = true;
					redirectCount++;
					continue;
				}
			}

			this.eventType = 1;

			if (!cancelled)
				if (body != null) {
					int downloaded = 0;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					try {
						int readLen;

						InputStream bitmapStream = body.getAsInputStream();
						// A subclass returning true ends the task as succeeded without filling
						// imageData.
						if (!shouldSkip(bitmapStream)) {
							byte[] buf = new byte[4096];
							// Reads in 4 KB chunks until read returns 0 or less.
							while ((readLen = body.read(buf, 0, buf.length)) > 0) {
								bos.write(buf, 0, readLen);
								bytesDownloaded += readLen;
								long currentTimeMillis2 = System.currentTimeMillis();
								// Throttles progress to once per second: after an event at time t,
								// the next fires only for a chunk read more than 1000 ms later.
								if (!cancelled && currentTimeMillis2 - lastProgressTime > 1000) {
									lastProgressTime = currentTimeMillis2;
									eventType = 2;
									notifyListeners();
								}
							}
							QRomLog.d("PictureTask", "Normal image : " + url);

							bos.flush();
							imageData = bos.toByteArray();
							bos.close();
							downloaded = 1;
						} else {
							// a skipped stream still counts as a successful download
							downloaded = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						downloaded = 0;
					} catch (OutOfMemoryError oom) {
						QRomLog.d("PictureTask", "OutOfMemoryError occured! ");
						downloaded = 0;
					} finally {
						// Closes the connection whether reading succeeded or not.
						closeQuietly();
					}

					// Counts from the start of execute, so time spent on retries and redirects is
					// included.
					int finishTime = (int) (System.currentTimeMillis() - taskStartMillis);
					this.elapsedMillis = finishTime;

					if (downloaded != 0) {
						eventType = 3;
					} else {
						eventType = 5;
					}
					notifyListeners();
				} else {
					// Reached for non-200 statuses, unfollowed redirects and exhausted retries.
					closeQuietly();
					this.elapsedMillis = (int) (System.currentTimeMillis() - taskStartMillis);
					eventType = 5;
					notifyListeners();
				}
			else {
				closeQuietly();
				eventType = 5;
				notifyListeners();
			}
			// One finished pass ends the loop; only the continue statements above start another.
			return;
		}
	}

	/**
	 * Hook that lets a subclass inspect the stream before reading; the default reads everything.
	 */
	protected boolean shouldSkip(InputStream bitmapStream) throws IOException {
		return false;
	}
}
