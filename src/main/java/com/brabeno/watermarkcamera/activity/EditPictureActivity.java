/*
 * Picture-editing screen that loads a downscaled copy of a photo in the background and keeps it in
 * mainBitmap, the base image shared by every editing tool. Sticker/watermark, mosaic and brush
 * layers sit over that base, and each top radio button opens its own popup window. Switching
 * between mosaic and brush first merges the visible layer into mainBitmap. Saving maps stickers
 * back through the inverse of the view matrix, adds any brush or mosaic layer, writes saveFilePath
 * and registers it with the media store. A receiver on the "update_filter" action applies a filter
 * result or loads a chosen watermark into the sticker view.
 */
package com.brabeno.watermarkcamera.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.popupwindow.BrushPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.FilterPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.MosaicsPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.StickerPopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.StylePopWindow;
import com.brabeno.watermarkcamera.activity.popupwindow.WaterMarkPopWindow;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.ui.widget.brush.PaintImageView;
import com.brabeno.watermarkcamera.ui.widget.imagezoom.ImageViewTouch;
import com.brabeno.watermarkcamera.ui.widget.imagezoom.ImageViewTouchBase;
import com.brabeno.watermarkcamera.ui.widget.mosaic.DrawMosaicView;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerItem;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerView;
import com.brabeno.watermarkcamera.utils.BitmapUtils;
import com.brabeno.watermarkcamera.utils.FileUtils;
import com.brabeno.watermarkcamera.utils.Matrix3;
import com.brabeno.watermarkcamera.utils.StickerFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * 图片编辑Activity
 */
public class EditPictureActivity extends BaseActivity {
	private TextView tv_title;
	public ImageViewTouch img;
	private ImageView img_notice;// 通知
	public PaintImageView mPaintImageView_brush;
	/**
	 * Target decode size, taken as the screen size divided by 1.5; on a 1080x1920 screen this
	 * gives 720x1280.
	 */
	private int imageWidth, imageHeight;// 图片的宽高
	public Bitmap mainBitmap;// 底图
	public StickerView mStickerView;// 贴纸OR水印
	public DrawMosaicView mosaic;// 马赛克
	public String saveFilePath;// 图片保存路径
	// 首部各RadioButton选择按钮PopupWindow
	private WaterMarkPopWindow popWindow_waterMark;
	private StylePopWindow popWindow_style;
	private FilterPopWindow popWindow_filter;
	private StickerPopWindow popWindow_sticker;
	private MosaicsPopWindow popWindow_mosaics;
	private BrushPopWindow popWindow_brush;
	// 上部各RadioButton选择按钮
	public RadioButton radio_watermark, radio_style, radio_filter,
			radio_sticker, radio_mosaics, radio_brush;
	private MyReceiver myReceiver;// BroadcastReceiver广播接收者
	/**
	 * Shared action string passed to the sticker view and the watermark and filter popups; the
	 * receiver registered in filter() listens for it.
	 */
	private String Action = "update_filter";// BroadcastReceiver广播接收者ACTION标识
	private LoadImageTask mLoadImageTask;// 获取图片任务

	@Override
	protected int getLayoutId() {
		return R.layout.acty_edit_picture;
	}

	@Override
	protected void initData() {
		super.initData();
		// Creates the output file up front with a timestamped name; onDestroy deletes it again if
		// nothing was ever written to it.
		saveFilePath = StickerFileUtils.createEmptyFile("WaterMark"
				+ System.currentTimeMillis() + ".jpg");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		imageWidth = (int) (metrics.widthPixels / 1.5);
		imageHeight = (int) (metrics.heightPixels / 1.5);
		// Registers the receiver here, so onDestroy must unregister it.
		filter();// 注册广播接受者
	}

	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_notice = (ImageView) findViewById(R.id.img_notice);
		mosaic = (DrawMosaicView) findViewById(R.id.mosaic);
		mPaintImageView_brush = (PaintImageView) findViewById(R.id.mPaintImageView_brush);
		img = (ImageViewTouch) findViewById(R.id.img);
		// 顶上侧图标
		radio_watermark = (RadioButton) findViewById(R.id.radio_watermark);// 水印
		radio_style = (RadioButton) findViewById(R.id.radio_style);// 样式
		radio_filter = (RadioButton) findViewById(R.id.radio_filter);// 滤镜
		radio_sticker = (RadioButton) findViewById(R.id.radio_sticker);// 贴纸
		radio_mosaics = (RadioButton) findViewById(R.id.radio_mosaics);// 马赛克
		radio_brush = (RadioButton) findViewById(R.id.radio_brush);// 画笔
		mStickerView = (StickerView) findViewById(R.id.sticker_panel);
		mStickerView.setAction(Action);// 设置标识 用于贴纸切换滤镜
	}

	@Override
	protected void setData() {
		super.setData();
		String flag = getIntent().getStringExtra("flag");// 获取初始化事件标记
		// Batch mode loads only the first photo of the passed list and shows the notice image;
		// photos must be non-empty or get(0) throws.
		if ("BatchProcesse".equals(flag)) {// 批量处理的照片列表传递过来的图片处理
			tv_title.setText("批量处理");
			List<Photo> photos = (List<Photo>) getIntent().getExtras()
					.getSerializable("photos");
			loadImage(photos.get(0).getPath());
			img_notice.setVisibility(View.VISIBLE);
		} else {// 主页进入先的图片处理
			tv_title.setText("图片处理");
			loadImage(getDefaultPath());// 读取默认图片路径
			img_notice.setVisibility(View.GONE);
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		// The popups must exist before any click arrives, because onClick and setDefaultState call
		// into every one of them.
		setPopupWindow();

		// 上侧各菜单按钮监听
		radio_watermark.setOnClickListener(this);
		radio_style.setOnClickListener(this);
		radio_filter.setOnClickListener(this);
		radio_sticker.setOnClickListener(this);
		radio_mosaics.setOnClickListener(this);
		radio_brush.setOnClickListener(this);
		img_notice.setOnClickListener(this);
	}

	/*
	 * 定义各菜单弹出 框
	 */
	public void setPopupWindow() {
		popWindow_waterMark = new WaterMarkPopWindow(context, mStickerView,
				radio_watermark, Action);
		popWindow_style = new StylePopWindow(context);
		popWindow_filter = new FilterPopWindow(context, radio_filter, img,
				Action);// 滤镜
		popWindow_sticker = new StickerPopWindow(context, mStickerView,
				radio_sticker);// 贴纸
		popWindow_mosaics = new MosaicsPopWindow(context, mosaic, radio_mosaics);// 马赛克
		popWindow_brush = new BrushPopWindow(context, mPaintImageView_brush,
				radio_brush);// 画笔
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dismisses all six popups before handling the click, so at most one popup is open at a
		// time.
		setDefaultState();
		switch (v.getId()) {
		case R.id.radio_watermark:
			popWindow_waterMark.showPopWindow(radio_watermark);
			break;
		case R.id.radio_style:
			popWindow_style.showPopWindow(radio_style);
			break;
		case R.id.radio_filter:
			popWindow_filter.showPopWindow(radio_filter);
			break;
		case R.id.radio_sticker:
			popWindow_sticker.showPopWindow(radio_sticker);
			break;
		case R.id.radio_mosaics:
			// Before the mosaic tool opens, visible brush strokes are baked into mainBitmap and
			// the brush layer is cleared and hidden. Only one of the brush and mosaic overlays is
			// ever live.
			if (mPaintImageView_brush.getVisibility() == View.VISIBLE) {
				Bitmap temp = BitmapUtils.combineBitmap(mainBitmap,
						mPaintImageView_brush.saveBitmap());
				changeMainBitmap(temp, false);
				mPaintImageView_brush.cleanPath();
				mPaintImageView_brush.setVisibility(View.GONE);
			}
			popWindow_mosaics.showPopWindow(radio_mosaics);
			break;
		case R.id.radio_brush:
			// Same merge in the other direction: a visible mosaic layer is flattened into
			// mainBitmap and reset before the brush popup opens.
			if (mosaic.getVisibility() == View.VISIBLE) {
				Bitmap temp = BitmapUtils.combineBitmap(mainBitmap,
						mosaic.getMosaicBitmap());
				changeMainBitmap(temp, false);
				mosaic.reset();
				mosaic.setVisibility(View.GONE);
			}
			popWindow_brush.showPopWindow(radio_brush);
			break;
		case R.id.img_notice:
			img_notice.setVisibility(View.GONE);
			break;
		case R.id.back:
			close();
			break;
		case R.id.save:
			saveStickers();
			break;
		default:
			break;
		}
	}

	public void setDefaultState() {
		popWindow_waterMark.dismiss();
		popWindow_style.dismiss();
		popWindow_filter.dismiss();
		popWindow_sticker.dismiss();
		popWindow_mosaics.dismiss();
		popWindow_brush.dismiss();
	}

	/**
	 * Replaces the base only once a bitmap has loaded. It then pushes the new base to the mosaic
	 * popup, and to the filter popup only when isEditWaterMark is true, so that popup's default
	 * bitmap changes only after a save. The view is refreshed in both branches.
	 */
	public void changeMainBitmap(Bitmap newBit, boolean isEditWaterMark) {
		if (mainBitmap != null) {
			mainBitmap = newBit;
			if (isEditWaterMark)
				popWindow_filter.setDefaultBitmap(mainBitmap);
			popWindow_mosaics.setMainBitmap(mainBitmap);
		}
		img.setImageBitmap(mainBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoadImageTask != null)
			mLoadImageTask.cancel(true);
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		File file = new File(saveFilePath);
		// An empty file means no save ever happened, so only that placeholder is removed; a saved
		// picture is left in place.
		if (file.exists() && file.length() == 0) {
			file.delete();
		}
	}

	public void loadImage(String filepath) {
		// Cancels any load still running so that two loads cannot both replace mainBitmap.
		if (mLoadImageTask != null)
			mLoadImageTask.cancel(true);
		mLoadImageTask = new LoadImageTask();
		mLoadImageTask.execute(filepath);
	}

	// 获取图片任务
	private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread and decodes the file scaled to imageWidth by imageHeight.
			return BitmapUtils.loadImageByPath(params[0], imageWidth,
					imageHeight);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Recycles the previous base before taking the new one, so that repeated loads do not
			// hold two full bitmaps.
			if (mainBitmap != null) {
				mainBitmap.recycle();
				mainBitmap = null;
				System.gc();
			}
			 if (result != null) {
				mainBitmap = result;
				img.setImageBitmap(result);
				img.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
				popWindow_filter.setDefaultBitmap(result);
				popWindow_mosaics.setMainBitmap(result);
				// 画笔显示背景
				Bitmap default_touming_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_touming);
				// The brush canvas gets a background resized to exactly the base bitmap's size, so
				// strokes saved from it line up when combined with mainBitmap.
				mPaintImageView_brush.setBitmap(FileUtils.ResizeBitmap(
						default_touming_bitmap, mainBitmap.getWidth(), mainBitmap.getHeight()));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned "path" image replaces whatever the sticker view held; a file that fails to
		// decode changes nothing.
		if (data != null) {// 选中图片后处理
			String path = data.getStringExtra("path");
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				mStickerView.clear();
				mStickerView.addBitImage(bitmap, true);
			}
		}
	}

	public void saveStickers() {
		// Guards against saving before the load task has produced a bitmap, or after it failed.
		if (mainBitmap == null) {// 图片未加载或加载失败
			MyToast.showMessage(activity, "保存失败", 200);
			return;
		}
		SaveStickersTask task = new SaveStickersTask();
		task.execute(mainBitmap);
	}

	// 保存水印贴纸所有等得Bitmap
	private final class SaveStickersTask extends
			AsyncTask<Bitmap, Void, Bitmap> {
		private Dialog dialog;

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			Matrix touchMatrix = img.getImageViewMatrix();
			// Makes a mutable RGB_565 copy so a Canvas can draw on it; this format keeps no alpha
			// channel.
			Bitmap resultBit = Bitmap.createBitmap(params[0]).copy(
					Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(resultBit);
			float[] data = new float[9];
			touchMatrix.getValues(data);
			Matrix3 cal = new Matrix3(data);
			// The view matrix maps bitmap pixels to screen pixels, so its inverse maps screen back
			// to bitmap. For a view scale of 0.5 and an x translation of 40, a sticker at screen x
			// 140 lands at bitmap x (140-40)/0.5 = 200.
			Matrix3 inverseMatrix = cal.inverseMatrix();
			Matrix m = new Matrix();
			m.setValues(inverseMatrix.getValues());
			LinkedHashMap<Integer, StickerItem> addItems = mStickerView
					.getBank();
			// LinkedHashMap iteration keeps insertion order, so stickers are drawn in the order
			// they were added, with later ones on top.
			for (Integer id : addItems.keySet()) {
				StickerItem item = addItems.get(id);
				Matrix itemMatrix = new Matrix(item.matrix);// 界面仍在用贴纸的矩阵
				itemMatrix.postConcat(m);
				canvas.drawBitmap(item.bitmap, itemMatrix, null);
			}
			// Writes the sticker-only result from the background thread; onPostExecute later
			// overwrites the same path with the version that also includes the brush and mosaic
			// layers.
			EditPictureActivity.saveBitmap(resultBit, saveFilePath);
			return resultBit;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Both cancel callbacks close the wait dialog opened in onPreExecute; the one-argument
			// form only exists from API 11.
			dialog.dismiss();
		}

		@TargetApi(11)
		@Override
		protected void onCancelled(Bitmap result) {
			super.onCancelled(result);
			dialog.dismiss();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Stickers are now part of the pixels, so the sticker layer is emptied to avoid
			// drawing them twice.
			mStickerView.clear();
			Bitmap temp = result;
			if (mPaintImageView_brush.getVisibility() == View.VISIBLE) {
				temp = BitmapUtils.combineBitmap(temp,
						mPaintImageView_brush.saveBitmap());
			}
			if (mosaic.getVisibility() == View.VISIBLE) {
				temp = BitmapUtils
						.combineBitmap(temp, mosaic.getMosaicBitmap());
			}
			// Passes true so the filter popup's default becomes the saved composite.
			changeMainBitmap(temp, true);
			if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// 外部存储可用
				FileOutputStream fos = null;
				try {
					File f = new File(saveFilePath);
					// Creates missing parent directories before opening the stream, or
					// FileOutputStream would fail.
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					fos = new FileOutputStream(f);
					temp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.showMessage(activity, "保存失败", 200);
					dialog.dismiss();
					return;
				} finally {
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs after the write whether or not it succeeded, because both layers have
					// already been merged into temp.
					mosaic.setVisibility(View.GONE);
					mPaintImageView_brush.setVisibility(View.GONE);
				}
				try {
					// Also adds the file to the system image store, titled with the part of the
					// path after the last slash, for example "WaterMark123.jpg". A missing file is
					// only logged.
					MediaStore.Images.Media.insertImage(
							activity.getContentResolver(), saveFilePath,
							saveFilePath.substring(
									saveFilePath.lastIndexOf("/") + 1,
									saveFilePath.length()), "");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// 最后通知图库更新
				activity.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + saveFilePath)));
			} else {
				// Without mounted external storage nothing is written; the composite still becomes
				// the base image shown on screen.
				MyToast.showMessage(activity, "保存失败", 200);
				dialog.dismiss();
				return;
			}
			alert();
			dialog.dismiss();
		}

		/**
		 * 弹出对话框
		 */
		public void alert() {
			// The dialog cannot be cancelled, so its single button, which finishes the activity,
			// is the only way out.
			new AlertDialog.Builder(activity)
					.setTitle("已保存到本地示例应用文件夹中")
					.setPositiveButton("返回首页",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									activity.finish();
									activity.overridePendingTransition(
											R.anim.zoom, R.anim.zoomout);
								}
							}).setCancelable(false).create().show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the loading dialog on the main thread before the background work starts; every
			// exit path of the task dismisses it.
			dialog = WaitDialog.loading(activity);
			dialog.show();
		}
	}

	/**
	 * 将bitmap写到SD卡
	 */
	public static void saveBitmap(Bitmap bm, String filePath) {
		File f = new File(filePath);
		// Removes any existing file first, so the PNG written next replaces it completely.
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Compresses as PNG at quality 90. Exceptions are only logged, so the caller cannot
			// tell whether the write failed.
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 自定义广播接收器
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String path = intent.getStringExtra("path");// 获取加载好的水印贴纸的bitmap文件路径
			// A null or empty path marks a filter broadcast, which is routed through the handler
			// so the base bitmap is swapped on the main thread.
			if (path == null || "".equals(path)) {// 代表是滤镜发出的广播
				handler.sendEmptyMessage(0);
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				mStickerView.clear();
				// The wid and image extras are stored on the sticker view as a WaterMark before
				// the decoded bitmap is added.
				String wid = intent.getStringExtra("wid");
				String image = intent.getStringExtra("image");
				WaterMark waterMark = new WaterMark();
				waterMark.setWid(wid);
				waterMark.setImage(image);
				mStickerView.setWaterMark(waterMark);
				mStickerView.addBitImage(bitmap, true);
			}
		}
	}

	/**
	 * 接收指定广播action：update_filter
	 */
	public void filter() {
		// 定义意图过滤器
		IntentFilter filter = new IntentFilter();
		myReceiver = new MyReceiver();
		// 设置要拦截的指令，定义一个Action
		filter.addAction(Action);
		// 使广播接收者生效
		registerReceiver(myReceiver, filter);
	}

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs there. Message
	 * 0 adopts the filter popup's currentBitmap as the base without changing that popup's default,
	 * then closes its loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				changeMainBitmap(popWindow_filter.currentBitmap, false);
				popWindow_filter.loading.dismiss();
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads watermark and sticker data every time the screen resumes. This needs the popups
		// already built by setPopupWindow.
		popWindow_waterMark.setWaterMarkData();
		popWindow_sticker.setStickerData();
	};
}
