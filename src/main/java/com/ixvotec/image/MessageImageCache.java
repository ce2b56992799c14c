/*
 * Prefetches the images named by cloud-configured game messages and stores each one as a PNG file
 * under the app's files directory. loadMsgImages returns at once unless a cloud boolean flag is
 * on. It then parses each message JSON string, collects background, popup, icon and attachment
 * icon URLs for each msg_id, and passes each URL to cacheIcon. cacheIcon skips URLs whose file
 * already exists, and otherwise downloads through the shared ImageLoader and writes the result in
 * saveBitmap on the callback thread. File paths come from getCacheFilePath, which keeps its
 * directory in the static cachePath after first use.
 */
package com.ixvotec.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.cloud.CloudConfigGetter;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageImageCache {

	private static String cachePath = "";

	public static void loadMsgImages() {
		Log.d("rovan", "loadMsgImage");
		if (!CloudConfigGetter.getInstance().getBooleanValue(2, "section_probability", "cloud_key_load_msg_image_background", false)) {
			return;
		}
		List<String> msgs = CloudConfigGetter.getInstance().getStringList(2, "game_messages");
		if (msgs == null || msgs.size() == 0) {
			return;
		}
		Log.d("rovan", "loadMsgImage != null");
		// Removing through the iterator edits the list returned by getStringList itself.
		for (Iterator<String> it = msgs.iterator(); it.hasNext();) {
			if(TextUtils.isEmpty(it.next())) {
				it.remove();
			}
		}
		for(String s: msgs) {
				try {
					JSONObject object = new JSONObject(s);
					// getJSONArray throws JSONException when "data" is missing, so such a message
					// is skipped through the catch below.
					JSONArray array = object.getJSONArray("data");
					if(array == null) {
						continue;
					}
					JSONObject obj = null;
					for (int i =0, len = array.length(); i < len ; i++) {
						obj = array.getJSONObject(i);
						// Entries without an integer msg_id get -1 and are skipped.
						int id = obj.optInt("msg_id", -1);
						if (id == -1) {
							continue;
						}
						// For example, 42 becomes "42", which prefixes every cached file name for
						// that message.
						String msgId = "" + id;
						String bg_url = obj.optString("bg_url");
						if (!TextUtils.isEmpty(bg_url)) {
							cacheIcon(msgId, bg_url);
						}

						String popup_bg_url = obj.optString("popup_bg_url");
						if (!TextUtils.isEmpty(popup_bg_url)) {
							cacheIcon(msgId, popup_bg_url);
						}
						String extendStr = obj.optString("message_extend");
						if (!TextUtils.isEmpty(extendStr)) {
							// message_extend holds a nested JSON object as a string. A malformed
							// value throws and ends processing of this whole message string,
							// including its later entries.
							JSONObject extendObj = new JSONObject(extendStr);
							String url = extendObj.optString("message_icon_url");
							if (!TextUtils.isEmpty(url)) {
								cacheIcon(msgId, url);
							}
								
						}


						String attachments = obj.optString("attachments");
						if (!TextUtils.isEmpty(attachments)) {
							JSONArray att_ArrayStr = new JSONArray(attachments);
							int j = 0;
							int att_len = att_ArrayStr.length();
							JSONObject att_jsonObj = null;
							for (;j < att_len; j++) {
								att_jsonObj = att_ArrayStr.optJSONObject(j);
								String att_url = att_jsonObj.optString("iconUrl");
								if(!TextUtils.isEmpty(att_url)) {
									cacheIcon(msgId, att_url);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

	private static void cacheIcon(final String msgId, final String url) {
		// Only finished files count, so a URL listed twice before its download completes is
		// requested twice.
		if (isIconCached(msgId, url)) {
			Log.d("rovan", "isCacheIcon.." + url);
			return;
		}
		ImageLoader.getInstance().loadBitmap(url, new ImageLoader.ImageCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				// Nothing is written on failure, so the next loadMsgImages call retries the URL.
				if (bitmap == null) {
					return;
				}
				saveBitmap(bitmap, msgId, url);
			}

		});
	}

	private static boolean saveBitmap(Bitmap bitmap, String id, String url) {
		// A recycled bitmap cannot be compressed, and an empty id or URL would give no usable file
		// name.
		if (bitmap.isRecycled() || TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
			return false;
		}

		BufferedOutputStream bos = null;
		try {
			String cacheFilePath = getCacheFilePath(id, url);
			Log.d("rovan", "saveCardImage..." + cacheFilePath);
			if (TextUtils.isEmpty(cacheFilePath)) {
				return false;
			}
			File file = new File(cacheFilePath);

			bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value 100 is ignored. A failed write leaves no file,
			// so the image is fetched again.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
				file.delete();
				return false;
			}
			// The finally block closes the stream again, which has no further effect once it is
			// closed.
			bos.flush();
			bos.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	private static boolean isIconCached(String id, String url) {
		String filePath = getCacheFilePath(id, url);
		if (TextUtils.isEmpty(filePath)) {
			Log.d("rovan", "isCacheIcon ..." + filePath);
			return false;
		}
		final File file = new File(filePath);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	private static String getCacheFilePath(String id, String url) {
		// The directory is computed once and includes the msg_id passed on the first call. Later
		// calls reuse it for every id.
		if (TextUtils.isEmpty(cachePath)) {
			cachePath = ensureCacheDir("/message_box_java/", id);
		}
		if (!TextUtils.isEmpty(cachePath)) {
			// The file name is the msg_id followed by the name NativeUtil.getMsgPicNameByUrl
			// derives from the URL, then ".png".
			String fileName = id + NativeUtil.getMsgPicNameByUrl(url) + ".png";
			return cachePath + fileName;
		}

		return null;
	}

	private static String ensureCacheDir(String subDir, String dirName) {
		// mkdir creates one level at a time, so subDir is made before dirName inside it. The
		// result ends with a separator, so file names can be appended directly.
		String dir = GameApp.appContext.getFilesDir().toString() + subDir;
		File file1 = new File(dir);
		if (!file1.exists()) {
			file1.mkdir();
		}

		dir = dir + dirName + File.separator;
		File file2 = new File(dir);
		if (!file2.exists()) {
			file2.mkdir();
		}

		return dir;
	}
}
