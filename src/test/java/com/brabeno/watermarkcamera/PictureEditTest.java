/*
 * Robolectric tests for the photo editor's sticker, mosaic and brush tools that check pixels of
 * the saved file rather than view state. openEditor writes a generated bitmap to the editor's
 * default path before setup so the activity loads it. stroke sends a synthetic drag, and save
 * clicks save, waits for the alert dialog that follows, then decodes saveFilePath. Colour checks
 * go through near, which lets each channel differ by under 24 so scaling does not break them. The
 * helpers are static with package access.
 */
package com.brabeno.watermarkcamera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brabeno.watermarkcamera.activity.EditPictureActivity;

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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-6: stickers, mosaic and brush in the photo editor, each saved into the picture's pixels. */
public class PictureEditTest extends AppTestBase {
    /**
     * Opaque ARGB colours (alpha FF) used to fill and recognise test pictures.
     */
    static final int BLUE = 0xFF2040C0, GREEN = 0xFF80E080, RED = 0xFFFF0000, GREY = 0xFFCCCCCC;

    @Before
    public void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// as on a phone; Robolectric says "removed"
    }

    @Test
    public void builtInAndDownloadedStickersAreSavedOntoThePicture() throws Exception {
        // A 40x40 red PNG is placed in the sticker folder beforehand, so the pop-up lists it as
        // the downloaded entry.
        writePng(solid(40, 40, RED), new File(Environment.getExternalStorageDirectory(), "纵索贴纸库/red.png"));
        final EditPictureActivity a = openEditor(solid(400, 300, BLUE));
        a.findViewById(R.id.radio_sticker).performClick();
        RecyclerView list = (RecyclerView) popup().findViewById(R.id.mRecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());// more, built-in, downloaded
        assertTrue(shows(item(list, 0), R.mipmap.ic_more_sticker));
        assertEquals("贴纸库\n默认贴纸\n", texts(list));
        // Item 1 adds the built-in sticker, and the drag then moves it 80px left so the next
        // sticker does not cover it.
        clickItem(list, 1, R.id.item_rlyt);
        View sv = a.mStickerView;
        stroke(sv, sv.getWidth() / 2f, sv.getHeight() / 2f, sv.getWidth() / 2f - 80, sv.getHeight() / 2f);// drag it left
        clickItem(list, 2, R.id.item_rlyt);
        // The bank holds one entry per added sticker, so a size of two shows the second did not
        // replace the first.
        assertEquals(2, a.mStickerView.getBank().size());

        Bitmap saved = save(a);
        int y = saved.getHeight() / 2;
        // The red sticker was added last and not moved, so it covers the centre, while a corner
        // keeps the photo's blue.
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, y), RED));
        assertTrue(near(saved.getPixel(2, 2), BLUE));
        boolean pink = false;
        // Scans the middle row from the left edge to 30px short of centre, where the dragged
        // sticker should lie. A single matching pixel is enough.
        for (int x = 0; x < saved.getWidth() / 2 - 30; x++) {
            pink |= near(saved.getPixel(x, y), 0xFFF06292);// ic_sticker_default
        }
        assertTrue("built-in sticker left of centre", pink);
    }

    @Test
    public void saveBeforeAPictureLoadedSaysSaveFailed() throws Exception {
        EditPictureActivity a = Robolectric.buildActivity(EditPictureActivity.class).setup().get();// no photo at the path
        a.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mosaicStrokeIsMergedIntoSavedPicture() throws Exception {
        // A one-pixel checkerboard, where (x+y)%2 alternates the colour: (0,0) is black and (1,0)
        // is white.
        Bitmap checker = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                checker.setPixel(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        EditPictureActivity a = openEditor(checker);
        a.findViewById(R.id.radio_mosaics).performClick();
        popup().findViewById(R.id.radio_mosaics_brush).performClick();
        View m = a.mosaic;
        shadowOf(Looper.getMainLooper()).idle();// lays out the layer shown now
        assertEquals(View.VISIBLE, m.getVisibility());
        // Drags at mid-height from 30% to 70% of the width, passing over the picture centre
        // checked after saving.
        stroke(m, m.getWidth() * 0.3f, m.getHeight() / 2f, m.getWidth() * 0.7f, m.getHeight() / 2f);

        Bitmap saved = save(a);
        int c = saved.getPixel(200, 150);// a 10px block of the checker averages to grey
        assertTrue(Integer.toHexString(c), near(c, 0xFF7F7F7F));
        // Pixels away from the stroke keep their exact checker colours, so assertEquals is used
        // here instead of near.
        assertEquals(Color.BLACK, saved.getPixel(0, 0));
        assertEquals(Color.WHITE, saved.getPixel(1, 0));
    }

    @Test
    public void brushStrokeIsMergedIntoSavedPicture() throws Exception {
        EditPictureActivity a = openEditor(solid(400, 300, GREEN));
        a.findViewById(R.id.radio_brush).performClick();
        popup().findViewById(R.id.radio_width_4).performClick();// 特粗, black
        View p = a.mPaintImageView_brush;
        shadowOf(Looper.getMainLooper()).idle();
        stroke(p, p.getWidth() * 0.3f, p.getHeight() / 2f, p.getWidth() * 0.7f, p.getHeight() / 2f);

        Bitmap saved = save(a);
        // The centre lies under the stroke, while the points 130px above it and 180px left of it
        // keep the photo's green.
        assertTrue(near(saved.getPixel(200, 150), Color.BLACK));
        assertTrue(near(saved.getPixel(200, 20), GREEN));
        assertTrue(near(saved.getPixel(20, 150), GREEN));
    }

    // the camera flow writes the photo to getDefaultPath(), then opens the editor with no extras
    static EditPictureActivity openEditor(Bitmap photo) throws Exception {
        // The controller is built but not set up, so getDefaultPath can be read and the PNG
        // written before the activity is created.
        ActivityController<EditPictureActivity> c = Robolectric.buildActivity(EditPictureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class));
        writePng(photo, new File(c.get().getDefaultPath()));
        final EditPictureActivity a = c.setup().get();
        // Loading is awaited by polling until mainBitmap is set.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.mainBitmap != null;
            }
        });
        return a;
    }

    static Bitmap save(final EditPictureActivity a) throws Exception {
        a.findViewById(R.id.save).performClick();
        // A shown AlertDialog marks the end of the save, and only then is the file decoded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof AlertDialog && d.isShowing();
            }
        });
        Bitmap saved = BitmapFactory.decodeFile(a.saveFilePath);
        // Matching the loaded bitmap's width means the test's pixel coordinates refer to the
        // original photo's coordinates.
        assertEquals(a.mainBitmap.getWidth(), saved.getWidth());
        return saved;
    }

    static View popup() {
        // Idling first lets the pop-up opened by the preceding radio click appear before its
        // content is read.
        shadowOf(Looper.getMainLooper()).idle();
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(v.isShown());
        return v;
    }

    static View item(RecyclerView list, int position) {
        // If the holder is not bound yet, an exact 2000x2000 measure and layout forces the list to
        // bind its rows.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 2000, 2000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickItem(RecyclerView list, int position, int childId) {
        View item = item(list, position);
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    /**
     * Sends DOWN at the start, ten MOVEs at each tenth of the way, and UP at the end 120ms after
     * DOWN. For example, a drag from x 120 to 280 moves through 136, 152 and so on up to 280.
     */
    static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static void writePng(Bitmap b, File f) throws Exception {
        // Creates missing folders, such as the sticker folder, since FileOutputStream does not.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so colours read back unchanged, and the quality argument has no effect
        // for it.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The item's image is the given resource's picture. */
    static boolean shows(View item, int resId) {
        // Relies on Robolectric recording which resource id a drawable was created from.
        return shadowOf(((ImageView) item.findViewById(R.id.img)).getDrawable()).getCreatedFromResId() == resId;
    }

    static boolean near(int c, int expected) {
        // Compares red, green and blue only, each needing a difference under 24; alpha is ignored.
        // For example, 0xFF7A8080 is near 0xFF7F7F7F, with differences of 5, 1 and 1.
        return Math.abs(Color.red(c) - Color.red(expected)) < 24 && Math.abs(Color.green(c) - Color.green(expected)) < 24
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 24;
    }
}
