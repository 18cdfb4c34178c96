/*
 * Offers a vertical list of font previews and applies the picked typeface to a host TextView given
 * through setTextView, downloading fonts that are not yet on external storage. Each row at
 * position p is tied to the file font_p.ttf in one folder under the external storage root. Row
 * binding, the click handler and the download all build that same path, so they must stay in step.
 * A click on a missing font stores its position and URL in index and current_font_url and asks for
 * confirmation. setPositiveClick then downloads to that path and rebinds the list so the row's
 * download icon disappears.
 */
package com.brabeno.watermarkcamera.activity.editword;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.FileUtils;
import com.brabeno.watermarkcamera.utils.math.DecimalForm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EditWordFontFragment extends BaseFragment {
    private RecyclerView mRecyclerView;

    /**
     * Kept as a field so the download callback can refresh the rows once a file arrives.
     */
    private CanRVAdapter adapterFont;
    private TextView textView;

    public static EditWordFontFragment getInstance() {
        return new EditWordFontFragment();
    }

    public void setTextView(TextView textView){
        this.textView = textView;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_water_font;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void setData() {
        super.setData();

        setFontAdapter();
    }

    public void setFontAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置纵向
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapterFont = new CanRVAdapter<Integer>(mRecyclerView, R.layout.item_pop_style_font) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Integer model) {
                viewHelper.setImageResource(R.id.img, model);
                // Row 0 has nothing to fetch, so its download icon is always hidden.
                if (position == 0) {
                    viewHelper.setVisibility(R.id.icon_down, View.GONE);
                } else {
                    // Shows the download icon only while font_<position>.ttf is absent. The check
                    // runs again every time the row is bound.
                    boolean isExistFont = FileUtils.isExistFont(Environment.getExternalStorageDirectory() + "/水印字体库/" + "font_" + position + ".ttf");
                    if (isExistFont) {

                        viewHelper.setVisibility(R.id.icon_down, View.GONE);
                    } else {

                        viewHelper.setVisibility(R.id.icon_down, View.VISIBLE);
                    }
                }

            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {

                viewHelper.setItemChildClickListener(R.id.rlyt_item);

            }

        };
        mRecyclerView.setAdapter(adapterFont);
        List<Integer> listFont = new ArrayList<>();
        // Rows follow DataConstants.Fonts order, and the same position indexes Fonts_Path when
        // downloading.
        for (int i = 0; i < DataConstants.Fonts.length; i++) {
            listFont.add(DataConstants.Fonts[i]);
        }
        adapterFont.setList(listFont);
        adapterFont.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                super.onItemChildClick(view, position);
                String path = Environment.getExternalStorageDirectory() + "/水印字体库/" + "font_" + position + ".ttf";
                boolean isExistFont = FileUtils.isExistFont(path);
                if (isExistFont) {
                    // A null typeface resets the view to the default font. Row 0 always leaves tf
                    // null, and so does a row whose file fails the second existence check.
                    Typeface tf = null;
                    if (position != 0) {
                        if (FileUtils.isExistFile(path)) {
                            tf = Typeface.createFromFile(path);
                        }
                    }
                    textView.setTypeface(tf);


                } else {
                    if (position != 0) {
                        // Both values are remembered for setPositiveClick, which uses them once
                        // the user confirms.
                        index = position;
                        current_font_url = DataConstants.Fonts_Path[index];
                        alert("是否下载此字体", "是", "否");
                    } else {
                        // Row 0 with no file still resets the text to the default typeface.
                        textView.setTypeface(null);
                    }
                }

            }
        });
    }

    /**
     * The value -1 means no font has been chosen for download yet; setPositiveClick does nothing
     * until a click sets it.
     */
    private int index = -1;
    @Override
    protected void lazyLoad() {

    }

    private String current_font_url = "";

    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        // Both values come from the click handler, and without them there is nothing to download.
        if (!"".equals(current_font_url) && index != -1) {
            String file_path = Environment.getExternalStorageDirectory() + "/水印字体库";

            final WaitDialog waitDialog = new WaitDialog();
            final Dialog loading = waitDialog.loadingProgress(activity);
            // The user cannot dismiss the loading dialog, so it stays up until onError or
            // onResponse closes it.
            loading.setCancelable(false);
            loading.setCanceledOnTouchOutside(false);


            OkHttpUtils
                    .get()
                    .url(current_font_url)
                    .build()
                    .execute(new FileCallBack(file_path, "font_" + index + ".ttf")
                    {


                        @Override
                        public void inProgress(float progress, long total) {


                            // The progress is scaled by 100 for display, so 0.5 shows as about 50
                            // followed by a percent sign.
                            waitDialog.tv_precent.setText(DecimalForm.getTwoDotFloat(progress * 100) + "%");
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            loading.dismiss();
                            // Removes any partial file so the font is not later taken as present
                            // and its row keeps the download icon.
                            new File(file_path, "font_" + index + ".ttf").delete();
                            MyToast.showMessage(activity, "网络错误", 200);
                        }

                        @Override
                        public void onResponse(File file) {

                            loading.dismiss();

                            if(adapterFont!=null){
                                // Rebinding makes setView check the file again, which hides this
                                // row's download icon.
                                adapterFont.notifyDataSetChanged();
                            }
                            MyToast.showMessage(activity, "下载成功", 200);

                        }

                    });
        }
    }



}
