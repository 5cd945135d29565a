/*
 * Uploads one local file to object storage in four server round trips. Unless the queue already
 * marks the key cancelled, it hashes the file, asks for an upload signature, PUTs the file to the
 * returned endpoint from a background task, then registers the file's metadata and asks for a
 * thumbnail. Instance fields carry state between steps: the signature callback fills
 * requestHeaders, and the upload task reads them along with file, originalFileName and
 * storedFileName. Every outcome reaches the caller through the ActionListener as onRenamed,
 * onItemChanged, onSaved or onCancelled.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalvenix.android.wedrive.storage.model.DZUploadSignature;
import com.google.common.io.Files;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.RequestQueue;
import app.callback3.ActionListener;
import app.callback4.ApiCallback;
import app.config.AppConfig;
import app.config.Logger;
import app.net.request.FileHashRequest;
import app.net.request.FileShareRequest;
import app.net.request.ThumbnailRequest;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import progress.ProgressCallback;
import util2.Encoder;
import util2.Hasher;
import util2.HttpClient;

public class FileUploader {

	private Context context;
	private File file;
	private String sessionKey;
	private String originalFileName;
	private String storedFileName;
	private long fileSize;
	private String folderName;
	private String storagePath;
	private String userName;
	/**
	 * Sent as the token on the metadata request, not on the signature or thumbnail requests, which
	 * use the stored auth token.
	 */
	private String requestId;
	/**
	 * Sent as the file's unique key in the metadata request made after the PUT succeeds.
	 */
	private String accessKey;
	private ActionListener listener;
	private boolean useCache;
	/**
	 * Filled only by the signature response and read by SignatureUploadTask, so it is set before
	 * the task is started.
	 */
	private Map<String,String> requestHeaders;

	/**
	 * All work starts from the constructor, so listener callbacks such as onCancelled can fire
	 * before the constructor returns; key identifies this upload in RequestQueue and index becomes
	 * the suffix of the stored name.
	 */
	public FileUploader(Context context, final String key, String storagePath, final String userName, final String sessionKey, final String filePath, final int index, final String requestId, final String accessKey, boolean useCache, final ActionListener listener) {

		this.context = context;
		this.storagePath = storagePath;
		this.userName = userName;
		this.sessionKey = sessionKey;
		this.folderName = filePath;
		this.requestId = requestId;
		this.accessKey = accessKey;
		this.listener = listener;
		this.useCache = useCache;

		// 취소 상태이면 업로드 없이 즉시 취소 처리
		boolean flag = RequestQueue.getInstance().isCancelled(key);
		if(flag) {
			if(this.listener != null) {
				this.listener.onCancelled(); // 즉시 취소 처리
			}
		}else {
			startUpload(key, filePath, userName, sessionKey, storagePath, String.valueOf(index));
		}
	}

	private void startUpload(final String key, String filePath, final String userName, final String sessionKey, String storagePath, String index) {

		// Builds a name such as "<device uuid>_<millis>_2" for index 2, so names from one device
		// share a prefix and differ by time and position.
		storedFileName = getDeviceUuid() + "_" + System.currentTimeMillis() + "_" + index;
		Logger.info("STORAGE FILE NAME[" + storedFileName + "]");

		File fp;
		try {
			fp = new File(filePath);
			file = fp;
			// A missing file ends the upload at once with onSaved(false), before originalFileName
			// is set, so the listener receives a null name.
			if(!fp.exists()){
				reportFailure();
				return;
			}
			originalFileName = file.getName();
			Logger.info("ORIGINAL FILE NAME[" + originalFileName+ "]");
			fileSize = file.length();
			// Reads the whole file into memory to hash it, so memory use grows with the file size.
			byte[] fileBinary = Files.toByteArray(file);
			byte[] fileHash = Hasher.hash(fileBinary);
			String encFileName = Encoder.encode(fileHash);
			// fileSize and the encoded hash go to the server, which returns the headers later used
			// to authorise the PUT.
			requestUploadSignature(key, storagePath,  userName, sessionKey, storedFileName, String.valueOf(fileSize), encFileName);
			// Runs once requestUploadSignature returns, whatever the server later answers; it is
			// skipped only if an exception occurs before this point.
			if(listener != null) {
				listener.onRenamed(filePath, originalFileName, storedFileName);
			}
		} catch (IOException e) {
			Logger.info("IOException");
			reportFailure();
		} catch (NullPointerException e) {
			Logger.info("NullPointerException");
			reportFailure();
		} catch (Exception e) {
			Logger.info("Exception");
			reportFailure();
		}
	}

	/**
	 * Single failure path: onSaved(false) with the original name and folder and empty strings for
	 * the stored name, extension and size.
	 */
	private void reportFailure() {
		if(this.listener != null) {
			this.listener.onSaved(false, originalFileName, "", folderName, "", "");
		}
	}

	private String getAndroidId() {

		String androidId = "";
		try {
			if(context != null) {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (NullPointerException e) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
		return androidId;
	}

	/**
	 * The UUID is saved in preferences the first time, so later uploads reuse it even if it was
	 * derived from ANDROID_ID.
	 */
	private String getDeviceUuid() {

		UUID uuid = null;

		String deviceId = AppPrefs.getUuid(context);
		if (!TextUtils.isEmpty(deviceId)) {
			uuid = UUID.fromString(deviceId);
		} else {
			// nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always yields the
			// same value.
			uuid = UUID.nameUUIDFromBytes(getAndroidId().getBytes(StandardCharsets.UTF_8));
			AppPrefs.setUuid(context, uuid.toString());
		}

		return uuid.toString();
	}

	/**
	 * Returns the text after the last dot: "photo.jpg" gives "jpg"; a name without a dot gives the
	 * whole name, because lastIndexOf returns -1 and substring(0) follows; "archive." gives an
	 * empty suffix and so null.
	 */
	private String getFileExtension(String fileName) {

		if(TextUtils.isEmpty(fileName)) return null;

		String fileExtension = null;
		fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);

		if(!TextUtils.isEmpty(fileExtension)) return fileExtension;
		return null;
	}

	/**
	 * Final step after a successful PUT; a success response leads to the thumbnail request and
	 * then onSaved(true), and an error response leads to onSaved(false).
	 */
	private void requestFileMetaInfo(String objectId, String fileName, String objectKey) {

		try {

			FileShareRequest request = new FileShareRequest(context);
			request.setTokenId(requestId);
			request.setFileName(fileName);
			request.setFilePath(objectKey);
			request.setFileUniqueKey(objectId);

			request.send("OBJECT_STORAGE", AppConfig.loginPath, request.getValues(), new ApiCallback() {

				@Override
				public void onSuccess(Object data) {
					Logger.info("FILE META INFO SUCCESS RESPONSE[" + data + "]");
					// A null response ends the flow with no listener call.
					if(data == null) return;
					try {
						// The thumbnail request catches its own exceptions, so onSaved(true)
						// follows it even when that request fails.
						reportUploadSuccess(storagePath, userName, sessionKey, storedFileName, getFileExtension(originalFileName));
						if(listener != null) {
							listener.onSaved(true, originalFileName, storedFileName, folderName, getFileExtension(originalFileName), String.valueOf(fileSize));
						}
					} catch (NullPointerException e) {
						Logger.info("NullPointerException");
						if(listener != null) {
							listener.onCancelled();
						}
					} catch (Exception e) {
						Logger.info("Exception");
						if(listener != null) {
							listener.onCancelled();
						}
					}
				}

				@Override
				public void error(Object data) {
					Logger.info("FILE META INFO ERROR RESPONSE[" + data + "]");
					reportFailure();
				}
			}, "FILE_UPLOAD_TO_OBJECT", "");
		} catch (IOException e) {
			Logger.info("IOException");

			// A failure while sending the metadata request is reported as a cancellation, not as
			// onSaved(false).
			if(this.listener != null) {
				this.listener.onCancelled(); // 즉시 취소 처리
			}
		} catch (JSONException e) {
			Logger.info("JSONException");

			if(this.listener != null) {
				this.listener.onCancelled(); // 즉시 취소 처리
			}
		} catch (NullPointerException e) {
			Logger.info("NullPointerException");

			if(this.listener != null) {
				this.listener.onCancelled(); // 즉시 취소 처리
			}
		} catch (Exception e) {
			Logger.info("Exception");

			if(this.listener != null) {
				this.listener.onCancelled(); // 즉시 취소 처리
			}
		}
	}

	/**
	 * Asks the server to build a thumbnail for the stored file; its outcome is only logged and
	 * never reaches the listener.
	 */
	private void reportUploadSuccess(String storagePath, String userName, String sessionKey, String storedFileName, String fileExt) {

		try {

			ThumbnailRequest request = new ThumbnailRequest(context);
			request.setTokenId(CompanyStateStore.getAuthRToken());
			request.setBucketType(storagePath);
			request.setServiceKey(userName);
			request.setServiceCode(sessionKey);
			request.setCustomerNumber(CompanyStateStore.getCurrentCompanyCode());
			request.setFileName(storedFileName);
			request.setExt(fileExt);
			request.setMakeThumbnailUrl("true");
			request.setWedrive("true");

			request.send("OBJECT_STORAGE", "/ObjectStorageCommon/services/login", request.getValues(), new ApiCallback() {

				@Override
				public void onSuccess(Object data) {
					Logger.info("FILE UPLOAD SUCCESS RESPONSE[" + data + "]");
					if(data == null) return;

					// 응답에 썸네일 정보가 있으면 파싱해서 출력
					try {
						JSONObject json = new JSONObject(data.toString());
						JSONArray resultList = json.getJSONArray("resultList");
						String result = resultList.toString();
						if(!TextUtils.isEmpty(result) && !result.equals("[]")) {
							// Takes the text between the first [" and the last "] and removes
							// backslashes, so a list printed as ["abc"] gives abc.
							String thumbnailImage = result.substring(result.indexOf("[\"") + 2, result.lastIndexOf("\"]")).replace("\\", "");
							Logger.info("Thumbnail Image URL[" + thumbnailImage + "]");
						}

					} catch (JSONException e) {
						Logger.info("JSONException");
					} catch (NullPointerException e) {
						Logger.info("NullPointerException");
					} catch (Exception e) {
						Logger.info("Exception");
					}
				}

				@Override
				public void error(Object data) {
					Logger.info("FILE UPLOAD ERROR RESPONSE[" + data + "]");
				}
			}, "FILE_UPLOAD_SUCCESS", "");
		} catch (IOException e) {
			Logger.info("IOException");
		} catch (JSONException e) {
			Logger.info("JSONException");
		} catch (NullPointerException e) {
			Logger.info("NullPointerException");
		} catch (Exception e) {
			Logger.info("Exception");
		}
	}

	/**
	 * 파일 업로드 서명
	 */
	private void requestUploadSignature(final String key, String storagePath, final String userName, final String sessionKey, String storedFileName, String fileSize, String encFileName) {

		try {

			FileHashRequest request = new FileHashRequest(context);
			request.setTokenId(CompanyStateStore.getAuthRToken());
			request.setBucketType(storagePath);
			request.setServiceKey(userName);
			request.setServiceCode(sessionKey);
			request.setCustomerNumber(CompanyStateStore.getCurrentCompanyCode());
			request.setFileName(storedFileName);
			request.setFileSize(fileSize);
			request.setContentHash(encFileName);

			request.send("OBJECT_STORAGE", "/ObjectStorageCommon/services/login", request.getValues(), new ApiCallback() {

				@Override
				public void onSuccess(Object data) throws JSONException {
					Logger.info("UPLOAD SIGNATURE RESPONSE");
					if(data == null) return;
					try {
						Gson g = new Gson();
						DZUploadSignature dus = g.fromJson(data.toString(), DZUploadSignature.class);
						// The endpoint comes from the Gson model and the headers from org.json,
						// both read from the first element of resultList.
						DZUploadSignature.ResultList list = dus.resultList.get(0);
						JSONObject json = new JSONObject(data.toString());
						JSONArray resultList = json.getJSONArray("resultList");
						if(resultList == null || resultList.length() <= 0) return;

						// 업로드 헤더 정보
						JSONObject jsonObject = resultList.getJSONObject(0);
						requestHeaders = new HashMap<>();
						requestHeaders.put("Host", jsonObject.optString("Host"));
						requestHeaders.put("x-amz-content-sha256", jsonObject.optString("x-amz-content-sha256"));
						// The server's lower-case "content-length" field is copied under the
						// "Content-Length" header name.
						requestHeaders.put("Content-Length", jsonObject.optString("content-length"));
						requestHeaders.put("x-amz-date", jsonObject.optString("x-amz-date"));
						requestHeaders.put("Authorization", jsonObject.optString("Authorization"));
						SignatureUploadTask task =  new SignatureUploadTask();
						// THREAD_POOL_EXECUTOR lets several uploads run in parallel instead of
						// waiting on AsyncTask's serial executor.
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.Endpoint);

						// The task is registered under key only when useCache is false, which is
						// the same RequestQueue entry the constructor checks for cancellation.
						if(useCache == false) {
							RequestQueue.getInstance().put(key, task); // 캐시에 담기
						}

					} catch (JSONException e) {
						Logger.info("JSONException");

						reportFailure();
					} catch (NullPointerException e) {
						Logger.info("NullPointerException");

						reportFailure();
					} catch (Exception e) {
						Logger.info("Exception");

						reportFailure();
					}
				}

				@Override
				public void error(Object data) throws JSONException {
					Logger.info("UPLOAD SIGNATURE RESPONSE ERROR[" + data + "]");

					reportFailure();
				}
			}, "SIGNATURE_PUT", "");
		} catch (IOException e) {
			Logger.info("IOException");

			reportFailure();
		} catch (JSONException e) {
			Logger.info("JSONException");

			reportFailure();
		} catch (NullPointerException e) {
			Logger.info("NullPointerException");

			reportFailure();
		} catch (Exception e) {
			Logger.info("Exception");

			reportFailure();
		}
	}

	/**
	 * Performs the PUT off the main thread and hands the result to the metadata step or the
	 * failure path.
	 */
	public class SignatureUploadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// params[0] is the signed endpoint; a malformed URL makes the task return null,
				// which onPostExecute treats as failure.
				URL url = new URL(params[0]);
				Logger.info("END POINT[" + url + "]");
				// Progress percentages are forwarded to the listener with both names so the caller
				// can match them to its item.
				return HttpClient.upload(url, "PUT", requestHeaders, file, new ProgressCallback() {

					@Override
					public void onProgress(int percent) {
						if(listener != null) {
							listener.onItemChanged(originalFileName, storedFileName, percent);
						}
					}
				});
			} catch (MalformedURLException e) {
				Logger.info("MalformedURLException");
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... data) {
			super.onProgressUpdate(data);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Logger.info("파일 업로드 확인합니다.[" + result + "]");

			// Only the exact string "200" continues the flow; null, empty or any other result
			// becomes onSaved(false).
			if(!TextUtils.isEmpty(result) && result.equals("200")) {
				requestFileMetaInfo(accessKey, originalFileName, storedFileName);
			} else {
				Logger.info("SignatureUploadTask 파일 업로드 실패");
				reportFailure();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Logger.info("파일 업로드가 취소되었습니다.");

			if(listener != null) {
				listener.onCancelled();
			}
		}
	}
}
