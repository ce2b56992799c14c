/*
 * Lets the user replace a cover image from the camera or the gallery, crops it to a square and
 * reports the outcome. launchCamera or launchGallery starts the source activity and records
 * pendingRequestCode. onActivityResult sends the picked or captured image to startCrop, whose
 * result arrives as PHOTO_PICK_CAMERA; the cropped file is then compressed to 400x400, copied to
 * internal storage, and the listener is told. Camera output and crop output share one external
 * cache file, and reportResult uses pendingRequestCode to choose the success or failure analytics
 * events.
 */
package com.ixvotec.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvotec.share.ActivityResultHandler;
import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.util.crop.CropIntentBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoPicker implements ActivityResultHandler{

	/** 你要处理的 startActivityForResult */
	public static final int PHOTO_PICK_GALLERY = 1002;
	public static final int PHOTO_CAMERA = 1004;
	public static final int PHOTO_PICK_CAMERA = 1005;

	private Activity context;
	private Uri photoUri;

	private ResultListener listener = null;
	/**
	 * Stays -1 until a launch succeeds, and startCrop leaves it alone, so the crop outcome is
	 * reported under the source that started it.
	 */
	private int pendingRequestCode = -1;
	private static final int REQ_PERMISSION_CAMERA = 60000;//请求camera授权
	private static final int REQ_PERMISSION_CROP = 60001;//请求crop授权


	public PhotoPicker(Activity context) {
		this.context = context;
	}

	public interface ResultListener {
		/**
		 * <p/>
		 * <b>Note:</b>如果取消，isSucessed==false, path == null
		 *
		 * @param path       裁剪过后图片文件的的路径
		 */
		void onResult(boolean isSucessed, String path);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case PHOTO_PICK_GALLERY:
				if (resultCode == Activity.RESULT_OK && data != null) {
					photoUri = data.getData();
					onImageSelected(photoUri);
				} else {
					reportResult(false, null);
				}
				break;

			case 1003:
			case PHOTO_PICK_CAMERA:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// getExternalCoverFile creates the file when it is missing, so this check
					// fails only if the file could not be created.
					File tmpCoverFile = getExternalCoverFile();
					if (tmpCoverFile.exists()) {
						File internalFile = getInternalCoverFile();

						try {
							// Compression runs before the copy, so both files hold the 400x400
							// version; if the copy throws IOException, the external file is still
							// reported as a success.
							compressImage(tmpCoverFile.getAbsolutePath());
							FileUtil.copyFile(tmpCoverFile, internalFile);
							reportResult(true, tmpCoverFile.getAbsolutePath());

							ShareUtil.uploadCdImage();

							if (listener != null) {
								listener.onResult(true, tmpCoverFile.getAbsolutePath());
							}
						} catch (IOException e) {
							e.printStackTrace();
							reportResult(true, tmpCoverFile.getAbsolutePath());

							if (listener != null) {
								listener.onResult(true, tmpCoverFile.getAbsolutePath());
							}
						}
					} else {
						// something wrong? file not exist?
						reportResult(false, null);
					}
				} else {
					reportResult(false, null);
				}
				break;

			case PHOTO_CAMERA:
				if (resultCode == Activity.RESULT_OK) {
					File cameraFile = getExternalCoverFile();
					if (cameraFile.exists()) {
						// The camera wrote into the file passed as EXTRA_OUTPUT, so its Uri
						// becomes the crop source.
						photoUri = Uri.fromFile(cameraFile);
						onImageSelected(photoUri);
					} else {
						reportResult(false, null);
					}
				} else {
					reportResult(false, null);
				}
				break;
		}
	}

	/**
	 * A denied permission only ends the flow; neither the listener nor reportResult is called.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
		case REQ_PERMISSION_CAMERA:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				launchCamera();
			}
			break;
		case REQ_PERMISSION_CROP:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startCrop(photoUri);
			}
			break;
		}

	}

	/**
	 * Share position for the current banner type, passed as the first argument to every
	 * reportShareData call.
	 */
	private int getCurrentState(){
		int bannerType = ShareConfig.getBannerType();
		final int state = EventLogger.getSharePosition(bannerType);
		return state;
	}

	public void onImageSelected(Uri uri) {
		startCrop(uri);
	}

	public void requestCamera(){
		if (ActivityUtil.hasPermission(Manifest.permission.CAMERA)) {
			launchCamera();
		} else {
			ActivityUtil.requestPermission(context, Manifest.permission.CAMERA, REQ_PERMISSION_CAMERA);
		}
	}

	/**
	 * Any exception, including one from starting the activity, is logged and swallowed;
	 * pendingRequestCode and the events are then left as they were.
	 */
	public void launchCamera() {
		try {
			File outputFile = getExternalCoverFile();

			final int state = getCurrentState();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
			ActivityUtil.startActivityForResult(context, intent, PHOTO_CAMERA);
			pendingRequestCode = PHOTO_CAMERA;

			EventLogger.getInstance().logEvent("clk_camera");
			ShareHelper.getInstance().reportShareData(state, 6353, 0, 2);

		} catch (Exception e) {
			LogUtil.log("Camera", "exception " + e.getMessage());
		}
	}

	public void launchGallery() {
		// Called only to create the cache directory and file that the crop later writes to.
		getExternalCoverFile();

		final int state = getCurrentState();


		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ActivityUtil.startActivityForResult(context, pick, PHOTO_PICK_GALLERY);
		pendingRequestCode = PHOTO_PICK_GALLERY;

		EventLogger.getInstance().logEvent("clk_Gallery");
		ShareHelper.getInstance().reportShareData(state, 6354, 0, 2);
	}

	private File getInternalCoverFile() {
		return context.getFileStreamPath("share_CD_bg.jpg");
	}

	/**
	 * Resolves piano2/share_CD_bg.jpg under the external cache directory, creating parent
	 * directories and an empty file if needed; a failed create is printed and the File is returned
	 * anyway.
	 */
	private File getExternalCoverFile() {
		String path = context.getExternalCacheDir().getAbsolutePath() + File.separator + "piano2/share_CD_bg.jpg";
		File coverFile = new File(path);
		File coverPath = coverFile.getParentFile();

		if (coverPath != null) {
			if (!coverPath.exists()) {
				coverPath.mkdirs();
			}
		}

		if (!coverFile.exists()) {
			try {
				coverFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return coverFile;
	}

	private void compressImage(String fileName){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);

		// Only the width is checked: an image already 400 pixels wide is kept as it is.
		if (opts.outWidth==400){
			return;
		}

		opts.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(fileName, opts);
		if (image == null) {
			return;
		}

		// Scales to exactly 400x400 whatever the aspect ratio, then overwrites the same file as
		// JPEG at quality 100; an 800x800 crop, for example, is halved on each side.
		image = Bitmap.createScaledBitmap(image, 400, 400,true);//,true resample

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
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

	public void startCrop(Uri photoUri) {
		// The parameter shadows the field; the crop writes into the external cover file and
		// answers with PHOTO_PICK_CAMERA, which onActivityResult then compresses and copies.
		Intent cropI = CropIntentBuilder.of(photoUri, Uri.fromFile(getExternalCoverFile())).asSquare().withMaxSize(400, 400).getIntent(context);
		ActivityUtil.startActivityForResult(context, cropI, PHOTO_PICK_CAMERA);
	}

	public void reportResult(final boolean isSucceess, final String path) {

		// On failure the listener gets (false, null) here; on success the caller notifies it, so
		// it is told once either way.
		if (listener != null && !isSucceess) {
			listener.onResult(false, null);
		}

		final int state = getCurrentState();

		// Any pendingRequestCode other than gallery or camera, such as the initial -1, logs no
		// event.
		if(isSucceess){
			if(pendingRequestCode == PHOTO_PICK_GALLERY){
				EventLogger.getInstance().logEvent("at_change_cd_cover_success_ga");
				ShareHelper.getInstance().reportShareData(state, 6354, 0, 3);
			} else if(pendingRequestCode == PHOTO_CAMERA){
				EventLogger.getInstance().logEvent("at_change_cd_cover_success_ca");
				ShareHelper.getInstance().reportShareData(state, 6353, 0, 3);
			}

		} else {
			if(pendingRequestCode == PHOTO_PICK_GALLERY){
				EventLogger.getInstance().logEvent("at_change_cd_cover_fail_ga");
				ShareHelper.getInstance().reportShareData(state, 6354, 0, 4);
			} else if(pendingRequestCode == PHOTO_CAMERA){
				EventLogger.getInstance().logEvent("at_change_cd_cover_fail_ca");
				ShareHelper.getInstance().reportShareData(state, 6353, 0, 4);
			}
		}
	}


	//~~ Accessors and mutators -------------------------------------------------------------------

	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

}
