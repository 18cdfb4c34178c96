/*
 * Robolectric tests for a signed-in user's watermark library and for ordering a paid watermark
 * design, run against the server's store. Tests seed records with addWater, read a user's records
 * back with waters, and find them on screen with position and waitShown, while screens are
 * followed with the helpers imported from WaterMarkTest. A record created by the app is found by
 * taking the user's records before an action and removing them from the records after it, so no
 * test needs to know the id the server gave it.
 */
package com.brabeno.watermarkcamera;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brabeno.watermarkcamera.activity.AlbumActivity;
import com.brabeno.watermarkcamera.activity.EditWaterMarkMoreActivity;
import com.brabeno.watermarkcamera.activity.PayActivity;
import com.brabeno.watermarkcamera.activity.PayEditContactActivity;
import com.brabeno.watermarkcamera.activity.PayEditDemandActivity;
import com.brabeno.watermarkcamera.activity.PayWaterMarkActivity;
import com.brabeno.watermarkcamera.activity.PhotoActivity;
import com.brabeno.watermarkcamera.activity.WaterMarkLibraryActivity;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.canyinghao.canadapter.CanRVAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.brabeno.watermarkcamera.WaterMarkTest.clickItem;
import static com.brabeno.watermarkcamera.WaterMarkTest.confirm;
import static com.brabeno.watermarkcamera.WaterMarkTest.next;
import static com.brabeno.watermarkcamera.WaterMarkTest.open;
import static com.brabeno.watermarkcamera.WaterMarkTest.settle;
import static com.brabeno.watermarkcamera.WaterMarkTest.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 and 12: my watermark library (list, re-edit, delete, upload) and ordering a paid design. */
public class LibraryTest extends AppTestBase {

    @Before
    public void mountStorage() {
        // Uploading and saving write to external storage, so every test starts with it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Signs in through the sign-in stand-in: item 0 (微信) is user 10001, 2 (新浪微博) is 10003. */
    static void signIn(int item) {
        open(LoginActivity.class, new Intent());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The server's watermark records of a user, by id. */
    static Map<String, Map<String, Object>> waters(String uid) {
        // Records are keyed by id. userid is compared as a string, so it must be stored as one.
        Map<String, Map<String, Object>> r = new HashMap<String, Map<String, Object>>();
        synchronized (server.store) {
            for (Map<String, Object> w : server.store.waters) {
                if (uid.equals(w.get("userid"))) {
                    r.put((String) w.get("id"), w);
                }
            }
        }
        return r;
    }

    static Map<String, Object> addWater(String uid, String wid, String image, String text) {
        Map<String, Object> w = new HashMap<String, Object>();
        // The id comes from the store's counter, so seeded records do not clash with records the
        // app creates.
        w.put("id", server.store.nextId());
        w.put("userid", uid);
        w.put("wid", wid);
        w.put("image", image);
        w.put("text", text);
        synchronized (server.store) {
            server.store.waters.add(w);
        }
        return w;
    }

    /** Position of the watermark with this id in the library's list, -1 when not shown. */
    static int position(RecyclerView list, Object id) {
        List<?> items = ((CanRVAdapter<?>) list.getAdapter()).getList();
        // The search starts at 1 because position 0 is the add entry. equals is type-sensitive, so
        // the id passed must have the type getId returns.
        for (int i = 1; i < items.size(); i++) {
            if (id.equals(((WaterMark) items.get(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    static void waitShown(final RecyclerView list, final Object id, final boolean shown) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A position of -1 and a position of 0 both count as not shown. The wait ends when
                // the shown state matches the one asked for.
                return (position(list, id) > 0) == shown;
            }
        });
    }

    /** Job 11: the library lists my saved watermark; tapping it re-edits it; the saved one keeps image and text. */
    @Test
    public void reEditSavedWatermark() throws Exception {
        signIn(0);
        Map<String, Object> saved = addWater("10001", "1", "upload/img/wm/thumb1.png", "横排文字水印");
        final WaterMarkLibraryActivity library = open(WaterMarkLibraryActivity.class, new Intent());
        RecyclerView list = (RecyclerView) library.findViewById(R.id.mRecyclerView);
        waitShown(list, saved.get("id"), true);
        // The add entry comes first, then the saved watermark's button label.
        assertTrue(texts(list).startsWith("添加水印\n使用\n"));

        clickItem(list, position(list, saved.get("id")), R.id.rlyt_item);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(library).peekNextStartedActivity() != null;
            }
        });
        EditWaterMarkMoreActivity more = open(EditWaterMarkMoreActivity.class, next(library, EditWaterMarkMoreActivity.class));
        // This snapshot lets the new record be picked out after saving, whatever id it gets.
        final Map<String, Map<String, Object>> before = waters("10001");
        more.findViewById(R.id.save).performClick();// 生成水印
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return waters("10001").size() > before.size();
            }
        });
        Map<String, Map<String, Object>> after = waters("10001");
        // Removing through the key-set view drops those entries from after itself, leaving only
        // new records.
        after.keySet().removeAll(before.keySet());
        Map<String, Object> record = after.values().iterator().next();
        assertEquals("1", record.get("wid"));
        assertEquals("upload/img/wm/thumb1.png", record.get("image"));
        assertEquals("横排文字水印", record.get("text"));
        // The library shows the new record without being reopened.
        waitShown(list, record.get("id"), true);// back in the library, which shows it
    }

    /** Job 11: + -> 上传图片 -> album picture uploaded and listed; long click -> 删除 -> gone on the server and in the list. */
    @Test
    public void uploadPictureAsWatermarkThenDeleteIt() throws Exception {
        signIn(0);
        WaterMarkLibraryActivity library = open(WaterMarkLibraryActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) library.findViewById(R.id.mRecyclerView);
        // Entry 0 is the add entry, and tapping it opens a dialog of ways to add.
        clickItem(list, 0, R.id.rlyt_item);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_up).performClick();

        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "logo.png");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The image is filed under Pictures/t3/ through the media store, so the album screen lists
        // it.
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/t3/");
        Uri uri = library.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        OutputStream out = library.getContentResolver().openOutputStream(uri);
        out.write(png.toByteArray());
        out.close();

        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class, next(library, AlbumActivity.class)).setup();
        // The album only shows pictures once its permission request is answered with a grant.
        BatchAndCollageTest.answerPermission(album.get(), true);
        settle();
        clickItem((RecyclerView) album.get().findViewById(R.id.mRecyclerView), 0, R.id.item);
        ShadowActivity.IntentForResult pick = shadowOf(album.get()).getNextStartedActivityForResult();
        PhotoActivity photos = open(PhotoActivity.class, pick.intent);
        View start = photos.findViewById(R.id.tv_start);
        // A tap on start with nothing picked must neither finish the screen nor set a result.
        PictureEditTest.stroke(start, 1, 1, 1, 1);// a tap on 开始 with none picked: no result
        settle();
        assertFalse(photos.isFinishing());
        assertNull(shadowOf(photos).getResultIntent());
        clickItem((RecyclerView) photos.findViewById(R.id.mRecyclerView), 0, R.id.rlyt_item);
        PictureEditTest.stroke(start, 1, 1, 1, 1);
        settle();
        final Map<String, Map<String, Object>> before = waters("10001");
        // The album and picker screens are built separately, so the picker's result is handed to
        // the album by hand.
        shadowOf(album.get()).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(photos).getResultIntent());

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return waters("10001").size() > before.size();
            }
        });
        Map<String, Map<String, Object>> after = waters("10001");
        after.keySet().removeAll(before.keySet());
        final Map<String, Object> record = after.values().iterator().next();
        synchronized (server.store) {
            // The server's stored bytes must match the PNG exactly, so the upload did not
            // re-encode the file.
            assertArrayEquals(png.toByteArray(), server.store.files.get(record.get("image")));
        }
        waitShown(list, record.get("id"), true);

        // A long click on the row opens the delete confirmation.
        list.findViewHolderForAdapterPosition(position(list, record.get("id"))).itemView.performLongClick();
        confirm();// 是否删除
        waitToast("删除成功");
        assertEquals(null, waters("10001").get(record.get("id")));
        waitShown(list, record.get("id"), false);
    }

    /** Rules: a watermark already gone on the server answers 该水印不存在; an empty library shows 暂无数据. */
    @Test
    public void libraryServerAnswers() throws Exception {
        signIn(2);
        synchronized (server.store) {
            // Clearing user 10003's records first makes w that user's only watermark.
            server.store.waters.removeAll(waters("10003").values());
        }
        Map<String, Object> w = addWater("10003", "0", "upload/img/wm/logo.png", "");
        WaterMarkLibraryActivity library = open(WaterMarkLibraryActivity.class, new Intent());
        RecyclerView list = (RecyclerView) library.findViewById(R.id.mRecyclerView);
        waitShown(list, w.get("id"), true);
        synchronized (server.store) {
            // The record is removed after it is listed, so the delete request finds nothing and
            // gets the server's not-found answer.
            server.store.waters.remove(w);// deleted elsewhere
        }
        list.findViewHolderForAdapterPosition(position(list, w.get("id"))).itemView.performLongClick();
        confirm();
        waitToast("该水印不存在");

        // With no records left, reopening the library shows the empty-list toast.
        open(WaterMarkLibraryActivity.class, new Intent());
        waitToast("暂无数据");
    }

    /** Job 12: 个性水印设计 -> demand -> contact -> pay: the order reaches the server, WeChat pay needs the app. */
    @Test
    public void orderPaidDesign() throws Exception {
        signIn(0);
        PayWaterMarkActivity designs = open(PayWaterMarkActivity.class, new Intent());
        clickItem((RecyclerView) designs.findViewById(R.id.mRecyclerView), 0, R.id.rlyt_item);
        PayEditDemandActivity demand = open(PayEditDemandActivity.class, next(designs, PayEditDemandActivity.class));
        // A unique title lets the order be found among orders from other tests.
        final String title = "t3店铺水印" + System.nanoTime();
        ((EditText) demand.findViewById(R.id.edit_title)).setText(title);
        demand.findViewById(R.id.rlyt_edit_content).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(demand).getNextStartedActivityForResult();
        PayEditContactActivity contact = open(PayEditContactActivity.class, edit.intent);
        ((EditText) contact.findViewById(R.id.edit_contact)).setText("wx_123456");
        contact.findViewById(R.id.save).performClick();
        // The contact screen's result code and Intent are passed back to the demand screen, which
        // shows the contact.
        shadowOf(demand).receiveResult(edit.intent, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        assertEquals("wx_123456", ((TextView) demand.findViewById(R.id.tv_contact)).getText().toString());
        ((CheckBox) demand.findViewById(R.id.ck_contact)).setChecked(true);
        demand.findViewById(R.id.save).performClick();
        confirm();// 是否确认提交

        PayActivity pay = open(PayActivity.class, shadowOf(demand).getNextStartedActivityForResult().intent);
        assertEquals("30", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        // The pay app is not installed, so paying stops at a toast. The order has already been
        // sent by then.
        waitToast("未安装微信");
        Map<String, Object> order = null;
        synchronized (server.store) {
            for (Map<String, Object> o : server.store.orders) {
                // If several orders match, the last one wins; the unique title leaves one.
                if (title.equals(o.get("title"))) {
                    order = o;
                }
            }
        }
        assertNotNull(order);
        assertEquals("10001", order.get("userid"));
        // Design 0's id and price reach the order as "101" and "30".
        assertEquals("101", order.get("wid"));
        assertEquals("wx_123456", order.get("contact_information"));
        assertEquals("微信", order.get("text"));
        assertEquals("30", order.get("money"));
    }

    /** Rules: the contact editor opened again in icon mode keeps the icon picked before. */
    @Test
    public void contactIconKeptWhenEditedAgain() throws Exception {
        PayEditDemandActivity demand = open(PayEditDemandActivity.class, new Intent());
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            demand.findViewById(R.id.rlyt_edit_content).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(demand).getNextStartedActivityForResult();
            PayEditContactActivity contact = open(PayEditContactActivity.class, edit.intent);
            ((EditText) contact.findViewById(R.id.edit_contact)).setText("wx_123456");
            // Only the first pass switches to icon mode and picks icon 3. The second pass leaves
            // it alone, yet must return the same path.
            if (i == 0) {
                contact.findViewById(R.id.img_use_icon).performClick();
                contact.findViewById(R.id.img_change_icon).performClick();
                clickItem((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView), 3, R.id.img);
            }
            contact.findViewById(R.id.save).performClick();
            paths[i] = shadowOf(contact).getResultIntent().getStringExtra("path");
            shadowOf(demand).receiveResult(edit.intent, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        }
        assertEquals(paths[0], paths[1]);
    }

    /** Rules: the demand needs a title, then a contact. */
    @Test
    public void demandNeedsTitleAndContact() {
        PayEditDemandActivity demand = open(PayEditDemandActivity.class,
                new Intent().putExtra("wid", "101").putExtra("money", "30"));
        demand.findViewById(R.id.save).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) demand.findViewById(R.id.edit_title)).setText("水印");
        ((CheckBox) demand.findViewById(R.id.ck_contact)).setChecked(true);
        demand.findViewById(R.id.save).performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        // Neither failed save started the next screen.
        assertEquals(null, shadowOf(demand).getNextStartedActivity());
    }
}
