/*
 * Loads images asynchronously for views or callbacks using three layers: an in-memory map of soft
 * references keyed by path, a disk cache under BaseApplication.CACHE named by an MD5 of the URL,
 * and the network. Each public entry point wraps its request in a Task and passes it to
 * loadImage(Task). A cache miss stores an empty placeholder, runs getBitmap on a fixed pool of 12
 * threads, and posts the Task to the static handler. The handler shows the result and caches it.
 * getBitmap reads disk or assets first and falls back to the network, which writes the disk copy.
 */
package cn.tb.gov.xf.app.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import cn.tb.gov.xf.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private final String TAG = "ImageLoader";

	public enum LoadType {
		INTERNET, LOCAL, ASSET
	}

	/**
	 * Built with the no-argument constructor when the class loads, so it runs on that thread's
	 * looper. On success it fills the view, calls the callback and caches the bitmap under the
	 * current singleton. On failure it shows the task's default resource.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Task task = (Task) msg.obj;

			if (task.bitmap != null) {
				if (task.imageView != null)
					task.imageView.setImageBitmap(task.bitmap);
				if (task.callback != null) {
					task.callback.showImage(task.bitmap);
				}
				// Replaces the empty placeholder put by loadImage(Task), so later requests for
				// this path take the cached branch.
				mImageLoader.mImageCache.put(task.path, new SoftReference<Bitmap>(task.bitmap));
			} else {
				if (task.imageView != null)
					task.imageView.setImageResource(task.resId);
			}
		}
	};

	/**
	 * A path maps either to a reference with a null referent, meaning a load is in flight or the
	 * bitmap was reclaimed, or to the loaded bitmap.
	 */
	private Map<String, SoftReference<Bitmap>> mImageCache;

	private ExecutorService mPool;

	private static ImageLoader mImageLoader;

	private AssetManager mAssetManager;

	private final File FILE_DIR = new File(BaseApplication.CACHE);

	/**
	 * Gates all logging in this class.
	 */
	public boolean Debug = true;

	private ImageLoader() {
		mImageCache = new HashMap<String, SoftReference<Bitmap>>();
		mPool = Executors.newFixedThreadPool(12);
	}

	public static ImageLoader getInstance() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader();
		}
		return mImageLoader;
	}

	/**
	 * loading image, set target ImageView.
	 * 
	 * @param imageView
	 *            display the image
	 * @param url
	 * @param resId
	 *            default image resource id
	 */
	public void loadImageAsyn(ImageView imageView, String url, int resId) {
		// Exceptions from loadImage are logged, never rethrown to the caller.
		try {
			loadImage(new Task(url, imageView, resId, LoadType.INTERNET, null));
		} catch (Exception e) {
			if (Debug)
				Log.e(TAG, e.toString());
		}
	}

	public void displayImage(String url, ImageView imageView) {
		loadImageAsyn(imageView, url, 0);
	}

	public void display(ImageView imageView, String url) {
		loadImageAsyn(imageView, url, 0);
	}

	/**
	 * reading internet image as asyn, result delivered through the callback.
	 * 
	 * @param url
	 * @param callback
	 */
	public void loadImageFromInternetAsyn(String url, LoadImageCallBack callback) {
		try {
			loadImage(new Task(url, null, 0, LoadType.INTERNET, callback));
		} catch (Exception e) {
			if (Debug)
				Log.e(TAG, e.toString());
		}
	}

	/**
	 * reading local image as asyn, result delivered through the callback.
	 * 
	 * @param url
	 * @param callback
	 */
	public void loadImageFromLocalAsyn(String url, LoadImageCallBack callback) {
		try {
			loadImage(new Task(url, null, 0, LoadType.LOCAL, callback));
		} catch (Exception e) {
			if (Debug)
				Log.e(TAG, e.toString());
		}
	}

	/**
	 * keeps the assetManager and loads the image, result delivered through the callback.
	 * 
	 * @param url
	 * @param callback
	 */
	public void loadImageFromAssetAsyn(String url, LoadImageCallBack callback, AssetManager manager) {
		try {
			// Stored on the shared instance, so every asset task read later uses the most recently
			// passed manager.
			mAssetManager = manager;
			loadImage(new Task(url, null, 0, LoadType.ASSET, callback));
		} catch (Exception e) {
			if (Debug)
				Log.e(TAG, e.toString());
		}
	}

	/**
	 * 网络获取图片，通过isAsyn,判断是否异步回调显示, 如果显示，则次方法返回回null,有图片缓存不走异步
	 * 
	 * @param url
	 * @param isAsyn
	 * @return
	 */
	public Bitmap loadImage(final String url, boolean isAsyn) {
		// When isAsyn is false, a cache miss is read from disk or network on the caller's thread
		// and returned. When it is true, the method returns null unless the bitmap is already
		// cached, and the load only fills the cache because the Task has no view or callback.
		Bitmap bitmap = null;
		final Task task = new Task(url, null, 0, LoadType.INTERNET, null);
		try {
			if (mImageCache.containsKey(task.path)) {
				SoftReference<Bitmap> rf = mImageCache.get(task.path);
				bitmap = rf.get();
				// The referent was reclaimed or never set, so the stale entry is dropped before
				// reloading.
				if (bitmap == null) {
					mImageCache.remove(task.path);
					if (!isAsyn) {
						bitmap = getBitmap(task);
					} else {
						loadImage(url, true);
					}
				}
			} else {
				if (!isAsyn) {
					bitmap = getBitmap(task);
				} else {
					loadImage(task);
				}
			}
		} catch (Exception e) {
			if (Debug)
				Log.w(TAG, e.toString());
		}
		return bitmap;
	}

	/**
	 * 获取图片核心方法， 此方法负责对于图片获取时候（内存缓存，本地缓存 ，网络图片）处理
	 * 
	 * @param task
	 * @throws Exception
	 */
	private void loadImage(final Task task) throws Exception {
		// There are three cases. A live cached bitmap is delivered at once. A placeholder is
		// retried every 5000 ms while a view or callback waits. A missing key starts a new load on
		// the pool.
		if (mImageCache.containsKey(task.path)) {
			SoftReference<Bitmap> rf = mImageCache.get(task.path);
			Bitmap bitmap = rf.get();
			if (bitmap == null) {
				if (task.imageView != null || task.callback != null) {
					new Handler().postDelayed(new Thread() {
						public void run() {
							super.run();
							try {
								// For example, count goes 0 to 10 over ten retries, about 50 s. At
								// 10 the entry is removed, so the next call takes the missing-key
								// branch and starts a fresh download.
								if (task.count < 10) {
									task.count++;
									loadImage(task);
								} else {
									mImageCache.remove(task.path);
									loadImage(task);
								}
							} catch (Exception e) {
								if (Debug)
									Log.e(TAG, "获取图片异常！------" + e.toString());
							}
						};
					}, 5000);
				} else {
					if (task.imageView != null) {
						task.imageView.setImageBitmap(bitmap);
					} else if (task.callback != null) {
						task.callback.showImage(bitmap);
					}
				}
			} else {
				if (task.imageView != null) {
					task.imageView.setImageBitmap(bitmap);
				} else if (task.callback != null) {
					task.callback.showImage(bitmap);
				}
			}
		} else {
			// The default resource shows while the load runs.
			if (task.imageView != null) {
				task.imageView.setImageResource(task.resId);
			}
			// The placeholder goes in before the task is submitted, so concurrent requests for the
			// same path wait in the retry branch instead of starting a second download.
			mImageCache.put(task.path, new SoftReference<Bitmap>(null));
			mPool.execute(new Thread() {
				public void run() {
					try {
						task.bitmap = getBitmap(task);
					} catch (Exception e) {
						if (Debug)
							Log.w(TAG, e.toString());
					}
					// Sent even when getBitmap threw, leaving task.bitmap null so the handler
					// falls back to resId.
					Message msg = mHandler.obtainMessage();
					msg.obj = task;
					msg.sendToTarget();
				}
			});
		}
	}

	/**
	 * 获取图片的方法，先读取本地获取 ，如果没有，则获取网络资源
	 * 
	 * @param task
	 * @return
	 * @throws Exception
	 */
	private Bitmap getBitmap(Task task) throws Exception {
		Bitmap bitmap = null;
		File imageFile = null;

		// INTERNET maps to the hashed name in the cache directory, LOCAL treats the path as a
		// file, and ASSET has no file.
		switch (task.type) {
		case INTERNET:
			String fileName = getCacheDecodeString(task.path);
			imageFile = new File(FILE_DIR, fileName);
			break;
		case LOCAL:
			imageFile = new File(task.path);
			break;
		case ASSET:

			break;
		}

		// && binds tighter than ||, so this reads ASSET, or a file that exists.
		if (task.type == LoadType.ASSET || imageFile != null && imageFile.exists()) {
			try {
				InputStream in;
				if (task.type == LoadType.ASSET)
					bitmap = BitmapFactory.decodeStream(in = mAssetManager.open(task.path), null, null);
				else
					bitmap = BitmapFactory.decodeStream(in = new FileInputStream(imageFile));
				in.close();
			} catch (Exception e) {
				throw new Exception("读取图片失败！------" + e.toString());
			}

		}
		// Only INTERNET tasks reach the network, after a disk miss or a file that did not decode.
		if (bitmap == null && task.type == LoadType.INTERNET) {
			bitmap = getBitmapFromURL(task.path);
		}

		return bitmap;
	}

	/**
	 * 通过网络连接获取图片，并存储到APP配置的缓存目录下
	 * 
	 * @param picUrl
	 * @return
	 * @throws Exception
	 */
	private Bitmap getBitmapFromURL(String picUrl) throws Exception {
		URL url;
		Bitmap itemBitmap;
		InputStream in = null;
		try {
			if (Debug)
				Log.i("LOADURL", picUrl);
			url = new URL(picUrl);
			URLConnection conn = url.openConnection();
			// Only the connect phase is limited to 3000 ms.
			conn.setConnectTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
			itemBitmap = BitmapFactory.decodeStream(in);

			// Writes the disk copy so the next getBitmap for this URL is served from the file. A
			// stream that does not decode gives a null bitmap, and the store then fails inside
			// this try.
			storeInSD(itemBitmap, picUrl);
		} catch (Exception e) {
			throw new Exception("联网获取图片失败！------" + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return itemBitmap;
	}

	/**
	 * 将图片存储到本地
	 * 
	 * @param bitmap
	 * @param url
	 * @throws Exception
	 */
	private void storeInSD(Bitmap bitmap, String url) throws Exception {
		String fileName = getCacheDecodeString(url);

		if (!FILE_DIR.exists()) {
			FILE_DIR.mkdirs();
		}
		File imageFile = new File(FILE_DIR, fileName);
		try {
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			// Always re-encodes as JPEG at quality 50, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			throw new Exception("保存图片失败！------" + e.toString());
		}
	}

	/**
	 * 获取缓存路径中的转换的字符串 ，对于特殊的字符需要使用加密方式 MD5
	 * 
	 * @param url
	 * @return
	 */
	public String getCacheDecodeString(String url) {
		String md5url = url;
		if (url != null) {
			md5url = md5url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
			md5url = md5s(md5url);
		}
		return md5url;
	}

	/**
	 * MD5加密
	 * 
	 * @param plainText
	 * @return
	 */
	private static String md5s(String plainText) {
		String re_md5 = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			// Each byte becomes two lowercase hex digits, giving 32 characters. For example, -3
			// becomes 253 and then "fd", and 5 becomes "05". If MD5 is unavailable the method
			// returns null.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			re_md5 = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}

	/**
	 * 整理清除缓存方式，然后重新创建对象
	 */
	public void gc() {
		// Recycles every still-referenced cached bitmap and stops the pool from taking new tasks,
		// though running ones finish. It then replaces the singleton. Callers holding the old
		// instance keep using it, and the handler caches late results into the new instance.
		for (SoftReference<Bitmap> soft : mImageCache.values()) {
			Bitmap bitmap = soft.get();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		mPool.shutdown();
		mImageLoader = new ImageLoader();
	}

	/**
	 * count tracks retries in loadImage(Task), and bitmap is filled by the pool worker before the
	 * task reaches the handler.
	 */
	private class Task {
		String path;
		ImageView imageView;
		int resId;
		Bitmap bitmap;
		int count;

		LoadImageCallBack callback;

		LoadType type;

		public Task(String path, ImageView imageView, int resId, LoadType type, LoadImageCallBack callback) {
			super();
			this.path = path;
			this.imageView = imageView;
			this.resId = resId;
			this.callback = callback;
			this.type = type;
		}

	}

	/**
	 * Called on the static handler's thread with the loaded bitmap.
	 */
	public interface LoadImageCallBack {
		public void showImage(Bitmap bitmap);
	}

	public interface OnLoadImageListener {
		/**
		 * The url argument is always null, and the bitmap is null after an IOException.
		 */
		void OnLoadImage(Bitmap bitmap, String url);
	}

	/**
	 * 通过url异步获取图片
	 * 
	 * @param bitmapUrl
	 */
	public static void onLoadImage(final URL bitmapUrl, final OnLoadImageListener onLoadImageListener) {
		// Created on the calling thread, so onLoadImage must be called from a thread with a
		// Looper, and the listener runs there.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				onLoadImageListener.OnLoadImage((Bitmap) msg.obj, null);
			};
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
					InputStream inputStream = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					Message msg = new Message();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					// An empty Message has a null obj, so the listener receives a null bitmap.
					handler.sendMessage(new Message());
				}
			}
		}).start();
	}
}
