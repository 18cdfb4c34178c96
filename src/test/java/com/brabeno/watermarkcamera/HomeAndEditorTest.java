/*
 * Robolectric tests that drive the home screen, the photo editor, the watermark text editor and
 * the video recorder through real clicks, then check what each screen shows, saves or starts. A
 * test builds an activity, clicks views found by id or by list position, and follows any screen it
 * starts by reading the queued Intent from the activity's shadow and building that class with
 * open. Server data a test needs is put into server.store while holding the store's lock, before
 * the screen that loads it is built. Asynchronous loading is awaited by handing waitFor a
 * condition on the screen's state instead of sleeping.
 */
package com.brabeno.watermarkcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.brabeno.watermarkcamera.activity.EditPictureActivity;
import com.brabeno.watermarkcamera.activity.EditWaterMarkActivity;
import com.brabeno.watermarkcamera.activity.MainActivity;
import com.brabeno.watermarkcamera.activity.RecorderActivity;
import com.brabeno.watermarkcamera.activity.WebActivity;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.ui.widget.StrokeText;
import com.brabeno.watermarkcamera.ui.widget.sticker.StickerView;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.canyinghao.canadapter.CanRVAdapter;
import com.yixia.camera.demo.ui.record.MediaRecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 3, 19 and 23: home screen, photo + watermark, filters, video tile, the two screens nothing starts. */
public class HomeAndEditorTest extends AppTestBase {

    /** FileProvider keeps the roots it saw first, and every test has a new external storage folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider resolves each authority's roots once into its private static sCache map.
        // Clearing the map makes the next content URI be built against this test's external
        // storage folder instead of the folder of an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void homeShowsTilesAndServerBannerAndOpensWebPages() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        // Six tiles. The icon check and the label check below both follow this order, so adding or
        // moving a tile changes both.
        assertEquals(6, tiles.getAdapter().getItemCount());
        int[] icons = {R.mipmap.btn_camera, R.mipmap.btn_batch, R.mipmap.btn_poster, R.mipmap.btn_material,
                R.mipmap.btn_video, R.mipmap.btn_bulletin};
        for (int i = 0; i < 6; i++) {
            // item scrolls to and lays out row i first, because a RecyclerView only holds views
            // for rows it has laid out.
            ImageView tile = (ImageView) item(tiles, i).findViewById(R.id.img);
            // getCreatedFromResId compares the resource the drawable came from, not its pixels.
            assertEquals(icons[i], shadowOf(tile.getDrawable()).getCreatedFromResId());
        }
        // The expected string is each tile label followed by a newline, in adapter order.
        assertEquals("拍照水印\n批量处理\n拼图\n素材库\n视频水印\n公告\n", texts(tiles));

        final ConvenientBanner banner = (ConvenientBanner) main.findViewById(R.id.convenientBanner);
        // Banner pages arrive from the server after the screen is built, so the click waits until
        // the pager has at least one child view.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getViewPager().getChildCount() > 0;
            }
        });
        banner.getViewPager().getChildAt(0).performClick();// the current page: the server's first banner
        // open builds whatever screen the click started. The cast fails if the banner opened
        // something other than the web page screen.
        WebActivity web = (WebActivity) open(main);
        assertTrue(texts(web.getWindow().getDecorView()).contains("新功能上线"));
        // The loaded URL is BASE_URL plus the page path that the server's first banner carries.
        assertEquals(DataConstants.BASE_URL + "static/page/banner1.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        item(tiles, 5).performClick();// 公告
        // The notice tile starts its screen only after a later step. peekNextStartedActivity
        // checks the queue without taking the Intent, so open can still take it afterwards.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        web = (WebActivity) open(main);
        assertTrue(texts(web.getWindow().getDecorView()).contains("公告"));
        assertEquals(DataConstants.BASE_URL + "static/page/notice.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void photoFromCameraGetsSavedWatermarkAndLandsInGallery() throws Exception {
        // Saving needs mounted external storage. signIn then picks the first sign-in choice, and
        // the record below is filed under user 10001.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn();
        // a watermark user 10001 saved earlier on the server: a red PNG
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        solid(120, 60, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        // nanoTime makes the image path unique, so the search loop further down finds this test's
        // record and no other record the user has saved.
        final String markImage = "upload/img/t1mark" + System.nanoTime() + ".png";
        Map<String, Object> mark = new HashMap<String, Object>();
        // The id is nanoTime modulo 100000000, so it has at most eight digits.
        mark.put("id", String.valueOf(System.nanoTime() % 100000000));
        mark.put("userid", "10001");
        mark.put("wid", "1");
        mark.put("image", markImage);
        mark.put("text", "");
        // The image bytes and the record go into the store together under its lock, so the server
        // never holds one without the other.
        synchronized (server.store) {
            server.store.files.put(markImage, png.toByteArray());
            server.store.waters.add(mark);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tile 0 is the camera tile (btn_camera above). Its click fires an image-capture Intent
        // instead of opening an app screen.
        item((RecyclerView) main.findViewById(R.id.mRecyclerView), 0).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes a blue photo to the output it was given (the FileProvider's "external" root)
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider URI path is the root name "external" followed by a path under external
        // storage. For example, /external/a/b.jpg maps to the storage folder's a/b.jpg, and that
        // is where the blue photo is written.
        assertTrue(output.getPath(), output.getPath().startsWith("/external/"));
        OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                output.getPath().substring("/external/".length())));
        solid(600, 800, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // RESULT_OK with no data tells the main screen the capture succeeded. The app then reads
        // the photo from the output it chose itself.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);

        // The editor decodes the photo after it is built, and mainBitmap stays null until that
        // finishes.
        final EditPictureActivity editor = (EditPictureActivity) open(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.mainBitmap != null;
            }
        });
        editor.findViewById(R.id.radio_watermark).performClick();
        // The watermark choices sit in a PopupWindow, so they are looked up through popupList and
        // not among the editor's views.
        final RecyclerView marks = popupList();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than one item means the user's saved watermarks have loaded behind the
                // fixed first entry.
                return marks.getAdapter().getItemCount() > 1;
            }
        });
        CanRVAdapter<?> list = (CanRVAdapter<?>) marks.getAdapter();
        // Entry 0 stores the resource id of its icon as text in its image field.
        assertEquals(String.valueOf(R.mipmap.ic_more_watermark), ((WaterMark) list.getItem(0)).getImage());
        // Only entry 0 shows a label, so the whole list's text is that single line.
        assertEquals("自定义水印\n", texts(marks));
        int position = 1;// item 0 is the free-template entry, then the user's saved watermarks
        // The search goes by the unique image path, not by position among the saved watermarks.
        while (!markImage.equals(((WaterMark) list.getItem(position)).getImage())) {
            position++;
        }
        item(marks, position).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One entry in the sticker bank means the chosen watermark has been placed on the
                // photo.
                return editor.mStickerView.getBank().size() == 1;
            }
        });

        editor.findViewById(R.id.save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The confirmation dialog only appears after saving, so its text marks the point
                // where saveFilePath is ready.
                return d.isShowing() && texts(d.getWindow().getDecorView()).contains("已保存到本地示例应用文件夹中");
            }
        });
        Bitmap saved = BitmapFactory.decodeFile(editor.saveFilePath);
        int red = 0, blue = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int c = saved.getPixel(x, y);
                // Colour ranges are used instead of exact values so that small shifts from scaling
                // and encoding still count. A strongly red, weakly blue pixel counts as watermark;
                // a strongly blue, weakly red pixel counts as photo.
                if (Color.red(c) > 200 && Color.blue(c) < 60) red++;
                if (Color.blue(c) > 200 && Color.red(c) < 60) blue++;
            }
        }
        // The red source image is 120 by 60, or 7200 pixels before any scaling, so more than 500
        // red pixels shows the mark was drawn.
        assertTrue("watermark on the photo: " + red, red > 500);
        // For a 600 by 800 result, more than 240000 pixels must still be blue, so the mark covers
        // only a small part of the photo.
        assertTrue("photo still there: " + blue, blue > saved.getWidth() * saved.getHeight() / 2);
        // The gallery row is looked up by file name, the part after the last slash. For example,
        // .../x/p.jpg gives p.jpg.
        String name = editor.saveFilePath.substring(editor.saveFilePath.lastIndexOf('/') + 1);
        Cursor c = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{name}, null);
        // Exactly one row means the saved file was added to the gallery once.
        assertEquals("the saved picture is in the gallery", 1, c.getCount());
        c.close();
    }

    @Test
    public void cameraCancelledOpensNoEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        item((RecyclerView) main.findViewById(R.id.mRecyclerView), 0).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        // The capture Intent was already taken off the queue above, so a null next Intent means
        // cancelling started nothing new.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachFilterChangesTheEditorsPictureAndEntryZeroRestoresIt() throws Exception {
        // the camera's photo at the default path, with colour changing across it
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // Every pixel differs from its neighbours so each filter has colour to change. For
        // example, (80,60) becomes rgb(127,127,192), since 80*255/160 = 127, 60*255/120 = 127 and
        // 4800 % 256 = 192.
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                photo.setPixel(x, y, Color.rgb(x * 255 / 160, y * 255 / 120, (x * y) % 256));
            }
        }
        // The editor is built below with no Intent, so it has to load its picture from this file.
        File file = new File(Environment.getExternalStorageDirectory(), "示例应用/camera.jpg");
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        // PNG keeps every pixel exact, so the editor's first bitmap is the gradient unchanged.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.mainBitmap != null;
            }
        });
        // The first loaded bitmap is the reference that entry 0 has to bring back.
        final Bitmap original = editor.mainBitmap;
        editor.findViewById(R.id.radio_filter).performClick();
        RecyclerView filters = popupList();
        assertEquals(11, filters.getAdapter().getItemCount());
        // i goes from 1 to 11, and i % 11 clicks entries 1 to 10 and then entry 0 last. Each click
        // must swap in a new bitmap object, because the wait compares references.
        for (int i = 1; i <= 11; i++) {
            final Bitmap before = editor.mainBitmap;
            item(filters, i % 11).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return editor.mainBitmap != before;
                }
            });
            // The ImageView shows exactly the new bitmap, not a copy of it.
            assertSame(editor.mainBitmap, ((BitmapDrawable) editor.img.getDrawable()).getBitmap());
            assertFalse("filter " + i + " changed the picture", editor.mainBitmap.sameAs(before));
            // The expected value is false for filters 1 to 10 and true only at i == 11, the click
            // on entry 0.
            assertEquals("filter " + (i % 11), i == 11, editor.mainBitmap.sameAs(original));
        }
    }

    @Test
    public void videoTileOpensTheRecorder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tile 4 is the video tile (btn_video above).
        item((RecyclerView) main.findViewById(R.id.mRecyclerView), 4).performClick();
        Activity recorder = open(main);
        assertTrue(recorder instanceof MediaRecorderActivity);
    }

    @Test
    public void editWaterMarkEditsTextAndSavesItsPng() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditWaterMarkActivity.class);
        // This extra supplies the text the editor opens with.
        start.putExtra("water_mark_content", "新品上市");
        EditWaterMarkActivity edit = Robolectric.buildActivity(EditWaterMarkActivity.class, start).setup().get();
        StrokeText mark = (StrokeText) edit.findViewById(R.id.tv_water_mark_content);
        assertEquals("新品上市", mark.getText().toString());

        edit.findViewById(R.id.rlyt_edit_content).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_content)).setText("限时特价包邮");
        assertEquals("限时特价包邮", mark.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        edit.findViewById(R.id.rlyt_edit_color).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_color_word).performClick();// 水印文本修改
        RecyclerView colours = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        // Of the first two colour entries, one shows this label and the other shows no text.
        assertEquals("撤销\n", texts(item(colours, 0)) + texts(item(colours, 1)));
        // The list is looked up again from the latest dialog. Entry 4 is the colour that
        // DataConstants.Colors[4] is checked against below.
        item((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView), 4)
                .findViewById(R.id.img).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Running the main looper's queue lets the work posted by the dialogs finish before
        // saving.
        shadowOf(Looper.getMainLooper()).idle();

        File folder = new File(Environment.getExternalStorageDirectory(), "WaterMarkSave");
        // A plain file where the save folder belongs makes the write fail. The editor must then
        // show its failure toast and stay open.
        assertTrue(folder.createNewFile());// a file where the folder goes: the write fails
        edit.findViewById(R.id.save).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // With the blocking file gone, the same save goes through and the editor finishes with a
        // result.
        folder.delete();
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result Intent carries the saved PNG's path under "path".
        Bitmap png = BitmapFactory.decodeFile(shadowOf(edit).getResultIntent().getStringExtra("path"));
        // The PNG is as wide as the text view it was drawn from.
        assertEquals(mark.getWidth(), png.getWidth());
        int text = 0;
        for (int y = 0; y < png.getHeight(); y++) {
            for (int x = 0; x < png.getWidth(); x++) {
                // Only exact matches with the chosen colour count, and more than 50 of them shows
                // the text used it.
                if (png.getPixel(x, y) == DataConstants.Colors[4]) text++;
            }
        }
        assertTrue("text drawn in the chosen colour: " + text, text > 50);
    }

    @Test
    public void recorderShowsTheDefaultWatermarkOnItsStickerView() throws Exception {
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        recorder.findViewById(R.id.btn_watermark).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The watermark dialog fills its list after it opens, so the wait needs a showing
                // dialog that already holds the list.
                return d != null && d.isShowing() && d.findViewById(R.id.mRecyclerView) != null;
            }
        });
        RecyclerView marks = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        // shows comes from PictureEditTest. Entry 0 is the free-design entry and entry 1 is the
        // default text watermark.
        assertTrue(PictureEditTest.shows(item(marks, 0), R.mipmap.ic_more_watermark));
        assertTrue(PictureEditTest.shows(item(marks, 1), R.mipmap.ic_watermark_text));
        assertEquals("自由定制\n默认文字\n", texts(marks));
        // The click goes to the item's inner layout, which holds the click handler, not the row
        // view.
        item(marks, 1).findViewById(R.id.item_rlyt).performClick();
        StickerView stickers = (StickerView) recorder.findViewById(R.id.sticker_panel);
        assertEquals(1, stickers.getBank().size());
        Bitmap expected = BitmapFactory.decodeStream(recorder.getAssets().open("watermark/watermark_default.png"));
        // sameAs compares pixels, so the sticker must be the asset image unchanged.
        assertTrue(stickers.getBank().values().iterator().next().bitmap.sameAs(expected));
    }

    @Test
    public void recorderOnOneCameraSwitchesToItAndRecordsFromIt() throws Exception {
        // Exactly one camera is registered, with id 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().get();
        // The surface callback is called directly so the activity opens its camera as it would
        // once a real surface exists.
        recorder.surfaceCreated(((SurfaceView) recorder.findViewById(R.id.mSurfaceView)).getHolder());
        // With a single camera, switching has nowhere else to go, so every switch reopens camera
        // 0.
        for (int i = 0; i < 2; i++) {
            recorder.findViewById(R.id.img_camera_change).performClick();
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        }
        recorder.initRecorder();
        // mediaRecorder is private, so it is read by reflection once initRecorder has set it up.
        Field f = RecorderActivity.class.getDeclaredField("mediaRecorder");
        f.setAccessible(true);
        ShadowMediaRecorder r = shadowOf((MediaRecorder) f.get(recorder));
        assertEquals(MediaRecorder.VideoSource.CAMERA, r.getVideoSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, r.getAudioEncoder());
        // A non-null camera means the recorder was given the open camera as its video source.
        assertNotNull(r.getCamera());
    }

    @Test
    public void parseContentGivesEmptyForMissingKeysAndNonJson() {
        String answer = "{\"state\":\"0\",\"data\":{\"gold\":5}}";
        // Keys form a path into nested objects: "data" then "gold" gives the number 5 as the text
        // "5".
        assertEquals("5", ParseContent.getExistWord(answer, "data", "gold"));
        assertEquals("", ParseContent.getExistWord(answer, "msg"));
        assertEquals("", ParseContent.getExistWord(answer, "data", "list"));
        assertFalse(ParseContent.isExistWord(answer, "data", "list"));
        // A body that is not JSON, or an empty one, gives "" instead of an exception.
        assertEquals("", ParseContent.getExistWord("<html>502 Bad Gateway</html>", "state"));
        assertEquals("", ParseContent.getExistWord("", "data", "gold"));
    }

    static void signIn() {
        // The sign-in screen shows an alert dialog of choices, and picking item 0 completes
        // sign-in.
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    static Bitmap solid(int w, int h, int color) {
        // ARGB_8888 stores each pixel's full 32-bit colour, so eraseColor fills it exactly.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The list of the pop-up window shown last. */
    static RecyclerView popupList() {
        // The latest popup is tracked by the application's shadow, not by any activity.
        return (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mRecyclerView);
    }

    /** Lays out a RecyclerView around position and returns that item's view. */
    static View item(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Scrolling only asks for a layout; running the main looper performs it, so the view
        // holder exists afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // A null holder means the row was not laid out, and the failure names the position.
        assertNotNull("item " + position + " laid out", h);
        return h.itemView;
    }

    /** Builds the activity the given one started last. */
    static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Building with the same Intent passes the caller's extras to the new screen.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class turns into an assertion failure, so the test fails instead of
            // throwing a checked exception.
            throw new AssertionError(e);
        }
    }
}
