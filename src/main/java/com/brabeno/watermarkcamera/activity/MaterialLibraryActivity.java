/*
 * Lists four material entries vertically and routes a tap to the matching screen. Each row shows
 * an icon from the list built in setRecyclerView and a name taken from the material_library string
 * array at the same position. Taps on the row's rlyt_item child are dispatched by position. The
 * first and third entries are gated on the user id stored in UserInfo.
 */
package com.brabeno.watermarkcamera.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialLibraryActivity extends BaseActivity {

	private RecyclerView mRecyclerView;
	private UserInfo mUserInfo;

	@Override
	protected void initData() {
		super.initData() ;

		// Loaded once here; the tap handler calls getUserId on this instance each time a gated
		// entry is tapped.
		mUserInfo = UserInfo.getDefaultInstant(activity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.acty_material_library;
	}

	@Override
	protected void initView() {
		super.initView();
		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

	}

	@Override
	protected void setData() {
		super.setData();
		findViewById(R.id.back).setOnClickListener(this);
		setRecyclerView();
	}

	public void setRecyclerView(){
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		CanRVAdapter<Integer> adapterPic=new CanRVAdapter<Integer>(mRecyclerView,R.layout.item_material_library) {

			@Override
			protected void setView(CanHolderHelper viewHelper, int position, Integer model) {
				viewHelper.setImageResource(R.id.img,model);
				// The name array is indexed by list position, so it needs at least as many entries
				// as there are icons, four here.
				viewHelper.setText(R.id.tv_name, getResources().getStringArray(R.array.material_library)[position]);
			}

			@Override
			protected void setItemListener(CanHolderHelper viewHelper) {
				viewHelper.setItemChildClickListener(R.id.rlyt_item);
			}
		};
		mRecyclerView.setAdapter(adapterPic);

		List<Integer> list=new ArrayList<Integer>();
		list.add(R.mipmap.materlib_article_watermark);
		list.add(R.mipmap.materlib_picture);
		list.add(R.mipmap.materlib_article_makearticle);
		list.add(R.mipmap.materlib_article_more);

		adapterPic.setList(list);

		adapterPic.setOnItemListener(new CanOnItemListener() {
			@Override
			public void onItemChildClick(View view, int position) {
				super.onItemChildClick(view, position);

				// An empty user id sends the user to login with a toast instead of the target
				// screen. Position 1 opens without any check, and position 3, the fourth icon, has
				// no case and does nothing.
				switch (position){
					case 0:
						if ("".equals(mUserInfo.getUserId())) {
							ActivityUtil.switchTo(activity, LoginActivity.class);
							MyToast.showMessage(activity, "请先登录", 200);
						}else{
							ActivityUtil.switchTo(activity, WaterMarkLibraryActivity.class);
						}
						break;
					case 1:
						ActivityUtil.switchTo(activity, LoadPictureMaterialActivity.class);
						break;
					case 2:
						if ("".equals(mUserInfo.getUserId())) {
							ActivityUtil.switchTo(activity, LoginActivity.class);
							MyToast.showMessage(activity, "请先登录", 200);
						}else{
							ActivityUtil.switchTo(activity, ArticleMadeActivity.class);
						}
						break;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.back:
				close();
				break;
		}
	}
}
