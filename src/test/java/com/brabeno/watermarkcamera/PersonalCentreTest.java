/*
 * Robolectric tests that drive the personal-centre tab of MainActivity and the settings, feedback
 * and share screens through real clicks. Each test checks the resulting UI text, toasts and
 * started activities, and the records added to the test server's store. Every test starts signed
 * out because the @Before resets UserState, and tests that need a user call signIn first. myTab
 * builds a fresh MainActivity with that tab open, and the assertGated overloads check that a click
 * opens LoginActivity with exactly one new 请先登录 toast. Sizes of server.store.shares and feedback
 * are read before acting, so assertions compare against the earlier size rather than a fixed
 * number.
 */
package com.brabeno.watermarkcamera;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabeno.watermarkcamera.activity.MainActivity;
import com.brabeno.watermarkcamera.activity.MaterialLibraryActivity;
import com.brabeno.watermarkcamera.activity.ShareFriendsActivity;
import com.brabeno.watermarkcamera.activity.SinaActivity;
import com.brabeno.watermarkcamera.activity.SuggestionActivity;
import com.brabeno.watermarkcamera.zl.app.UserState;
import com.brabeno.watermarkcamera.zl.core.ad.history.AdvertApplyHistoryAct;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.brabeno.watermarkcamera.zl.core.gold.GoldActivity;
import com.brabeno.watermarkcamera.zl.core.setting.SettingActivity;
import com.brabeno.watermarkcamera.zl.core.user.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static com.brabeno.watermarkcamera.ArticleAdvertTest.idle;
import static com.brabeno.watermarkcamera.ArticleAdvertTest.next;
import static com.brabeno.watermarkcamera.ArticleAdvertTest.row;
import static com.brabeno.watermarkcamera.ArticleAdvertTest.rowWith;
import static com.brabeno.watermarkcamera.ArticleAdvertTest.seedAdvert;
import static com.brabeno.watermarkcamera.ArticleAdvertTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-22: share through Weibo, feedback, the personal centre (我的), and the sign-in gates. */
public class PersonalCentreTest extends AppTestBase {

    @Before
    public void signedOut() {
        // Clears any sign-in left by another test, so the gated entries behave as they would for a
        // new user.
        UserState.reset();
    }

    @Test
    public void signInRenameGoldMyAdvertsAndSignOut() throws Exception {
        // The gold screen later waits for 42, which only appears if the user signed in below has
        // this id.
        server.store.setGold("10001", 42);
        seedAdvert("t4h", "2024-05-02 09:00");
        MainActivity main = myTab();
        // Signed out, the avatar leads to login. Clicking item 0 of the latest alert dialog
        // completes sign-in, and the header name then reads 微信用户.
        main.findViewById(R.id.iv_user_head).performClick();
        next(main);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("微信用户", name(main));

        // Once signed in, the same avatar tap opens UserInfoActivity rather than login.
        main.findViewById(R.id.iv_user_head).performClick();
        UserInfoActivity info = next(main);
        ((EditText) info.findViewById(R.id.edit_nick_name)).setText("小王");
        info.findViewById(R.id.save).performClick();
        // idle lets the save and the return to the tab run before the header name is read.
        idle();
        assertEquals("小王", name(main));

        main.findViewById(R.id.rlyt_4).performClick();
        final GoldActivity gold = next(main);
        // The gold figure appears later, so the text is polled until it matches rather than read
        // once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "42".equals(((TextView) gold.findViewById(R.id.tv_gold)).getText().toString());
            }
        });

        main.findViewById(R.id.rlyt_7).performClick();
        // rowWith picks the advert-history row containing the seeded time, and texts joins its
        // strings so both parts of the seeded advert can be searched.
        String record = texts(rowWith(next(main), R.id.list, "2024-05-02 09:00"));
        assertTrue(record, record.contains("首页轮播第3屏") && record.contains("1小时  5元  审核中"));

        main.findViewById(R.id.rlyt_8).performClick();
        SettingActivity setting = next(main);
        setting.findViewById(R.id.btn_logout).performClick();
        idle();
        // After logout the header returns to its sign-in prompt, and the entries listed next
        // become gated again.
        assertEquals("点击头像登录", name(main));
        // 我的水印, 我的文章, 分享好友, 我的广告
        assertGated(main, R.id.rlyt_1, R.id.rlyt_my_arctile, R.id.rlyt_5, R.id.rlyt_7);
    }

    @Test
    public void signedOutEntriesAskForSignIn() throws Exception {
        // No sign-in happens in this test, so these entries must redirect to login.
        assertGated(myTab(), R.id.rlyt_4, R.id.rlyt_6); // 找金币, 申请广告
        MaterialLibraryActivity lib = Robolectric.buildActivity(MaterialLibraryActivity.class).setup().get();
        // row fetches item 2 of the material library's list, and its rlyt_item is the tile that
        // gets clicked.
        assertGated(lib, row(lib, R.id.mRecyclerView, 2).findViewById(R.id.rlyt_item)); // 文章制作 tile
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ((EditText) suggestion.findViewById(R.id.edit_content)).setText("意见");
        // The count is captured so the later equality proves the gated send posted nothing.
        int feedback = server.store.feedback.size();
        assertGated(suggestion, R.id.tv_send);
        assertEquals(feedback, server.store.feedback.size());
    }

    @Test
    public void shareTheAppThroughWeibo() throws Exception {
        signIn();
        server.store.setGold("10001", 7);
        // The new share record is expected at index shares, right after the existing ones.
        final int shares = server.store.shares.size();
        MainActivity main = myTab();
        main.findViewById(R.id.rlyt_5).performClick();
        ShareFriendsActivity share = next(main);
        share.findViewById(R.id.invite).performClick();
        // The invite dialog is the latest dialog, and its Weibo button starts SinaActivity, which
        // finishes by itself once the share completes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_weibo).performClick();
        final SinaActivity sina = next(share);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sina.isFinishing();
            }
        });
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(shares + 1, server.store.shares.size());
        Map<String, Object> r = server.store.shares.get(shares);
        assertEquals("10001", r.get("userid"));
        assertEquals("4", r.get("type"));
        main.findViewById(R.id.rlyt_4).performClick();// 找金币: the share earned the catalog's sharegold (10)
        final GoldActivity gold = next(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The 7 seeded above plus the 10 from the share gives 17.
                return "17".equals(((TextView) gold.findViewById(R.id.tv_gold)).getText().toString());
            }
        });
    }

    @Test
    public void feedbackFromSettingsRefusesAnEmptyText() throws Exception {
        signIn();
        final int feedback = server.store.feedback.size();
        MainActivity main = myTab();
        main.findViewById(R.id.rlyt_8).performClick();
        SettingActivity setting = next(main);
        setting.findViewById(R.id.tv_suggestion).performClick();
        final SuggestionActivity suggestion = next(setting);
        // Nothing has been typed yet, so send must refuse with a toast and post nothing.
        suggestion.findViewById(R.id.tv_send).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) suggestion.findViewById(R.id.edit_content)).setText("希望多些价签模板");
        // With text, send posts the feedback and finishes the screen, so isFinishing marks when
        // the toast and record are in place.
        suggestion.findViewById(R.id.tv_send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return suggestion.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(feedback + 1, server.store.feedback.size());
        // The record's id field carries the signed-in user's id.
        assertEquals("10001", server.store.feedback.get(feedback).get("id"));
        assertEquals("希望多些价签模板", server.store.feedback.get(feedback).get("text"));
    }

    /** The launcher with its 我的 tab open. */
    private static MainActivity myTab() {
        // setup runs create, start and resume so the tab views exist before the click, and idle
        // lets the tab switch finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_myself).performClick();
        idle();
        return main;
    }

    private static String name(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString();
    }

    /** Each entry of the screen opens LoginActivity with the toast 请先登录. */
    private static void assertGated(Activity screen, int... ids) {
        for (int id : ids) {
            assertGated(screen, screen.findViewById(id));
        }
    }

    private static void assertGated(Activity screen, View entry) {
        // Counting toasts first ensures exactly one new toast, not merely that an older 请先登录 is
        // still the latest.
        int toasts = ShadowToast.shownToastCount();
        entry.performClick();
        // getNextStartedActivity removes the intent it returns, so each id in the varargs is
        // checked against its own start.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
