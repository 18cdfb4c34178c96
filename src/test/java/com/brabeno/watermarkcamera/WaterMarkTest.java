/*
 * Robolectric tests for the watermark designer, font and picture-material downloads and the
 * sticker library, along with static helpers that have package access. The flows are driven by
 * clicks. openDesigner goes from FreeWaterMarkActivity's first template through its confirm dialog
 * to an EditWaterMarkMoreActivity built from the intent that screen started. openEditorWithPhoto
 * prepares the photo editor that receives a finished watermark. Downloads are compared byte for
 * byte with files under stubs/server-data, and designs are checked by exact colours found in the
 * generated watermark bitmap. settle advances the main looper so posted work, pages and dialogs
 * are in place before the next assertion.
 */
package com.brabeno.watermarkcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabeno.watermarkcamera.activity.EditPictureActivity;
import com.brabeno.watermarkcamera.activity.EditWaterMarkMoreActivity;
import com.brabeno.watermarkcamera.activity.FreeWaterMarkActivity;
import com.brabeno.watermarkcamera.activity.LoadPictureMaterialActivity;
import com.brabeno.watermarkcamera.activity.MainActivity;
import com.brabeno.watermarkcamera.activity.MaterialLibraryActivity;
import com.brabeno.watermarkcamera.activity.StickerLibraryActivity;
import com.brabeno.watermarkcamera.adapter.MyFragmentPagerAdapter;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.canyinghao.canadapter.CanRVAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10, 13, 14: design a watermark from a free template, fonts, picture materials, the sticker library. */
public class WaterMarkTest extends AppTestBase {

    // ---- helpers shared with LibraryTest ----

    /** The device's shared storage is there (Robolectric starts with it removed). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the lifecycle up to resumed, so views can be found and clicked straight away.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity a started, checked to be cls. */
    static Intent next(Activity a, Class<?> cls) {
        // Removes and returns the next intent the activity started. If nothing was started, the
        // null intent makes getComponent throw.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Lets posted work, frames and short animations run. */
    static void settle() {
        // Advances Robolectric's clock by 600ms of simulated time and runs whatever becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Page i of a ViewPager of fragments, shown. */
    static View page(Activity a, int vpId, int i) {
        ViewPager vp = (ViewPager) a.findViewById(vpId);
        // The fragment's view is null until the page has been shown, which is why settle runs
        // before getView.
        vp.setCurrentItem(i);
        settle();
        return ((MyFragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.mRecyclerView);
    }

    /** Waits for item pos of the list, then clicks its child view childId. */
    static void clickItem(final RecyclerView rv, final int pos, int childId) throws Exception {
        // The list may be filled only after a load finishes, so the item count is polled before
        // the holder is looked up.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos;
            }
        });
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) {
            // An unbound holder is brought in by scrolling to it and forcing a 1080x1920 layout,
            // then looked up again.
            rv.scrollToPosition(pos);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            h = rv.findViewHolderForAdapterPosition(pos);
        }
        (childId == 0 ? h.itemView : h.itemView.findViewById(childId)).performClick();
        settle();
    }

    /** Presses the positive button of the confirm dialog on top. */
    static void confirm() {
        // The latest dialog must be a support-library AlertDialog, otherwise the cast fails.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts, so a match from an earlier toast is lost once
                // another toast appears.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A file of the stand-in server's data folder. */
    static byte[] serverFile(String path) throws Exception {
        // The path is relative to the working directory of the test run.
        return Files.readAllBytes(new File("stubs/server-data", path).toPath());
    }

    static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    /** 免费水印 (as the editor's watermark pop-up opens it with its Action) -> first template -> 是否编辑此水印. */
    static EditWaterMarkMoreActivity openDesigner(String action) throws Exception {
        // The template screen must finish on confirm, and the intent it started is then used to
        // build the designer.
        FreeWaterMarkActivity free = open(FreeWaterMarkActivity.class, new Intent().putExtra("Action", action));
        clickItem(list(page(free, R.id.mViewPager, 0)), 0, R.id.rlyt_item);
        confirm();
        assertTrue(free.isFinishing());
        return open(EditWaterMarkMoreActivity.class, next(free, EditWaterMarkMoreActivity.class));
    }

    /** A photo of one colour written to the camera's default path. */
    static ActivityController<EditPictureActivity> openEditorWithPhoto() throws Exception {
        // A flat green JPEG at quality 95, written where the editor looks when opened without
        // extras.
        File f = new File(Environment.getExternalStorageDirectory(), "示例应用/camera.jpg");
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 120, 30));
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // Built without an intent, so the editor loads the photo written just above.
        final ActivityController<EditPictureActivity> editor = Robolectric.buildActivity(EditPictureActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return editor.get().mainBitmap != null;
            }
        });
        return editor;
    }

    /**
     * Needs an exact ARGB match, alpha included, and stops at the first one found.
     */
    static boolean hasColor(Bitmap b, int color) {
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- jobs ----

    /** Job 9: free template -> title text, colour and stroke tabs, then contact text and colour -> 生成水印 -> the watermark lies on the photo. */
    @Test
    public void designFromFreeTemplateAndApplyToPhoto() throws Exception {
        // The editor is opened first so the designer's result has an editor to land in.
        EditPictureActivity editor = openEditorWithPhoto().get();
        EditWaterMarkMoreActivity more = openDesigner("update_filter");

        more.findViewById(R.id.img_water_mark_head_check).performClick();// no head picture
        more.findViewById(R.id.rlyt_edit_title).performClick();
        settle();
        ((EditText) more.findViewById(R.id.edit_content)).setText("SALE");
        TextView title = (TextView) more.findViewById(R.id.tv_water_mark_content);
        assertEquals("SALE", title.getText().toString());
        // The clicked position and the Colors index are both 4, tying the list order to
        // DataConstants.Colors.
        clickItem(list(page(more, R.id.mViewPager, 0)), 4, R.id.img);// 颜色: red
        assertEquals(DataConstants.Colors[4], title.getCurrentTextColor());
        ((SeekBar) page(more, R.id.mViewPager, 2).findViewById(R.id.seekBar_size)).setProgress(80);// 大小: 40sp
        // Item 13 on this tab and a progress of 60 set the stroke, whose colour is checked later
        // as Colors[13].
        View stroke = page(more, R.id.mViewPager, 3);// 描边: blue, 3px
        clickItem(list(stroke), 13, R.id.img);
        ((SeekBar) stroke.findViewById(R.id.seekBar_size)).setProgress(60);
        settle();
        // ok closes the title panel so the contact panel, which has its own pager mViewPager_, can
        // open.
        more.findViewById(R.id.ok).performClick();// then the contact text, in the panel opened a second time
        settle();
        more.findViewById(R.id.rlyt_edit_contact).performClick();
        settle();
        ((EditText) more.findViewById(R.id.edit_content)).setText("TEL 123");
        assertEquals("TEL 123", ((TextView) more.findViewById(R.id.tv_water_mark_contact)).getText().toString());
        // Editing the contact must leave the title text unchanged.
        assertEquals("SALE", title.getText().toString());
        // In the contact pager the colours are on page 1, not page 0 as in the title pager.
        clickItem(list(page(more, R.id.mViewPager_, 1)), 7, R.id.img);// 颜色: green
        ((SeekBar) page(more, R.id.mViewPager_, 3).findViewById(R.id.seekBar_size)).setProgress(80);

        more.findViewById(R.id.save).performClick();
        final EditWaterMarkMoreActivity designer = more;
        // Saving finishes the designer and hands the watermark to the open editor as its single
        // sticker.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return designer.isFinishing();
            }
        });
        assertEquals(1, editor.mStickerView.getBank().size());
        // Takes the only sticker's bitmap, in which all three chosen colours must appear exactly.
        Bitmap mark = editor.mStickerView.getBank().values().iterator().next().bitmap;
        assertTrue("text colour", hasColor(mark, DataConstants.Colors[4]));
        assertTrue("stroke colour", hasColor(mark, DataConstants.Colors[13]));
        assertTrue("contact colour", hasColor(mark, DataConstants.Colors[7]));
    }

    /** Job 10: the 字体 tab downloads a font from the server; tapping it again sets it on the title text. */
    @Test
    public void downloadFontAndUseItOnWatermarkText() throws Exception {
        EditWaterMarkMoreActivity more = openDesigner("update_filter");
        more.findViewById(R.id.rlyt_edit_title).performClick();
        settle();
        RecyclerView fonts = list(page(more, R.id.mViewPager, 1));
        // Position 3 of the font list, and the downloaded file is named font_3.ttf after that
        // position.
        clickItem(fonts, 3, R.id.rlyt_item);
        confirm();// 是否下载此字体
        waitToast("下载成功");
        File font = new File(Environment.getExternalStorageDirectory(), "水印字体库/font_3.ttf");
        assertArrayEquals(serverFile("fonts/DejaVuSans-ASCII.ttf"), bytes(font));

        ((EditText) more.findViewById(R.id.edit_content)).setText("Wide Font");
        TextView title = (TextView) more.findViewById(R.id.tv_water_mark_content);
        // Measured before the second tap. A width change of more than 0.5 shows a different
        // typeface was applied.
        float before = title.getPaint().measureText("Wide Font");
        clickItem(fonts, 3, R.id.rlyt_item);
        assertNotEquals(before, title.getPaint().measureText("Wide Font"), 0.5f);
    }

    /** Job 13: home tile 3 -> 图片素材 -> a material downloads to /示例图片素材. */
    @Test
    public void pictureMaterialDownloadsToItsFolder() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // A childId of 0 makes clickItem click the whole item view.
        clickItem((RecyclerView) main.findViewById(R.id.mRecyclerView), 3, 0);
        MaterialLibraryActivity library = open(MaterialLibraryActivity.class, next(main, MaterialLibraryActivity.class));
        clickItem((RecyclerView) library.findViewById(R.id.mRecyclerView), 1, R.id.rlyt_item);
        LoadPictureMaterialActivity materials = open(LoadPictureMaterialActivity.class, next(library, LoadPictureMaterialActivity.class));
        clickItem(list(page(materials, R.id.mViewPager, 0)), 0, R.id.rlyt_item);
        confirm();// 是否下载此图片素材
        waitToast("成功下载到：示例图片素材文件夹中");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "示例图片素材").listFiles();
        // The folder must hold exactly one file, so the first listFiles entry is the download.
        assertEquals(1, saved.length);
        assertArrayEquals(serverFile("ueditor/upload/img/material/beijing01.png"), bytes(saved[0]));
    }

    /** Job 14: the sticker pop-up's first item -> 贴纸库 -> download; back in the editor the pop-up lists it. */
    @Test
    public void downloadedStickerShowsInEditorStickerList() throws Exception {
        ActivityController<EditPictureActivity> editor = openEditorWithPhoto();
        editor.get().findViewById(R.id.radio_sticker).performClick();
        // Item 0 of the sticker pop-up starts StickerLibraryActivity, checked just below.
        clickItem(popupList(), 0, R.id.item_rlyt);
        StickerLibraryActivity library = open(StickerLibraryActivity.class, next(editor.get(), StickerLibraryActivity.class));
        RecyclerView stickers = list(page(library, R.id.mViewPager, 0));
        clickItem(stickers, 0, R.id.rlyt_item);
        confirm();// 是否下载此贴纸
        waitToast("下载成功");
        File sticker = new File(Environment.getExternalStorageDirectory(), "纵索贴纸库/cuxiao01.png");
        assertArrayEquals(serverFile("ueditor/upload/img/sticker/cuxiao01.png"), bytes(sticker));
        // The file already exists, so the second tap only shows a toast.
        clickItem(stickers, 0, R.id.rlyt_item);// a second tap does not download again
        assertEquals("此贴纸已存在", ShadowToast.getTextOfLatestToast());

        library.finish();
        // Pausing and resuming mimics the return from the library, after which the pop-up is
        // expected to list the new file at position 2.
        editor.pause().resume();
        editor.get().findViewById(R.id.radio_sticker).performClick();
        RecyclerView list = popupList();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(sticker.getPath(), ((Photo) ((CanRVAdapter) list.getAdapter()).getItem(2)).getPath());
    }

    /** Rules: 背景色's 圆角 rounds the colour's corners and leaves 边距's padding alone. */
    @Test
    public void backgroundCornerSliderRoundsCorners() throws Exception {
        EditWaterMarkMoreActivity more = openDesigner("update_filter");
        more.findViewById(R.id.rlyt_edit_title).performClick();
        settle();
        // Page 5 holds the background colour, margin and corner controls.
        View back = page(more, R.id.mViewPager, 5);
        clickItem(list(back), 4, R.id.img);
        ((SeekBar) back.findViewById(R.id.seekBar_margin_space)).setProgress(100);
        ((SeekBar) back.findViewById(R.id.seekBar_angle)).setProgress(50);
        TextView title = (TextView) more.findViewById(R.id.tv_water_mark_content);
        // A margin progress of 100 is expected to give 20px padding, and an angle progress of 50 a
        // 10px corner radius.
        assertEquals(20, title.getPaddingLeft());
        GradientDrawable shape = (GradientDrawable) title.getBackground();
        assertEquals(10f, shape.getCornerRadius(), 0f);
        assertEquals(DataConstants.Colors[4], shape.getColor().getDefaultColor());
    }

    /** Rules: the designer with its contact panel open survives being recreated (a rotation); the icon tab still works. */
    @Test
    public void designerWithIconTabIsRecreated() throws Exception {
        // The designer is rebuilt from the started intent inside a controller so recreate can be
        // called on it.
        ActivityController<EditWaterMarkMoreActivity> more = Robolectric.buildActivity(EditWaterMarkMoreActivity.class,
                openDesigner("update_filter").getIntent()).setup();
        more.get().findViewById(R.id.rlyt_edit_contact).performClick();
        settle();
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // panel has to be opened again.
        more.recreate();
        more.get().findViewById(R.id.rlyt_edit_contact).performClick();
        settle();
        RecyclerView icons = list(page(more.get(), R.id.mViewPager_, 0));
        clickItem(icons, 2, R.id.img);
        // The adapter item is a map, and its bitmap entry must be the very object shown in
        // img_logo, not an equal copy.
        Object icon = ((Map<?, ?>) ((CanRVAdapter<?>) icons.getAdapter()).getItem(2)).get("bitmap");
        assertSame(icon, ((BitmapDrawable) ((ImageView) more.get().findViewById(R.id.img_logo)).getDrawable()).getBitmap());
    }

    /** Rules: with the storage gone, 生成水印 says 保存失败 and the designer stays open. */
    @Test
    public void designerSaveWithoutStorageFails() throws Exception {
        EditWaterMarkMoreActivity more = openDesigner("update_filter");
        // Storage is removed after the designer has opened, so only the save finds it missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        more.findViewById(R.id.save).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "保存失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(more.isFinishing());
    }

    static RecyclerView popupList() {
        // Settles so the pop-up opened by the previous click is the latest popup window before its
        // list is read.
        settle();
        return (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mRecyclerView);
    }
}
