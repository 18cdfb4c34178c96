/*
 * Builds the user's profile screen on a pull-to-zoom scroll view and keeps its header in step with
 * login state through EventBus. initData registers for events and onDestroy unregisters.
 * initScroll inflates the header, zoom and content views and wires the click targets, and
 * setUserInfo fills in the name and avatar from UserInfo. Login, logout, avatar and nickname
 * events later update the same two header views. onClick routes each row, sending users who are
 * not logged in to LoginActivity for the rows that need a login.
 */
package com.brabeno.watermarkcamera.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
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

public class MyselfActivity extends BaseActivity {
    private ImageView mAvatarView;
    private TextView mUserNameView;

    private PullToZoomScrollViewEx scrollView;

    private UserInfo mUserinfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myself;
    }

    @Override
    protected void initData() {
        super.initData() ;

        // Pairs with the unregister in onDestroy; the @Subscribe methods below receive events only
        // between the two calls.
        EventBus.getDefault().register(this);
        mUserinfo = UserInfo.getDefaultInstant(activity);
    }

    @Override
    protected void initView() {
        super.initView();

        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
    }

    @Override
    protected void setData() {
        super.setData();

        initScroll();
        setUserInfo() ;
    }

    public void initScroll(){
        // All three views are inflated without a parent and handed to the scroll view. The avatar
        // and name views are then looked up on headView directly.
        View headView = LayoutInflater.from(activity).inflate(R.layout.layout_myself_detail, null, false);
        View zoomView = LayoutInflater.from(activity).inflate(R.layout.layout_myself_pic, null, false);
        View serviceView = LayoutInflater.from(activity).inflate(R.layout.layout_myself_content, null, false);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(serviceView);

        // The header height is given in pixels, converted from 250dp through AppContext.
        scrollView.setHeaderViewSize(AppContext.getApp().dp2px(250.0F));

        mAvatarView = (ImageView) headView.findViewById(R.id.iv_user_head);
        mUserNameView = (TextView)headView.findViewById(R.id.tv_user_name);

        headView.findViewById(R.id.tv_title).setVisibility(View.GONE);
        headView.findViewById(R.id.save).setVisibility(View.GONE);
        headView.findViewById(R.id.back).setOnClickListener(this);

        mAvatarView.setOnClickListener(this);
        serviceView.findViewById(R.id.rlyt_1).setOnClickListener(this);//我的水印
        serviceView.findViewById(R.id.rlyt_my_arctile).setOnClickListener(this);//我的文章
        serviceView.findViewById(R.id.rlyt_4).setOnClickListener(this);//找金币
        serviceView.findViewById(R.id.rlyt_6).setOnClickListener(this);//申请广告
        serviceView.findViewById(R.id.rlyt_7).setOnClickListener(this);//我的广告
        serviceView.findViewById(R.id.rlyt_5).setOnClickListener(this);//分享好友
        serviceView.findViewById(R.id.rlyt_8).setOnClickListener(this);//设置
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called here, so a click is handled only by the cases below.
        switch (v.getId()){
            case R.id.back:
                close();
                break;
            case R.id.rlyt_1://我的水印
                // These rows treat an empty user id as logged out, while the advert-history row
                // and the avatar ask UserState.isLogin instead.
                if ("".equals(mUserinfo.getUserId())) {
                    ActivityUtil.switchTo(activity, LoginActivity.class);
                    MyToast.showMessage(activity, "请先登录", 200);
                }else{
                    ActivityUtil.switchTo(activity, WaterMarkLibraryActivity.class);
                }
                break;
            case R.id.rlyt_my_arctile://我的文章
                if ("".equals(mUserinfo.getUserId())) {
                    ActivityUtil.switchTo(activity, LoginActivity.class);
                    MyToast.showMessage(activity, "请先登录", 200);
                }else{
                    ActivityUtil.switchTo(activity, ArticleMadeActivity.class);
                }
                break;
            case R.id.rlyt_4://找金币
                GoldActivity.start(activity);
                break;
            case R.id.rlyt_5://分享好友
                // Returns right after sending the user to login, so the share screen opens only
                // when a user id is stored.
                if ("".equals(mUserinfo.getUserId())) {
                    ActivityUtil.switchTo(activity, LoginActivity.class);
                    MyToast.showMessage(activity, "请先登录", 200);
                    return;
                }
                ActivityUtil.switchTo(activity,ShareFriendsActivity.class);
                break;
            case R.id.rlyt_6://申请广告
                AdvertApplyActivity.start(activity);
                break;
            case R.id.rlyt_7://我的广告
                if (!UserState.isLogin()){
                    ToastUtil.showLoginHint();
                    ActivityUtil.switchTo(activity,LoginActivity.class);
                    return;
                }
                ActivityUtil.switchTo(activity,AdvertApplyHistoryAct.class);
                break;
            case R.id.rlyt_8://设置
                SettingActivity.start(activity);
                break;
            case R.id.iv_user_head:
                if (UserState.isLogin()) {
                    UserInfoActivity.start(activity);
                } else {
                    LoginActivity.start(activity);
                }
                break;

        }
    }

    /**
     * With an empty user id nothing changes, and the header keeps what it showed before. An empty
     * head path shows the default icon. Otherwise the path is appended to
     * DataConstants.BASE_PICTURE_URL and loaded by Glide, which falls back to the same icon on
     * error.
     */
    public void setUserInfo(){
        if (!"".equals(mUserinfo.getUserId())){
            mUserNameView.setText(mUserinfo.getUserName());
            if ("".equals(mUserinfo.getUserHead())){
                mAvatarView.setImageResource(R.mipmap.ic_user_icon);
            }else{
                Glide.with(this)
                        .load(DataConstants.BASE_PICTURE_URL+mUserinfo.getUserHead())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.mipmap.ic_user_icon)
                        .into(mAvatarView);
            }
        }
    }

    /**
     * 登录成功的事件
     */
    @Subscribe
    public void loginSuccess(EventManager.LoginEvent event) {
         setUserInfo();
    }


    /**
     * 退出登录的事件
     */
    @Subscribe
    public void exitLogin(EventManager.LogoutEvent event) {
        // UserState is reset before the header falls back to the login prompt and the default
        // icon.
        UserState.reset();
        resetUI();
    }

    /**
     * 退出登录后重置UI为默认状态
     */
    private void resetUI() {
        mUserNameView.setText("点击头像登录");
        mAvatarView.setImageResource(R.mipmap.ic_user_icon);
    }


    /**
     * 更新用户头像事件
     */
    @Subscribe
    public void updaeUserAvatar(final EventManager.UpdateUserAvatar event) {
        // Disk caching is off for this load, so the avatar at the event's uri is neither written
        // to nor read from Glide's disk cache.
        Glide.with(this)
                .load(event.avatarUri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.ic_user_icon)
                .into(mAvatarView);
    }

    @Subscribe
    public void updateUserNickName(EventManager.UpdateUserNickName event) {
        // Shows the event's nickname directly, without reading UserInfo.
        mUserNameView.setText(event.nickName);
    }

}
