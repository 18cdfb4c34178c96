/*
 * Drives the batch-edit and collage flows under Robolectric, from the home tiles through the album
 * and the photo picker, and judges the results by their pixels. Pictures go into MediaStore
 * through insertPicture, then openAlbumFromTile, answerPermission, openFolder, pick and
 * finishPicking are called in that order. Each passes on the screen or intent the next step needs.
 * The screen the album starts is built from that intent. Saved files are decoded and compared with
 * near against the colours the source pictures were made in. answerPermission is also used by pick
 * in ArticleAdvertTest.
 */
package com.brabeno.watermarkcamera;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabeno.watermarkcamera.activity.AlbumActivity;
import com.brabeno.watermarkcamera.activity.MainActivity;
import com.brabeno.watermarkcamera.activity.PhotoActivity;
import com.brabeno.watermarkcamera.activity.ViewPagerEditPictureActivity;
import com.brabeno.watermarkcamera.activity.batch.BatchProcesseFragment;
import com.brabeno.watermarkcamera.zl.core.jigsaw.JigsawActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.brabeno.watermarkcamera.PictureEditTest.BLUE;
import static com.brabeno.watermarkcamera.PictureEditTest.GREEN;
import static com.brabeno.watermarkcamera.PictureEditTest.GREY;
import static com.brabeno.watermarkcamera.PictureEditTest.RED;
import static com.brabeno.watermarkcamera.PictureEditTest.clickItem;
import static com.brabeno.watermarkcamera.PictureEditTest.item;
import static com.brabeno.watermarkcamera.PictureEditTest.near;
import static com.brabeno.watermarkcamera.PictureEditTest.solid;
import static com.brabeno.watermarkcamera.PictureEditTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-8: batch edit and collage, from the home tiles through the album and the photo picker. */
public class BatchAndCollageTest extends AppTestBase {

    @Before
    public void storageMounted() {
        // Runs before each test so that Environment.getExternalStorageState reports MEDIA_MOUNTED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void batchEditSavesEveryPictureWithItsEdit() throws Exception {
        // Three distinct colours; a saved file's corner pixel tells which source picture it came
        // from.
        final int[] colours = {BLUE, GREEN, GREY};
        for (int i = 0; i < colours.length; i++) {
            insertPicture(i + ".png", solid(300, 200, colours[i]));
        }
        // Tile 1 of the home list leads, through the album, to the batch pager.
        AlbumActivity album = openAlbumFromTile(1);
        answerPermission(album, true);
        PhotoActivity photos = openFolder(album, "所有图片");
        // Picks the first three photo rows; finishPicking returns the intent the album starts
        // next.
        pick(photos, 0, 1, 2);
        Intent next = finishPicking(album, photos);
        assertEquals(ViewPagerEditPictureActivity.class.getName(), next.getComponent().getClassName());

        ViewPagerEditPictureActivity pager = Robolectric.buildActivity(ViewPagerEditPictureActivity.class, next).setup().get();
        final List<BatchProcesseFragment> pages = new ArrayList<>();
        // Collects the batch pages from every fragment the pager's manager holds, skipping other
        // fragment types.
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f instanceof BatchProcesseFragment) {
                pages.add((BatchProcesseFragment) f);
            }
        }
        assertEquals(3, pages.size());// every page exists, not only the pager's current one and its neighbour
        for (final BatchProcesseFragment page : pages) {
            // Waits for each page's mainBitmap before drawing on it.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return page.mainBitmap != null;
                }
            });
            // Switches the page to the brush tool, and idle lets that switch take effect before
            // the brush view is stroked.
            page.radio_brush.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View p = page.mPaintImageView_brush;
            // A horizontal stroke from 30% to 70% of the width along the middle, so it passes the
            // point (150, 100) checked in the saved 300 by 200 picture.
            stroke(p, p.getWidth() * 0.3f, p.getHeight() / 2f, p.getWidth() * 0.7f, p.getHeight() / 2f);
        }
        pager.findViewById(R.id.save).performClick();// from page 0, without swiping
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Counts alert dialogs still showing; the saves count as done when they equal the
                // page count, three here.
                int alerts = 0;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    alerts += d instanceof AlertDialog && d.isShowing() ? 1 : 0;
                }
                return alerts == pages.size();
            }
        });
        List<Integer> pictures = new ArrayList<>();
        for (BatchProcesseFragment page : pages) {
            Bitmap saved = BitmapFactory.decodeFile(page.saveFilePath);
            assertTrue(near(saved.getPixel(150, 100), RED));// the brush stroke (red by default)
            for (int i = 0; i < colours.length; i++) {
                // The corner pixel (5, 5) keeps the source colour away from the stroke; each
                // colour index is added once, so two files from one source leave fewer than three.
                if (near(saved.getPixel(5, 5), colours[i]) && !pictures.contains(i)) {
                    pictures.add(i);
                }
            }
        }
        assertEquals(3, pictures.size());// each picture saved once
    }

    @Test
    public void collageOfThreePicturesIsSavedAsOneJpeg() throws Exception {
        insertPicture("r.png", solid(300, 300, RED));
        insertPicture("g.png", solid(300, 300, GREEN));
        insertPicture("b.png", solid(300, 300, BLUE));
        // Tile 2 of the home list leads, through the album, to the collage screen.
        AlbumActivity album = openAlbumFromTile(2);
        answerPermission(album, true);
        PhotoActivity photos = openFolder(album, "所有图片");
        pick(photos, 0, 1, 2);
        Intent next = finishPicking(album, photos);
        assertEquals(JigsawActivity.class.getName(), next.getComponent().getClassName());

        JigsawActivity jigsaw = Robolectric.buildActivity(JigsawActivity.class, next).setup().get();
        // Switches to the second template (position 1) in the template list.
        clickItem((RecyclerView) jigsaw.findViewById(R.id.temp_list), 1, 0);// another template
        final View frame = jigsaw.findViewById(R.id.root_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until three ImageViews under root_view have drawables.
                return imagesLoaded(frame) == 3;
            }
        });
        shadowOf(jigsaw).clickMenuItem(R.id.save);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns a missing toast into the string "null", so startsWith
                // cannot throw.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功");
            }
        });
        // The toast carries the saved file's path after "Path: ".
        File file = new File(ShadowToast.getTextOfLatestToast().split("Path: ")[1]);
        FileInputStream in = new FileInputStream(file);
        // JPEG files begin with the bytes FF D8; && reads the second byte only if the first
        // matched.
        assertTrue(in.read() == 0xFF && in.read() == 0xD8);// JPEG
        in.close();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved image has exactly the frame's laid-out size.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        for (int colour : new int[]{RED, GREEN, BLUE}) {
            boolean found = false;
            // Samples a grid every 8 pixels from 4; each colour must appear somewhere, and its hex
            // value names a failure.
            for (int x = 4; x < saved.getWidth(); x += 8) {
                for (int y = 4; y < saved.getHeight(); y += 8) {
                    found |= near(saved.getPixel(x, y), colour);
                }
            }
            assertTrue(Integer.toHexString(colour), found);
        }
    }

    @Test
    public void albumStaysEmptyWhenStoragePermissionIsDenied() throws Exception {
        insertPicture("a.png", solid(50, 50, BLUE));
        AlbumActivity album = openAlbumFromTile(1);
        // Denying storage leaves the folder list with no items.
        answerPermission(album, false);
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void collageNeedsTwoToThreePictures() throws Exception {
        // Four pictures, so that a fourth pick can be attempted.
        for (int i = 0; i < 4; i++) {
            insertPicture(i + ".png", solid(50, 50, BLUE));
        }
        AlbumActivity album = openAlbumFromTile(2);
        answerPermission(album, true);
        PhotoActivity photos = openFolder(album, "所有图片");
        // With only one picked, tv_start shows the at-least-two toast and the picker stays open.
        pick(photos, 0);
        photos.findViewById(R.id.tv_start).performClick();
        assertEquals("至少选择两张相片", ShadowToast.getTextOfLatestToast());
        assertFalse(photos.isFinishing());
        // Positions 1 and 2 bring the count to 3; position 3 is refused with the limit toast, and
        // the count stays at 3.
        pick(photos, 1, 2, 3);
        assertEquals("最多选择3张", ShadowToast.getTextOfLatestToast());
        assertEquals("已选择3张（最多3张）", ((TextView) photos.findViewById(R.id.tv_selected_count)).getText().toString());
    }

    // the system's gallery: a row in MediaStore and the picture at the path it gives
    static void insertPicture(String name, Bitmap picture) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/测试/");
        // Inserting first yields the row's DATA path, and the bitmap is then written to that file.
        Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        PictureEditTest.writePng(picture, new File(c.getString(0)));
        c.close();
    }

    static AlbumActivity openAlbumFromTile(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the tile at that position; the album is built from the intent main started,
        // taking it off main's queue.
        clickItem((RecyclerView) main.findViewById(R.id.mRecyclerView), tile, 0);
        return Robolectric.buildActivity(AlbumActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // the system answers the album's storage permission request
    static void answerPermission(AlbumActivity album, boolean grant) {
        // The album must already have asked; otherwise request is null and the next line throws
        // NullPointerException.
        ShadowActivity.PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // On grant, the application is given the permissions as well, so later permission
            // checks agree with the result delivered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Delivers the result straight to the album, then idles so work posted in response runs.
        album.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PhotoActivity openFolder(AlbumActivity album, String name) {
        RecyclerView list = (RecyclerView) album.findViewById(R.id.mRecyclerView);
        // The first folder row must carry the given name before it is opened.
        assertEquals(name, ((TextView) item(list, 0).findViewById(R.id.tv_name)).getText().toString());
        clickItem(list, 0, R.id.item);
        // peek leaves the request queued, because finishPicking takes it later to match the
        // picker's result.
        Intent intent = shadowOf(album).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
    }

    static void pick(PhotoActivity photos, int... positions) {
        for (int p : positions) {
            clickItem((RecyclerView) photos.findViewById(R.id.mRecyclerView), p, R.id.rlyt_item);
        }
    }

    // tv_start returns the choice to the album, which opens the next screen
    static Intent finishPicking(AlbumActivity album, PhotoActivity photos) {
        photos.findViewById(R.id.tv_start).performClick();
        assertTrue(photos.isFinishing());
        // Takes the request openFolder left queued, so the result goes back against it.
        ShadowActivity.IntentForResult request = shadowOf(album).getNextStartedActivityForResult();
        shadowOf(album).receiveResult(request.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        // The album's next plain start is the screen for the tile's flow.
        return shadowOf(album).getNextStartedActivity();
    }

    static int imagesLoaded(View v) {
        // Counts this view if it is an ImageView showing a drawable, then recurses into its
        // children, so nested frames count too.
        int n = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += imagesLoaded(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }
}
