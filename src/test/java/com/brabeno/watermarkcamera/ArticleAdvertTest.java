/*
 * Drives the article and advert screens end to end under Robolectric and checks both what the
 * screens show and what ends up in server.store. Each test signs in, puts pictures into MediaStore
 * and articles or adverts into the store, then walks the screens. It does this with next, which
 * builds the screen an activity started from its intent, and back, which hands a finished screen's
 * result to its parent. rowWith and pick find rows and choose photos along the way. Outcomes are
 * awaited with waitFor, polling a toast, a stored record or a list row. Reads and writes of the
 * store's articles and adverts in the helpers lock on server.store.
 */
package com.brabeno.watermarkcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabeno.watermarkcamera.activity.AlbumActivity;
import com.brabeno.watermarkcamera.activity.ArticleMadeActivity;
import com.brabeno.watermarkcamera.activity.ChooseArticleActivity;
import com.brabeno.watermarkcamera.activity.EditArticleActivity;
import com.brabeno.watermarkcamera.activity.EditWordActivity;
import com.brabeno.watermarkcamera.activity.MaterialLibraryActivity;
import com.brabeno.watermarkcamera.activity.PayAdvertApplyActivity;
import com.brabeno.watermarkcamera.activity.PhotoActivity;
import com.brabeno.watermarkcamera.activity.ShowArticleActivity;
import com.brabeno.watermarkcamera.activity.UpLoadCoverActivity;
import com.brabeno.watermarkcamera.activity.WebActivity;
import com.brabeno.watermarkcamera.bean.Article;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.zl.app.UserState;
import com.brabeno.watermarkcamera.zl.core.ad.AdvertApplyActivity;
import com.brabeno.watermarkcamera.zl.core.ad.history.AdvertApplyHistoryAct;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-18: publish an article, my articles, an advert slot paid with gold, the advert rules page. */
public class ArticleAdvertTest extends AppTestBase {

    /**
     * Clears the signed-in user before each test, so a test starts signed out unless it calls
     * signIn.
     */
    @Before
    public void signedOut() {
        UserState.reset();
    }

    @Test
    public void publishArticleWithPictureAndTextBlock() throws Exception {
        signIn();
        // The red picture is inserted before the album opens, so it is the first photo row that
        // pick chooses.
        String pic = picture(Color.RED);
        MaterialLibraryActivity lib = Robolectric.buildActivity(MaterialLibraryActivity.class).setup().get();
        // The third laid-out row of the library list must read exactly this text before it is
        // clicked.
        assertEquals("文章制作\n", texts(row(lib, R.id.mRecyclerView, 2)));
        row(lib, R.id.mRecyclerView, 2).findViewById(R.id.rlyt_item).performClick();
        ArticleMadeActivity made = next(lib);
        made.findViewById(R.id.rlyt_add).performClick();
        AlbumActivity album = pick(made);
        EditArticleActivity edit = next(album);
        // a text block after the picture
        rowWith(edit, R.id.mRecyclerView, "").findViewById(R.id.rlyt_add_bottom).performClick();
        // The dialog opened by rlyt_add_bottom; tv_text in it leads to EditWordActivity, as
        // next(edit) expects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text).performClick();
        EditWordActivity word = next(edit);
        ((EditText) word.findViewById(R.id.edit_content)).setText("新品上市");
        word.findViewById(R.id.btn_bold).performClick();
        word.findViewById(R.id.save).performClick();
        // Delivers the word screen's result to the editor as the system would on finishing;
        // without it the editor never receives the new block.
        back(word, edit);
        // and one before it
        rowWith(edit, R.id.mRecyclerView, "").findViewById(R.id.rlyt_add_top).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_text).performClick();
        word = next(edit);
        ((EditText) word.findViewById(R.id.edit_content)).setText("导语");
        word.findViewById(R.id.save).performClick();
        back(word, edit);
        ((EditText) edit.findViewById(R.id.tv_top)).setText("t4 新品文章");
        // Saving the editor opens the ShowArticleActivity preview, whose own save publishes.
        edit.findViewById(R.id.save).performClick();
        ShowArticleActivity show = next(edit);
        show.findViewById(R.id.save).performClick();

        // The article is looked up by title only after the success toast, since publishing
        // completes after the click returns.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "发布成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Map<String, Object> a = article("t4 新品文章");
        assertEquals("10001", a.get("userid"));
        List<?> blocks = (List<?>) a.get("list");
        // Three blocks in order: the lead text inserted above the picture, the picture, then the
        // bold text inserted below it.
        assertEquals(3, blocks.size());
        Map<?, ?> lead = (Map<?, ?>) blocks.get(0), picture = (Map<?, ?>) blocks.get(1), text = (Map<?, ?>) blocks.get(2);
        // Text blocks carry type 1 and an empty url; picture blocks carry type 2.
        assertEquals(Arrays.asList("1", "导语", ""), Arrays.asList(lead.get("type"), lead.get("content"), lead.get("url")));
        assertEquals("2", picture.get("type"));
        // The article's cover imgurl is the url of its picture block.
        assertEquals(picture.get("url"), a.get("imgurl"));
        // The bytes stored under that url equal the PNG written to the album file, byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(pic).toPath()), server.store.files.get((String) picture.get("url")));
        assertEquals("1", text.get("type"));
        assertEquals("新品上市", text.get("content"));
        assertEquals("", text.get("url"));
        // style is a comma list of key=value pairs, as in seedArticle's bold=0,center=0,...; the
        // bold button must give bold=1. The style string doubles as the failure message.
        assertTrue((String) text.get("style"), ((String) text.get("style")).contains("bold=1"));
        // The article list screen built at the start now shows the new title.
        assertNotNull(rowWith(made, R.id.mRecyclerView, "t4 新品文章"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replacingAPictureKeepsItsTextStyle() throws Exception {
        signIn();
        picture(Color.RED);
        ArticleMadeActivity made = Robolectric.buildActivity(ArticleMadeActivity.class).setup().get();
        made.findViewById(R.id.rlyt_add).performClick();
        EditArticleActivity edit = next(pick(made));
        // The picture row's placeholder text marks its caption; tv_content opens EditWordActivity
        // for that caption.
        rowWith(edit, R.id.mRecyclerView, "请输入详细").findViewById(R.id.tv_content).performClick();
        EditWordActivity word = next(edit);
        ((EditText) word.findViewById(R.id.edit_content)).setText("大字说明");
        word.findViewById(R.id.btn_bold).performClick();
        word.findViewById(R.id.save).performClick();
        back(word, edit);
        long second = System.currentTimeMillis() / 1000;// the album lists the newest picture first, to the second
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(20);
        String pic = picture(Color.GREEN);
        rowWith(edit, R.id.mRecyclerView, "大字说明").findViewById(R.id.img).performClick(); // 更换图片
        // pick returns the album; back hands its choice to the editor, replacing the picture in
        // the row that was clicked.
        back(pick(edit), edit);
        ((EditText) edit.findViewById(R.id.tv_top)).setText("t4 换图");
        edit.findViewById(R.id.save).performClick();
        // The preview receives the blocks as a Serializable list under the extra all. Its first
        // block must hold the green file's path with the caption and the bold flag (1) from before
        // the swap.
        List<Article> all = (List<Article>) ((ShowArticleActivity) next(edit)).getIntent().getSerializableExtra("all");
        assertEquals(Arrays.asList(pic, "大字说明", 1), Arrays.asList(all.get(0).getPath(), all.get(0).getContent(), all.get(0).getIsBold()));
    }

    @Test
    public void listOpenAndDeleteMyArticles() throws Exception {
        signIn();
        // Two seeded articles: t4a is opened and deleted, t4c is removed from the store while the
        // list still shows it.
        seedArticle("t4a", "t4 旧文章");
        seedArticle("t4c", "t4 已删文章");
        ArticleMadeActivity made = Robolectric.buildActivity(ArticleMadeActivity.class).setup().get();
        rowWith(made, R.id.mRecyclerView, "t4 旧文章").findViewById(R.id.rlyt_item).performClick();
        WebActivity web = next(made);
        // Opening a row loads the server's view page with the article id in the query string.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(DataConstants.BASE_URL + "static/view/index.html?id=t4a", url);
        // fetch reads the page over HTTP; its body shows the seeded block's content, 正文 followed
        // by the id.
        assertTrue(fetch(url).contains("正文t4a"));

        // a delete the server refuses (the article is gone there already) keeps the row
        rowWith(made, R.id.mRecyclerView, "t4 已删文章").findViewById(R.id.rlyt_item).performLongClick();
        synchronized (server.store) {
            // Removing the record while its row is still listed makes the server refuse the
            // delete.
            server.store.articles.remove(article("t4 已删文章"));
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "删除失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(texts(layout(made)).contains("t4 已删文章"));

        rowWith(made, R.id.mRecyclerView, "t4 旧文章").findViewById(R.id.rlyt_item).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A final copy, so the anonymous Callable below can reach the screen.
        final ArticleMadeActivity list = made;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Success needs both the record gone from the store and the row gone from the
                // laid-out list.
                return article("t4 旧文章") == null && !texts(layout(list)).contains("t4 旧文章");
            }
        });
    }

    @Test
    public void applyForAdvertSlotPaidWithGold() throws Exception {
        signIn();
        // 100 gold gives exact figures for the dialog text and for the balance after paying.
        server.store.setGold("10001", 100);
        seedArticle("t4b", "t4 广告文章");
        AdvertApplyActivity adv = Robolectric.buildActivity(AdvertApplyActivity.class).setup().get();
        // tv_exchange on the first carousel slot opens the dialog for choosing hours.
        rowWith(adv, R.id.list, "首页轮播第1屏").findViewById(R.id.tv_exchange).performClick();
        idle();
        Dialog hours = ShadowDialog.getLatestDialog();
        assertTrue(texts(hours.getWindow().getDecorView()).contains("您当前有100金币"));
        // One press of add; with 20 gold and payHour 2 asserted below, that is 2 hours at 10 gold
        // an hour.
        hours.findViewById(R.id.add).performClick();
        idle();
        hours.findViewById(R.id.next).performClick();
        // The dialog's next button starts UpLoadCoverActivity, carrying the price in the money
        // extra.
        UpLoadCoverActivity cover = next(adv);
        assertEquals("20", cover.getIntent().getStringExtra("money"));

        cover.findViewById(R.id.tv_photo_up).performClick();
        picture(Color.GREEN);
        // Picking a photo returns it to the cover screen, which then starts the crop screen.
        back(pick(cover), cover);
        // the crop screen (UCrop) answers with its cropped file
        Intent crop = shadowOf(cover).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes the cropped output itself, in blue so it differs from the green source,
        // then delivers RESULT_OK carrying the same output uri.
        writePng(out.getPath(), Color.BLUE);
        shadowOf(cover).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // These bytes are what must be uploaded as the advert image.
        byte[] coverBytes = Files.readAllBytes(new File(out.getPath()).toPath());
        cover.findViewById(R.id.save).performClick();

        // After the cover is saved, the flow goes on to choosing the article, a web preview, and
        // then the pay screen.
        ChooseArticleActivity choose = next(cover);
        rowWith(choose, R.id.mRecyclerView, "t4 广告文章").findViewById(R.id.rlyt_item).performClick();
        choose.findViewById(R.id.save).performClick();
        WebActivity preview = next(choose);
        preview.findViewById(R.id.save).performClick();
        PayAdvertApplyActivity pay = next(preview);
        pay.findViewById(R.id.btn_pay_gold).performClick();

        // The advert record appears in the store once the gold payment has been accepted.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return advert("t4b") != null;
            }
        });
        Map<String, Object> r = advert("t4b");
        // userid, slot 1, 2 hours, 20 gold and type 2, as strings.
        assertEquals(Arrays.asList("10001", "1", "2", "20", "2"), Arrays.asList(r.get("userid"), r.get("advert_role_id"),
                r.get("payHour"), r.get("money"), r.get("type")));
        assertArrayEquals(coverBytes, server.store.files.get((String) r.get("image")));
        // 100 minus 20 leaves 80.
        assertEquals(80, server.store.gold("10001"));
        final AdvertApplyActivity slots = adv;
        // Waits until the slot list, refreshed after paying, shows the pending label on the slot
        // just paid for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                View row = rowWith(slots, R.id.list, "首页轮播第1屏");
                return "申请中".equals(((TextView) row.findViewById(R.id.tv_exchange)).getText().toString());
            }
        });
        // Paying closes the pay, cover and choose screens.
        assertTrue(pay.isFinishing() && cover.isFinishing() && choose.isFinishing());
        // the refreshed list offers the next slot against the gold now left
        rowWith(slots, R.id.list, "首页轮播第2屏").findViewById(R.id.tv_exchange).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您当前有80金币"));
    }

    @Test
    public void goldTooShortIsRefused() throws Exception {
        signIn();
        // 5 gold is less than the 16 asked for, so payment must be refused.
        server.store.setGold("10001", 5);
        int adverts = server.store.adverts.size();
        String cover = picture(Color.BLUE);
        // Starts the pay screen directly with the extras the flow would pass: slot 2, 2 hours, 16
        // gold, and article t4x, which is not seeded.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayAdvertApplyActivity.class)
                .putExtra("advert_role_id", "2").putExtra("imgurl", cover).putExtra("article_id", "t4x")
                .putExtra("money", "16").putExtra("payHour", "2");
        PayAdvertApplyActivity pay = Robolectric.buildActivity(PayAdvertApplyActivity.class, i).setup().get();
        pay.findViewById(R.id.btn_pay_gold).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "金币数量不够用".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused payment changes neither the gold nor the number of adverts.
        assertEquals(5, server.store.gold("10001"));
        assertEquals(adverts, server.store.adverts.size());
        // 微信支付 without WeChat installed: nothing paid, so the slot stays free and 我的广告 does not list it
        seedAdvert("t4y", "2024-05-03 08:00");
        pay.findViewById(R.id.btn_pay_weixin).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "未安装微信".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A fresh slot list still offers slot 2 with its exchange label.
        AdvertApplyActivity adv = Robolectric.buildActivity(AdvertApplyActivity.class).setup().get();
        View slot = rowWith(adv, R.id.list, "首页轮播第2屏").findViewById(R.id.tv_exchange);
        assertEquals("兑换", ((TextView) slot).getText().toString());
        AdvertApplyHistoryAct mine = Robolectric.buildActivity(AdvertApplyHistoryAct.class).setup().get();
        // Waiting for the seeded advert's row shows the history list has loaded before checking
        // that slot 2 is absent.
        rowWith(mine, R.id.list, "2024-05-03 08:00");
        assertFalse(texts(layout(mine)).contains("首页轮播第2屏"));
    }

    @Test
    public void advertRulesAndSlotDetailsOpenTheServersPage() throws Exception {
        signIn();
        AdvertApplyActivity adv = Robolectric.buildActivity(AdvertApplyActivity.class).setup().get();
        adv.findViewById(R.id.tv_notice).performClick();
        WebActivity rules = next(adv);
        // The notice link opens WebActivity with this title and the server's advert rules page.
        assertEquals("广告合作申请方法", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) rules.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(DataConstants.BASE_URL + "static/page/advert.html", url);
        assertTrue(fetch(url).contains("选择广告位"));

        ListView list = (ListView) adv.findViewById(R.id.list);
        View row = rowWith(adv, R.id.list, "首页轮播第2屏");
        // performItemClick goes through the ListView's item listener, which a click on the row
        // view itself would bypass.
        list.performItemClick(row, list.getPositionForView(row), 0);
        WebActivity detail = next(adv);
        // The detail title joins the slot name and its hourly price: slot 2 costs 8 gold an hour.
        assertEquals("首页轮播第2屏 每小时8金币", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The slot detail loads the same rules page as the notice link.
        assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    // ---- helpers shared with PersonalCentreTest ----

    static void idle() {
        // Runs every task queued on the paused main looper, so UI work posted by the last step is
        // done before the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through LoginActivity and the sign-in stand-in's first choice (微信, user 10001). */
    static void signIn() {
        // Building the login screen shows a choice dialog, whose first item signs in.
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets the sign-in work posted on the main looper finish.
        idle();
    }

    /** Waits until the screen starts another one and opens that with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(final Activity from) throws Exception {
        // Polls until the screen has recorded a started intent; peek leaves it in the queue.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // get takes the intent off the queue, so a later next(from) waits for a newer start.
        Intent i = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, and T is inferred from the assignment
        // without a check, so a wrong expected type fails at the caller with ClassCastException.
        Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
        // The new screen is built with that intent, so it reads the extras as it would on a real
        // start.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands a screen's result back to the screen that started it. */
    static void back(Activity child, Activity parent) {
        // The child's own starting intent identifies the request, so the parent matches the result
        // to the pending start it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lays the screen out on a tall window, so that lists bind all their rows. */
    static View layout(Activity a) {
        // Exact 1080 by 6000 specs give the same size on every call; measuring and then laying out
        // are both needed before list rows exist as children.
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 6000);
        return d;
    }

    static View row(Activity a, int listId, int position) {
        // Counts laid-out children rather than adapter items; getChildAt gives null when fewer
        // rows are laid out.
        return ((ViewGroup) layout(a).findViewById(listId)).getChildAt(position);
    }

    /** Waits for the first row of a list (ListView or RecyclerView) showing the text, after laying the screen out. */
    static View rowWith(final Activity a, final int listId, final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand back the row it found.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The screen is laid out again on each poll, so rows bound since the last try are
                // seen.
                ViewGroup list = (ViewGroup) layout(a).findViewById(listId);
                for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                    // Stops at the first match; an empty text matches the first row, since every
                    // string contains "".
                    if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** In the album the screen opened (granting storage if asked): 所有图片, its newest picture, 开始. Returns the album. */
    static AlbumActivity pick(Activity opener) throws Exception {
        AlbumActivity album = next(opener);
        // The permission is answered only if the album asked for it, so pick works whether or not
        // storage was already granted.
        if (shadowOf(album).getLastRequestedPermission() != null) BatchAndCollageTest.answerPermission(album, true);
        rowWith(album, R.id.mRecyclerView, "所有图片").findViewById(R.id.item).performClick();
        PhotoActivity photos = next(album);
        // Chooses the first photo row; with "" this is the newest picture.
        rowWith(photos, R.id.mRecyclerView, "").findViewById(R.id.rlyt_item).performClick();
        photos.findViewById(R.id.tv_start).performClick();
        // The album now holds the choice for the caller to pass on with back(album, opener).
        back(photos, album);
        return album;
    }

    /** A picture in the system album (MediaStore), written as a PNG of one colour; returns its path. */
    static String picture(int color) throws Exception {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "t4.png");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/t4");
        // Inserting gives a MediaStore row whose DATA column is the file path; the PNG is written
        // there afterwards.
        Cursor c = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        // The file is written only after the row exists, at the path the row gives.
        writePng(path, color);
        return path;
    }

    static void writePng(String path, int color) throws Exception {
        // A 60 by 40 bitmap of one colour; the quality of 100 is ignored for PNG.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Creates the parent folders, since the path from MediaStore may not exist on disk yet.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** An article user 10001 published earlier: one text block. */
    static void seedArticle(String id, String title) {
        // A text block with the fields the tests read from published ones: type 1, empty url,
        // content and style.
        Map<String, Object> block = new HashMap<String, Object>();
        block.put("type", "1");
        block.put("url", "");
        block.put("content", "正文" + id);
        block.put("style", "bold=0,center=0,size=0,color=0,0,0");
        Map<String, Object> a = new HashMap<String, Object>();
        a.put("id", id);
        a.put("userid", "10001");
        a.put("title", title);
        a.put("imgurl", "");
        a.put("addtime", "2024-05-01 10:00");
        // The block list is a mutable ArrayList.
        a.put("list", new ArrayList<Object>(Arrays.asList(block)));
        synchronized (server.store) {
            server.store.articles.add(a);
        }
    }

    static Map<String, Object> article(String title) {
        synchronized (server.store) {
            // Returns the first article with exactly this title, or null.
            for (Map<String, Object> a : server.store.articles) if (title.equals(a.get("title"))) return a;
        }
        return null;
    }

    /** An advert user 10001 applied for earlier: slot 3, 1 hour, 5 gold, 审核中. */
    static void seedAdvert(String id, String addtime) {
        Map<String, Object> ad = new HashMap<String, Object>();
        ad.put("id", id);
        ad.put("userid", "10001");
        ad.put("advert_role_id", "3");
        // article_id reuses the advert id, so advert(id) finds this record.
        ad.put("article_id", id);
        ad.put("payHour", "1");
        ad.put("money", "5");
        ad.put("state", "0");
        ad.put("addtime", addtime);
        synchronized (server.store) {
            server.store.adverts.add(ad);
        }
    }

    static Map<String, Object> advert(String articleId) {
        synchronized (server.store) {
            // Matches on article_id, not on the advert's own id, and returns the first match or
            // null.
            for (Map<String, Object> a : server.store.adverts) if (articleId.equals(a.get("article_id"))) return a;
        }
        return null;
    }
}
