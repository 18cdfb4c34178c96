/*
 * Builds the profile screen: a pull-to-zoom header with avatar and name over a list of menu rows,
 * each opening another screen. The user's name and avatar come from the stored UserInfo. After
 * setup they are changed only through EventBus events for login, logout, avatar change and
 * nickname change. The subscription opens in initData and closes in onDestroy. Some rows open a
 * screen only for a logged-in user and send others to the login screen.
 */
package com.brabeno.watermarkcamera.activity.myself;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.ArticleMadeActivity;
import com.brabeno.watermarkcamera.activity.ShareFriendsActivity;
import com.brabeno.watermarkcamera.activity.WaterMarkLibraryActivity;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.zl.app.UserState;
import com.brabeno.watermarkcamera.zl.common.other.EventManager;
import com.brabeno.watermarkcamera.zl.core.ad.AdvertApplyActivity;
import com.brabeno.watermarkcamera.zl.core.ad.history.AdvertApplyHistoryAct;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.brabeno.watermarkcamera.zl.core.gold.GoldActivity;
import com.brabeno.watermarkcamera.zl.core.setting.SettingActivity;
import com.brabeno.watermarkcamera.zl.core.user.UserInfoActivity;
import com.brabeno.watermarkcamera.zl.utils.ToastUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的碎片
 */

public class MyselfFragment extends BaseFragment {

    private PullToZoomScrollViewEx scrollView;
    /**
     * Obtained once in initData; setUserInfo and the login checks in onClick read it.
     */
    private UserInfo mUserinfo;

    private ImageView mAvatarView;
    private TextView mUserNameView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myself;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below get
        // events until the fragment is destroyed.
        EventBus.getDefault().register(this);
        mUserinfo = UserInfo.getDefaultInstant(activity);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        scrollView = (PullToZoomScrollViewEx) rootView.findViewById(R.id.scroll_view);
    }

    @Override
    protected void setData() {
        super.setData();

        initScroll();

        setUserInfo();
    }

    public void initScroll(){
        // The three layouts are inflated without a parent, then handed to the scroll view as
        // header, zoom image and body.
        View headView = LayoutInflater.from(activity).inflate(R.layout.layout_myself_detail, null, false);
        View zoomView = LayoutInflater.from(activity).inflate(R.layout.layout_myself_pic, null, false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_myself_content, null, false);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        // The header is 250 dp tall, converted to pixels for the current screen density.
        scrollView.setHeaderViewSize(AppContext.getApp().dp2px(250));


        mAvatarView = (ImageView) headView.findViewById(R.id.iv_user_head);
        mUserNameView = (TextView) headView.findViewById(R.id.tv_user_name);
        // The fragment itself is the click listener for the avatar and each row; onClick tells
        // them apart by id.
        mAvatarView.setOnClickListener(this);

        contentView.findViewById(R.id.rlyt_1).setOnClickListener(this);
        contentView.findViewById(R.id.rlyt_my_arctile).setOnClickListener(this);
        contentView.findViewById(R.id.rlyt_4).setOnClickListener(this);
        contentView.findViewById(R.id.rlyt_6).setOnClickListener(this);
        contentView.findViewById(R.id.rlyt_7).setOnClickListener(this);
        contentView.findViewById(R.id.rlyt_5).setOnClickListener(this);
        contentView.findViewById(R.id.rlyt_8).setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        // rlyt_1, rlyt_my_arctile and rlyt_5 treat an empty user id in mUserinfo as logged out.
        // rlyt_7 and the avatar ask UserState.isLogin instead. rlyt_4, rlyt_6 and rlyt_8 open
        // their screens with no login check.
        switch (v.getId()){
            case R.id.rlyt_1:
                if("".equals(mUserinfo.getUserId())){
                    ActivityUtil.switchTo(activity, LoginActivity.class);
                    MyToast.showMessage(activity,"请先登录",200);
                }else{
                    ActivityUtil.switchTo(activity,WaterMarkLibraryActivity.class);
                }
                break;
            case R.id.rlyt_my_arctile:
                if("".equals(mUserinfo.getUserId())){
                    ActivityUtil.switchTo(activity, LoginActivity.class);
                    MyToast.showMessage(activity,"请先登录",200);
                }else{
                    ActivityUtil.switchTo(activity,ArticleMadeActivity.class);
                }
                break;
            case R.id.rlyt_4:
                GoldActivity.start(getActivity());
                break;
            case R.id.rlyt_5:
                if("".equals(mUserinfo.getUserId())){
                    ActivityUtil.switchTo(activity, LoginActivity.class);
                    MyToast.showMessage(activity,"请先登录",200);
                }else{
                    ActivityUtil.switchTo(activity,ShareFriendsActivity.class);
                }
                break;
            case R.id.rlyt_6:
                AdvertApplyActivity.start(getActivity());
                break;
            case R.id.rlyt_7:
            {
                // Returns early, so the history screen is never opened for a logged-out user.
                if (!UserState.isLogin()) {
                    ToastUtil.showLoginHint();
                    ActivityUtil.switchTo(activity,LoginActivity.class);
                    return;
                }
                ActivityUtil.switchTo(activity,AdvertApplyHistoryAct.class);
            }
                break;
            case R.id.rlyt_8:
                SettingActivity.start(getActivity());
                break;
            case R.id.iv_user_head:
            {
                if (UserState.isLogin()) {
                    UserInfoActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity());
                }
            }
            break;
        }

    }

    public void setUserInfo(){
        // With an empty user id nothing is set, so the name and avatar from the layout stay as
        // they are.
        if(!"".equals(mUserinfo.getUserId())){
            mUserNameView.setText(mUserinfo.getUserName());

            if("".equals(mUserinfo.getUserHead())){
                mAvatarView.setImageResource(R.mipmap.ic_user_icon);
            }else{
                // A non-empty head path is appended to BASE_PICTURE_URL. The source image is
                // cached on disk, and the default icon is shown if loading fails.
                Glide.with(this)
                        .load(DataConstants.BASE_PICTURE_URL+mUserinfo.getUserHead())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.ic_user_icon)
                        .into(mAvatarView);
            }
        }
    }

    @Subscribe
    public void loginSuccess(EventManager.LoginEvent event){
        // Refills name and avatar from mUserinfo when a login event arrives.
        setUserInfo();
    }

    @Subscribe
    public void exitLogin(EventManager.LogoutEvent event){
        // Login state is cleared first, then the views are set back to the logged-out text and
        // default icon.
        UserState.reset();
        resetUI();
    }

    private void resetUI(){
        mUserNameView.setText("点击头像登录");
        mAvatarView.setImageResource(R.mipmap.ic_user_icon);
    }

    @Subscribe
    public void updaeUserAvatar(EventManager.UpdateUserAvatar event){
        // Disk caching is off, so a new picture at the same URI is fetched again rather than taken
        // from cache.
        Glide.with(this).load(event.avatarUri).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.ic_user_icon).into(mAvatarView);
    }

    @Subscribe
    public void updateUserNickName(EventManager.UpdateUserNickName event) {
        // Only the name view changes; the avatar stays as it is.
        mUserNameView.setText(event.nickName);
    }
}
