/*
 * Downloads card images and stores them as PNG files in a cache directory, one file per image URL
 * named by the URL's MD5 hex digest. Because of that naming, the same URL always maps to the same
 * path. cacheCard skips empty URLs and images already on disk, and stops early when the download
 * flag is set or the device is offline. Otherwise it loads the bitmap through ImageLoader and
 * writes it with saveBitmap, reporting each outcome as a MofangReporter event code. Other card
 * code calls isCached and getCachePath to check for and locate a file; the directory is resolved
 * on first use and kept in a static field.
 */
package com.ixvotec.card;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvotec.report.MofangReporter;
import com.ixvotec.image.ImageLoader;
import com.ixvotec.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 卡片图片缓存
 */
public class CardImageCache {

    private static String cardDir = "/appcard/";
    /**
     * Set by the first getCachePath call and reused after that; if ensureDir returns an empty path
     * it stays empty and is tried again on the next call.
     */
    private static String cacheDirPath;

    public static void cacheCard(final CardInfo card, final String section, boolean
            online, boolean cardImageDownloadNeedWifi) {
        try {
            if (TextUtils.isEmpty(card.imageUrl)) {
                return;
            }
            if (isCached(card.imageUrl)) {
                return;
            }
            // Event 1 is reported once per uncached card; after it comes event 6 when the flag
            // stops the download, event 5 when offline, or event 2 or 4 after a load.
            MofangReporter.report(CardUtil.sectionIndex(section), card.cardId, card.pkg, 1);
            if (cardImageDownloadNeedWifi) {
                MofangReporter.report(CardUtil.sectionIndex(section), card.cardId, card.pkg, 6);
                return;
            }
            if (online) {
                // The callback may run later; when it gets a null bitmap, nothing further is
                // reported.
                ImageLoader.getInstance().loadBitmap(card.imageUrl, new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            // 2 means the file was written and 4 that writing failed; the bitmap
                            // is recycled right after, so nothing may use it once this callback
                            // returns.
                            int eventCode = CardImageCache.saveBitmap(bitmap, card.imageUrl) ? 2 : 4;
                            bitmap.recycle();
                            MofangReporter.report(CardUtil.sectionIndex(section), card.cardId, card.pkg, eventCode);
                        }
                    }
                });
            } else {
                MofangReporter.report(CardUtil.sectionIndex(section), card.cardId, card.pkg, 5);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the PNG was encoded, flushed and closed without an IOException; a
     * recycled bitmap or empty URL gives false before any file is opened.
     */
    private static boolean saveBitmap(Bitmap bitmap, String url) {
        if (bitmap.isRecycled() || TextUtils.isEmpty(url)) {
            return false;
        }
        BufferedOutputStream stream = null;
        try {
            String cachePath = getCachePath(url);
            if (TextUtils.isEmpty(cachePath)) {
                return false;
            }
            File file = new File(cachePath);
            stream = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality argument of 100 has no effect. A failed encode leaves
            // no file, so the image is fetched again.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                file.delete();
                return false;
            }
            stream.flush();
            // Closing inside the try block means a failure to close is caught as an IOException
            // and reported as false.
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean isCached(String url) {
        String cachePath = getCachePath(url);
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }
        File file = new File(cachePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * The path is the directory followed directly by the 32-character hex digest and ".png", with
     * no separator added here, so it is the same for every call with the same URL.
     */
    public static String getCachePath(String url) {
        if (TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath = FileUtil.ensureDir(cardDir, ".nomedia");
        }
        if (TextUtils.isEmpty(cacheDirPath)) {
            return null;
        }
        return cacheDirPath + md5(url) + ".png";
    }

    /**
     * input must not be null. If MD5 is unavailable the decimal hashCode is used instead, which is
     * shorter, can be negative such as "-12345", and can collide.
     */
    public static String md5(String input) {
        String md5;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            m.update(input.getBytes());
            byte[] result = m.digest();
            md5 = toHex(result);
        } catch (NoSuchAlgorithmException e) {
            md5 = String.valueOf(input.hashCode());
        }
        return md5;
    }

    /**
     * Each byte is masked with 0xFF so it reads as 0 to 255, and one-digit results are padded:
     * 0x0A gives "a" then "0a", and -1 gives 255, "ff". Every byte becomes two characters, so 16
     * MD5 bytes become 32.
     */
    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            String item = Integer.toHexString(buf[i] & 0xFF);
            if (item.length() == 1) {
                result.append('0');
            }
            result.append(item);
        }
        return result.toString();
    }
}
