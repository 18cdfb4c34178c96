/*
 * Edits a piece of text together with its style and returns both to the calling activity.
 * setDefaultWord seeds the text and the four style values from the launch intent. The handlers in
 * onClick flip each flag and restyle the EditText at once, and the color grid built in
 * setmRecyclerView writes a new color index. The int fields are the only record of the style, and
 * on save they go back under the same extra keys that were read, so a caller can pass them
 * straight in again for a later edit.
 */
package com.brabeno.watermarkcamera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.util.ArrayList;
import java.util.List;

public class EditWordActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_right;
	private EditText edit_content;
	private RecyclerView mRecyclerView;
	private ImageButton btn_bold,btn_size,btn_form,btn_color;

	/**
	 * Replaced by the intent value, which defaults to 0, as soon as setDefaultWord runs. 0 means
	 * black, and 1 to 25 pick a swatch from the grid.
	 */
	private int current_color_index = 5;//所选择颜色
	private int isBold = 0;//是否加粗。0-普通，1-加粗
	private int isSize = 0;//文字大小。0-普通，1-大号
	private int isFrom = 0;//文字方式，0-左对齐，1-中间对齐

	@Override
	protected int getLayoutId() {
		return R.layout.acty_edit_word;
	}

	@Override
	protected void initView() {
		super.initView();

		tv_title = (TextView) findViewById(R.id.tv_title) ;
		tv_right = (TextView) findViewById(R.id.tv_right) ;
		edit_content = (EditText) findViewById(R.id.edit_content) ;
		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView) ;
		btn_bold = (ImageButton) findViewById(R.id.btn_bold) ;
		btn_size = (ImageButton) findViewById(R.id.btn_size) ;
		btn_form = (ImageButton) findViewById(R.id.btn_form) ;
		btn_color = (ImageButton) findViewById(R.id.btn_color) ;

	}

	@Override
	protected void setData() {
		super.setData();
		tv_title.setText("文字编辑");
		tv_right.setText("完成");

		findViewById(R.id.save).setVisibility(View.VISIBLE);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		btn_bold.setOnClickListener(this);
		btn_size.setOnClickListener(this);
		btn_form.setOnClickListener(this);
		btn_color.setOnClickListener(this);

		setDefaultWord();
		setmRecyclerView();

	}
	/**
	 * The intent extras are read into the style fields before the text is checked. With no content
	 * or empty content the flags are still kept and returned on save, but neither the view nor the
	 * button icons are restyled.
	 */
	public void setDefaultWord(){
		String content = getIntent().getStringExtra("content");
		current_color_index = getIntent().getIntExtra("current_color_index",0);
		isBold = getIntent().getIntExtra("isBold",0);
		isSize = getIntent().getIntExtra("isSize",0);
		isFrom = getIntent().getIntExtra("isFrom",0);
		if (content==null||"".equals(content)){
			return;
		}
		edit_content.setText(content);

		// Index 0 is shown as black and is not looked up in DataConstants.Colors. Any other index
		// is used directly, so it must lie inside that array.
		if (current_color_index!=0){
			edit_content.setTextColor(DataConstants.Colors[current_color_index]);
		}else{
			edit_content.setTextColor(Color.BLACK);
		}
		// Bold is drawn with the paint's fake-bold flag, not a bold typeface, and the button swaps
		// between its pressed and normal icon to mirror the flag.
		if (isBold!=0){
			TextPaint textPaint = edit_content.getPaint();
			textPaint.setFakeBoldText(true);
			btn_bold.setImageResource(R.mipmap.ic_editword_bold_p);
		}else{
			TextPaint textPaint = edit_content.getPaint();
			textPaint.setFakeBoldText(false);
			btn_bold.setImageResource(R.mipmap.ic_editword_bold_n);
		}
		// setTextSize takes scaled pixels here, so large is 20sp and normal is 14sp; onClick uses
		// the same pair.
		if (isSize!=0){
			edit_content.setTextSize(20);
			btn_size.setImageResource(R.mipmap.ic_editword_size_p);
		}else{
			edit_content.setTextSize(14);
			btn_size.setImageResource(R.mipmap.ic_editword_size_n);
		}
		if (isFrom!=0){
			btn_form.setImageResource(R.mipmap.ic_editword_form_p);
			edit_content.setGravity(Gravity.TOP);
			edit_content.setGravity(Gravity.CENTER_HORIZONTAL);
		}else {
			btn_form.setImageResource(R.mipmap.ic_editword_form_n);
			edit_content.setGravity(Gravity.TOP);
			edit_content.setGravity(Gravity.LEFT);
		}


	}

	//字体颜色
	public void setmRecyclerView(){

		// With eight columns, the 25 swatches fill three rows and put one swatch on a fourth row.
		GridLayoutManager layoutManager=new GridLayoutManager(context,8);
		mRecyclerView.setLayoutManager(layoutManager);

		// Each item is a drawable resource id shown in img. Only that child is made clickable, so
		// taps arrive through onItemChildClick below.
		CanRVAdapter<Integer> adapterPic=new CanRVAdapter<Integer>(mRecyclerView,R.layout.dialog_item_color) {

			@Override
			protected void setView(CanHolderHelper viewHelper, int position, Integer model) {
				viewHelper.setImageResource(R.id.img,model);
			}

			@Override
			protected void setItemListener(CanHolderHelper viewHelper) {

				viewHelper.setItemChildClickListener(R.id.img);

			}
		};
		mRecyclerView.setAdapter(adapterPic);

		// The order of these ids fixes the color index: the swatch at position p maps to
		// DataConstants.Colors[p + 1].
		List<Integer> list=new ArrayList<Integer>();
		list.add(R.drawable.oval_1);
		list.add(R.drawable.oval_2);
		list.add(R.drawable.oval_3);
		list.add(R.drawable.oval_4);
		list.add(R.drawable.oval_5);
		list.add(R.drawable.oval_6);
		list.add(R.drawable.oval_7);
		list.add(R.drawable.oval_8);
		list.add(R.drawable.oval_9);
		list.add(R.drawable.oval_10);
		list.add(R.drawable.oval_11);
		list.add(R.drawable.oval_12);
		list.add(R.drawable.oval_13);
		list.add(R.drawable.oval_14);
		list.add(R.drawable.oval_15);
		list.add(R.drawable.oval_16);
		list.add(R.drawable.oval_17);
		list.add(R.drawable.oval_18);
		list.add(R.drawable.oval_19);
		list.add(R.drawable.oval_20);
		list.add(R.drawable.oval_21);
		list.add(R.drawable.oval_22);
		list.add(R.drawable.oval_23);
		list.add(R.drawable.oval_24);
		list.add(R.drawable.oval_25);

		adapterPic.setList(list);

		adapterPic.setOnItemListener(new CanOnItemListener() {
			@Override
			public void onItemChildClick(View view, int position) {
				super.onItemChildClick(view, position);
				// Shifted by one so that 0 stays the black default. The first swatch, at position
				// 0, stores 1, and the last, at position 24, stores 25.
				current_color_index = position+1;
				edit_content.setTextColor(DataConstants.Colors[current_color_index]);
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.btn_bold:
				// Each style button toggles its flag between 0 and 1 and updates the icon and the
				// EditText in the same branch, which keeps flag, icon and view in step.
				if (isBold==0){
					isBold = 1;
					btn_bold.setImageResource(R.mipmap.ic_editword_bold_p);
					TextPaint textPaint = edit_content.getPaint();
					textPaint.setFakeBoldText(true);
				}else{
					isBold = 0;
					btn_bold.setImageResource(R.mipmap.ic_editword_bold_n);
					TextPaint textPaint = edit_content.getPaint();
					textPaint.setFakeBoldText(false);
				}
				break;
			case R.id.btn_size:
				if (isSize==0){
					isSize = 1;
					btn_size.setImageResource(R.mipmap.ic_editword_size_p);
					edit_content.setTextSize(20);
				}else{
					isSize = 0;
					btn_size.setImageResource(R.mipmap.ic_editword_size_n);
					edit_content.setTextSize(14);
				}
				break;
			case R.id.btn_form:
				if (isFrom==0){
					isFrom = 1;
					btn_form.setImageResource(R.mipmap.ic_editword_form_p);
					edit_content.setGravity(Gravity.TOP);
					edit_content.setGravity(Gravity.CENTER_HORIZONTAL);
				}else{
					isFrom = 0;
					btn_form.setImageResource(R.mipmap.ic_editword_form_n);
					edit_content.setGravity(Gravity.TOP);
					edit_content.setGravity(Gravity.LEFT);
				}
				break;
			case R.id.btn_color:
				// Any state other than GONE, including INVISIBLE, hides the grid.
				if (mRecyclerView.getVisibility()== View.GONE){

					mRecyclerView.setVisibility(View.VISIBLE);
				}else {
					mRecyclerView.setVisibility(View.GONE);
				}
				break;
			case R.id.back:
				close();
				break;
			case R.id.save:
				// Empty text blocks saving: a toast is shown, and the activity stays open with no
				// result set.
				if (TextUtils.isEmpty(edit_content.getText())) {
					MyToast.showMessage(activity, "请输入内容", 200);
					return;
				}

				// These keys match the ones read in setDefaultWord. setResult comes before close
				// so that the caller receives RESULT_OK with this intent.
				Intent intent = new Intent();
				intent.putExtra("content",edit_content.getText().toString());
				intent.putExtra("current_color_index",current_color_index);
				intent.putExtra("isBold",isBold);
				intent.putExtra("isSize",isSize);
				intent.putExtra("isFrom",isFrom);
				setResult(RESULT_OK,intent);
				close();
				break;

		}
	}
}
