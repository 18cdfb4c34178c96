/*
 * Builds a popup with two style pickers and switches between them with two tabs. The constructor
 * inflates the layout, sets up the PopupWindow, and fills three lists. Two horizontal lists each
 * show a restore icon and 25 oval swatches; a vertical list shows seven font sample strings. The
 * tabs wired in onClick show either the color area (llyt_color) or the font list, and
 * setTvBottomImg marks the chosen tab. showPopWindow measures the content and places the window
 * just above an anchor view.
 */
package com.brabeno.watermarkcamera.activity.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;

import java.util.ArrayList;
import java.util.List;

public class StylePopWindow {
    private PopupWindow pWindow;
    private Context mContext;
    /**
     * llyt_color holds the color lists and is shown or hidden as a unit, opposite to
     * mRecyclerView_font, by the tab listeners.
     */
    private LinearLayout llytContent, llyt_color;
    private TextView tv_left, tv_right;
    private RecyclerView mRecyclerView_pic_color, mRecyclerView_text_color, mRecyclerView_font;

    /**
     * All setup happens here, so the window is ready as soon as it is built. mContext must be
     * assigned before initWidget, which uses it for inflation, layout managers and resources.
     */
    public StylePopWindow(Context context) {
        mContext = context;
        initWidget();
    }

    /**
     * The views must be looked up before setRecyclerView and onClick run, because both dereference
     * these fields.
     */
    public void initWidget() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_edit_picture_, null);
        llytContent = (LinearLayout) view.findViewById(R.id.pop_window_menu);
        llyt_color = (LinearLayout) view.findViewById(R.id.llyt_color);
        mRecyclerView_pic_color = (RecyclerView) view.findViewById(R.id.mRecyclerView_pic_color);
        mRecyclerView_text_color = (RecyclerView) view.findViewById(R.id.mRecyclerView_text_color);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        mRecyclerView_font = (RecyclerView) view.findViewById(R.id.mRecyclerView_font);

        // Only the pop_window_menu layout becomes the window content. It spans the full width and
        // is only as tall as its children.
        pWindow = new PopupWindow(llytContent);
        pWindow.setAnimationStyle(R.style.DialogAnimation);
        pWindow.setFocusable(true);
        pWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with focusable, lets touches outside the window and the
        // Back key dismiss it.
        pWindow.setBackgroundDrawable(new BitmapDrawable());
        setRecyclerView();
        onClick();
    }

    public void setRecyclerView() {
        setPicAdapter();
        setTextAdapter();
        setFontAdapter();
    }

    /**
     * Fills the picture color list. Each model is a drawable resource id shown in the item image.
     */
    public void setPicAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView_pic_color.setLayoutManager(linearLayoutManager);
        CanRVAdapter<Integer> adapterPic = new CanRVAdapter<Integer>(mRecyclerView_pic_color,
                R.layout.item_pop_style) {

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, final Integer model) {
                viewHelper.setImageResource(R.id.img, model);
                // Only the first item gets a label. The other items get an empty string so that a
                // recycled holder doesn't keep the label text.
                viewHelper.setText(R.id.tv_name, position == 0 ? "恢复" : "");
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

            }
        };

        mRecyclerView_pic_color.setAdapter(adapterPic);
        // The list has 26 entries: the restore icon at index 0, then oval_1 to oval_25. The label
        // rule in setView relies on the restore icon being first.
        List<Integer> list_Data = new ArrayList();
        list_Data.add(R.mipmap.ic_restore);
        list_Data.add(R.drawable.oval_1);
        list_Data.add(R.drawable.oval_2);
        list_Data.add(R.drawable.oval_3);
        list_Data.add(R.drawable.oval_4);
        list_Data.add(R.drawable.oval_5);
        list_Data.add(R.drawable.oval_6);
        list_Data.add(R.drawable.oval_7);
        list_Data.add(R.drawable.oval_8);
        list_Data.add(R.drawable.oval_9);
        list_Data.add(R.drawable.oval_10);
        list_Data.add(R.drawable.oval_11);
        list_Data.add(R.drawable.oval_12);
        list_Data.add(R.drawable.oval_13);
        list_Data.add(R.drawable.oval_14);
        list_Data.add(R.drawable.oval_15);
        list_Data.add(R.drawable.oval_16);
        list_Data.add(R.drawable.oval_17);
        list_Data.add(R.drawable.oval_18);
        list_Data.add(R.drawable.oval_19);
        list_Data.add(R.drawable.oval_20);
        list_Data.add(R.drawable.oval_21);
        list_Data.add(R.drawable.oval_22);
        list_Data.add(R.drawable.oval_23);
        list_Data.add(R.drawable.oval_24);
        list_Data.add(R.drawable.oval_25);
        adapterPic.setList(list_Data);
    }

    /**
     * Builds the text color list the same way, with its own adapter and its own copy of the same
     * 26 resource ids.
     */
    public void setTextAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView_text_color.setLayoutManager(linearLayoutManager);
        CanRVAdapter<Integer> adapterText = new CanRVAdapter<Integer>(mRecyclerView_text_color,
                R.layout.item_pop_style) {

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, final Integer model) {
                viewHelper.setImageResource(R.id.img, model);
                viewHelper.setText(R.id.tv_name, position == 0 ? "恢复" : "");
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

            }
        };
        mRecyclerView_text_color.setAdapter(adapterText);
        List<Integer> list_Data = new ArrayList();
        list_Data.add(R.mipmap.ic_restore);
        list_Data.add(R.drawable.oval_1);
        list_Data.add(R.drawable.oval_2);
        list_Data.add(R.drawable.oval_3);
        list_Data.add(R.drawable.oval_4);
        list_Data.add(R.drawable.oval_5);
        list_Data.add(R.drawable.oval_6);
        list_Data.add(R.drawable.oval_7);
        list_Data.add(R.drawable.oval_8);
        list_Data.add(R.drawable.oval_9);
        list_Data.add(R.drawable.oval_10);
        list_Data.add(R.drawable.oval_11);
        list_Data.add(R.drawable.oval_12);
        list_Data.add(R.drawable.oval_13);
        list_Data.add(R.drawable.oval_14);
        list_Data.add(R.drawable.oval_15);
        list_Data.add(R.drawable.oval_16);
        list_Data.add(R.drawable.oval_17);
        list_Data.add(R.drawable.oval_18);
        list_Data.add(R.drawable.oval_19);
        list_Data.add(R.drawable.oval_20);
        list_Data.add(R.drawable.oval_21);
        list_Data.add(R.drawable.oval_22);
        list_Data.add(R.drawable.oval_23);
        list_Data.add(R.drawable.oval_24);
        list_Data.add(R.drawable.oval_25);
        adapterText.setList(list_Data);
    }

    /**
     * The font list scrolls vertically. Each model is a sample string shown as-is.
     */
    public void setFontAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_font.setLayoutManager(linearLayoutManager);
        CanRVAdapter<String> adapterFont = new CanRVAdapter<String>(mRecyclerView_font,
                R.layout.item_pop_style_font) {

            @Override
            protected void setView(CanHolderHelper viewHelper, int position, final String model) {
                viewHelper.setText(R.id.tv, model);
                // Both branches set the text color and icon visibility because holders are
                // recycled. If the else branch were dropped, a reused first-row view would keep
                // white text and no icon in other rows.
                if (position == 0) {
                    viewHelper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.white));
                    viewHelper.setVisibility(R.id.icon_down, View.GONE);
                } else {
                    viewHelper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.black));
                    viewHelper.setVisibility(R.id.icon_down, View.VISIBLE);
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

            }
        };
        mRecyclerView_font.setAdapter(adapterFont);
        // Seven font samples. Index 0 is the system default sample that setView styles apart from
        // the rest.
        List<String> list_Data = new ArrayList();
        list_Data.add("系统默认字体AaBbCc");
        list_Data.add("静蕾手写体AaBb3456789");
        list_Data.add("汉仪小隶简AaBbCc");
        list_Data.add("方正流行简AaBbCc");
        list_Data.add("汉真圆体字AaBbCc");
        list_Data.add("小麦手描体AaBbCc");
        list_Data.add("楷体AaBbCc");

        adapterFont.setList(list_Data);
    }

    /**
     * 显示pop在控件上方
     *
     * @param button 锚点控件
     */
    public void showPopWindow(View button) {
        //测量View
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED spec lets the content report its natural height even though it isn't
        // attached yet. That height is needed to place the window above the anchor.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        llytContent.measure(w, h);
        //得到具体测量值
        int popupHeight = llytContent.getMeasuredHeight();
        // Example: the anchor's top is at y=1500, popupHeight is 400, and dp2px(7) returns 21. The
        // window's top is then placed at 1500-400-21=1079, with x fixed at 0.
        final int[] location = new int[2];
        // 获取按钮在屏幕的位置

        button.getLocationOnScreen(location);
        // 让菜单的下缘位于按钮上缘上方7dp处
        pWindow.showAtLocation(button, Gravity.NO_GRAVITY,
                0, location[1] - popupHeight - AppContext.getApp().dp2px(7.0F));

    }

    // 关闭PopWindow
    public void dismiss() {
        // The null check only guards the field. pWindow is set in initWidget during construction.
        if (pWindow != null) {
            pWindow.dismiss();
        }
    }

    // 判断PopWindow是否显示
    public boolean isShow() {
        // Uses the window created in the constructor, so it has no null guard.
        return pWindow.isShowing();
    }

    //获取PopWindow
    public View getView() {
        // Returns the content layout, not the PopupWindow itself.
        return llytContent;
    }

    /**
     * The left tab shows the color area and hides the font list; the right tab does the reverse.
     * Each listener calls setTvBottomImg first to restyle both tab labels.
     */
    public void onClick() {
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTvBottomImg(tv_left);
                llyt_color.setVisibility(View.VISIBLE);
                mRecyclerView_font.setVisibility(View.GONE);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTvBottomImg(tv_right);
                mRecyclerView_font.setVisibility(View.VISIBLE);
                llyt_color.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置选中标签的底部图片和文字颜色
     * */
    public void setTvBottomImg(TextView tv) {
        // Both tabs are reset before the chosen one is marked, so only the tab passed in ends up
        // with the indicator and white text.
        tv_left.setCompoundDrawables(null, null, null, null);
        tv_right.setCompoundDrawables(null, null, null, null);
        tv_left.setTextColor(mContext.getResources().getColor(R.color.category_bottom));
        tv_right.setTextColor(mContext.getResources().getColor(R.color.category_bottom));
        Drawable icon = mContext.getResources().getDrawable(R.mipmap.ic_line_white);
        if (icon != null) {
            // setCompoundDrawables draws a drawable only at bounds already set on it, so the
            // bounds are taken from the icon's minimum size.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            tv.setCompoundDrawables(null, null, null, icon);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }
        tv.setTextColor(mContext.getResources().getColor(R.color.white));
    }
}
