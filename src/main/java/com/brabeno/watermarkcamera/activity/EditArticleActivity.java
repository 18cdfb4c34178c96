/*
 * Edits an article made of blocks, each an Article holding an image path, a styled text, or both,
 * starting with one block per photo passed in the "photos" extra. The list all feeds both the
 * RecyclerView and the header image, which shows the first block's picture or a placeholder. Row
 * taps launch AlbumActivity or EditWordActivity for a result, storing the target row in
 * current_index first. onActivityResult then reads current_index and, by request code, edits text
 * (1), inserts text (2), inserts pictures (3) or replaces a picture (4). Saving needs a title and
 * hands the title and all blocks to ShowArticleActivity.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.canyinghao.canadapter.CanHolderHelper;
import com.canyinghao.canadapter.CanOnItemListener;
import com.canyinghao.canadapter.CanRVAdapter;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Article;
import com.brabeno.watermarkcamera.bean.Photo;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditArticleActivity extends BaseActivity {

    private TextView tv_title, tv_right;
    private ImageView img_top;
    private RecyclerView mRecyclerView;
    private EditText tv_top;
    private CanRVAdapter adapter;
    /**
     * Blocks in display order; the adapter is given this same list after each change, and it is
     * what gets sent on save.
     */
    private List<Article> all;

    /**
     * Row that a pending child activity acts on: the edited or replaced row for requests 1 and 4,
     * or the insertion index for requests 2 and 3. It must be set before launching, since
     * onActivityResult only reads it.
     */
    private int current_index = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_edit_article;
    }

    @Override
    protected void initData() {
        super.initData();
        all = new ArrayList<>();
        // Each photo becomes a block holding just its path; setData later reads all.get(0), so the
        // intent needs at least one photo.
        List<Photo> all_photo = (List<Photo>) this.getIntent().getExtras().getSerializable("photos");
        if (all_photo != null) {
            for (int i = 0; i < all_photo.size(); i++) {
                Article entity = new Article();
                entity.setPath(all_photo.get(i).getPath());
                all.add(entity);
            }
        }
        filter("update_article_made");
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_top = (EditText) findViewById(R.id.tv_top);
        img_top = (ImageView) findViewById(R.id.img_top);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }


    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("编辑");
        tv_right.setText("预览");
        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // The header preview is the first block's image, with a 10% thumbnail loaded first.
        Glide.with(context).load(all.get(0).getPath()).thumbnail(0.1f).into(img_top);
        setRecyclerView();
    }

    public void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CanRVAdapter<Article>(mRecyclerView, R.layout.item_editarticle_detail) {
            @Override
            protected void setView(CanHolderHelper viewHelper, int position, Article entity) {
                // A block with an empty path is text only and shows the text-article placeholder
                // instead of a picture.
                if ("".equals(entity.getPath())) {
                    viewHelper.setImageResource(R.id.img, R.mipmap.ic_article_text);
                } else {
                    Glide.with(context).load(entity.getPath()).thumbnail(0.1f).into(viewHelper.getImageView(R.id.img));
                }
                // Order matters here. For an empty block the style is applied first and then
                // overridden with the grey hint colour. For a filled block black is set first, and
                // setWordType then applies the chosen colour.
                if ("".equals(entity.getContent())) {
                    setWordType(viewHelper.getTextView(R.id.tv_content), entity);
                    viewHelper.setTextColor(R.id.tv_content, Color.parseColor("#b4b4b4"));
                    viewHelper.setText(R.id.tv_content, "请输入详细");
                } else {
                    viewHelper.setTextColor(R.id.tv_content, Color.BLACK);
                    viewHelper.setText(R.id.tv_content, entity.getContent());
                    setWordType(viewHelper.getTextView(R.id.tv_content), entity);
                }
                // Only the first row offers adding above it; every other insert goes below a row
                // through rlyt_add_bottom.
                if (position == 0) {
                    viewHelper.setVisibility(R.id.rlyt_add_top, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.rlyt_add_top, View.GONE);
                }
            }

            @Override
            protected void setItemListener(CanHolderHelper viewHelper) {
                viewHelper.setItemChildClickListener(R.id.tv_content);
                viewHelper.setItemChildClickListener(R.id.img);
                viewHelper.setItemChildClickListener(R.id.img_delete);
                viewHelper.setItemChildClickListener(R.id.rlyt_add_top);
                viewHelper.setItemChildClickListener(R.id.rlyt_add_bottom);
            }
        };
        mRecyclerView.setAdapter(adapter);
        adapter.setList(all);

        adapter.setOnItemListener(new CanOnItemListener() {
            @Override
            public void onItemChildClick(View mView, int mPosition) {
                super.onItemChildClick(mView, mPosition);
                switch (mView.getId()) {
                    // Replaces one picture: "isEditPicMore" is "0" here and "1" in the insert
                    // path, and request 4 uses only the first returned photo.
                    case R.id.img:// 更换图片
                        current_index = mPosition;
                        Intent intentPicture = new Intent(activity, AlbumActivity.class);
                        intentPicture.putExtra("flag", "EditArticle");
                        intentPicture.putExtra("isEditPicMore", "0");
                        ActivityUtil.switchToForResult(activity, intentPicture, 4);
                        break;
                    case R.id.tv_content:// 编辑文字
                        current_index = mPosition;
                        Intent intentWord = new Intent(activity, EditWordActivity.class);
                        // Existing text and its style are sent so the editor opens prefilled; a
                        // block with empty content starts the editor with no extras.
                        if (!"".equals(all.get(mPosition).getContent())) {
                            intentWord.putExtra("content", all.get(mPosition).getContent());
                            intentWord.putExtra("current_color_index", all.get(mPosition).getCurrent_color_index());
                            intentWord.putExtra("isBold", all.get(mPosition).getIsBold());
                            intentWord.putExtra("isSize", all.get(mPosition).getIsSize());
                            intentWord.putExtra("isFrom", all.get(mPosition).getIsFrom());
                        }
                        ActivityUtil.switchToForResult(activity, intentWord, 1);
                        break;
                    case R.id.rlyt_add_top:
                        createAddDialog(activity, R.style.CustomDialogOld, mPosition, "top");
                        break;
                    case R.id.img_delete:
                        delete(mPosition);
                        break;
                    case R.id.rlyt_add_bottom:
                        createAddDialog(activity, R.style.CustomDialogOld, mPosition, "bottom");
                        break;
                }
            }
        });
    }

    /**
     * Applies a block's style flags to a TextView. current_color_index selects an entry of
     * DataConstants.Colors, with 0 meaning black, and isBold, isSize and isFrom count as on when
     * nonzero. Size switches between 20 and 14, in the default scaled units of setTextSize, and
     * isFrom centres the text horizontally instead of left-aligning it. Each branch sets both
     * states because recycled rows keep the previous row's paint and layout.
     */
    public void setWordType(TextView text, Article entity) {
        if (entity.getCurrent_color_index() != 0) {
            text.setTextColor(DataConstants.Colors[entity.getCurrent_color_index()]);
        } else {
            text.setTextColor(Color.BLACK);
        }
        if (entity.getIsBold() != 0) {
            TextPaint tp = text.getPaint();
            tp.setFakeBoldText(true);
        } else {
            TextPaint tp = text.getPaint();
            tp.setFakeBoldText(false);
        }
        if (entity.getIsSize() != 0) {
            text.setTextSize(20);
        } else {
            text.setTextSize(14);
        }
        if (entity.getIsFrom() != 0) {
            text.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            text.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                close();
                break;
            case R.id.save:
                // The title field must not be empty; the list is passed as Serializable, which
                // holds for the ArrayList created in initData.
                if (TextUtils.isEmpty(tv_top.getText())) {
                    MyToast.showMessage(activity, "请添加标题", 200);
                } else {
                    Intent intent = new Intent(activity, ShowArticleActivity.class);
                    intent.putExtra("title", tv_top.getText().toString());
                    intent.putExtra("all", (Serializable) all);
                    ActivityUtil.switchTo(activity, intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent changes nothing, not even the header.
        if (data != null) {
            // Request 1 replaces the row at current_index with a new block that keeps its image
            // path and takes the returned text and style; missing style extras default to 0.
            if (requestCode == 1 && resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                int current_color_index = data.getIntExtra("current_color_index", 0);
                int isBold = data.getIntExtra("isBold", 0);
                int isSize = data.getIntExtra("isSize", 0);
                int isFrom = data.getIntExtra("isFrom", 0);
                Article entity = new Article();
                entity.setPath(all.get(current_index).getPath());
                entity.setContent(content);
                entity.setCurrent_color_index(current_color_index);
                entity.setIsBold(isBold);
                entity.setIsSize(isSize);
                entity.setIsFrom(isFrom);
                all.set(current_index, entity);
                adapter.setList(all);
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                int current_color_index = data.getIntExtra("current_color_index", 0);
                int isBold = data.getIntExtra("isBold", 0);
                int isSize = data.getIntExtra("isSize", 0);
                int isFrom = data.getIntExtra("isFrom", 0);
                Article entity = new Article();
                entity.setPath("");
                entity.setContent(content);
                entity.setCurrent_color_index(current_color_index);
                entity.setIsBold(isBold);
                entity.setIsSize(isSize);
                entity.setIsFrom(isFrom);
                if (current_index > all.size() - 1) {
                    all.add(entity);
                } else {
                    all.add(current_index, entity);
                }
                adapter.setList(all);
            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                List<Photo> all_photo = (List<Photo>) data.getExtras().get("photos");
                if (all_photo == null) {
                    return;
                }
                for (int i = 0; i < all_photo.size(); i++) {
                    Article entity = new Article();
                    entity.setPath(all_photo.get(i).getPath());
                    entity.setContent("");
                    if (current_index + i > all.size() - 1) {
                        all.add(entity);
                    } else {
                        all.add(current_index + i, entity);
                    }
                }
                adapter.setList(all);
            } else if (requestCode == 4 && resultCode == RESULT_OK) {
                List<Photo> all_photo = (List<Photo>) data.getExtras().get("photos");
                if (all_photo == null) {
                    return;
                }
                Article entity = all.get(current_index);
                entity.setPath(all_photo.get(0).getPath());
                adapter.setList(all);
            }
            // The first block may have changed, so the header is reloaded, or set to the
            // placeholder if that block has no image.
            if ("".equals(all.get(0).getPath())) {
                img_top.setImageResource(R.mipmap.ic_article_text);
            } else {
                Glide.with(context).load(all.get(0).getPath()).thumbnail(0.1f).into(img_top);
            }
        }
    }

    /**
     * Removal happens only after the user confirms; position is captured when the dialog is built.
     */
    public void delete(final int position) {
        new AlertDialog.Builder(activity)
                .setTitle("是否删除")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        all.remove(position);
                        adapter.setList(all);
                        MyToast.showMessage(activity, "删除成功", 200);
                        // The empty check must come before all.get(0), since deleting the last
                        // block leaves the list empty.
                        if (all.isEmpty() || "".equals(all.get(0).getPath())) {
                            img_top.setImageResource(R.mipmap.ic_article_text);
                        } else {
                            Glide.with(context).load(all.get(0).getPath()).thumbnail(0.1f).into(img_top);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Builds and shows a bottom dialog offering text or pictures to add next to position. "top"
     * targets position itself and "bottom" targets position + 1, stored in current_index before
     * the child activity starts. Text goes to EditWordActivity with request 2 and pictures to
     * AlbumActivity with request 3. The dialog is stretched to the display width and is returned
     * even when it was not shown.
     */
    public Dialog createAddDialog(Context context, int theme, final int position, final String type) {
        final Dialog customDialog = new Dialog(context, theme);
        // 得到加载view
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // 加载布局
        View view = layoutInflater.inflate(R.layout.dialog_add, null);

        view.findViewById(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("top".equals(type)) {
                    current_index = position;
                } else if ("bottom".equals(type)) {
                    current_index = position + 1;
                }
                ActivityUtil.switchToForResult(activity, EditWordActivity.class, 2);
                customDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("top".equals(type)) {
                    current_index = position;
                } else if ("bottom".equals(type)) {
                    current_index = position + 1;
                }
                Intent intent = new Intent(activity, AlbumActivity.class);
                intent.putExtra("flag", "EditArticle");
                intent.putExtra("isEditPicMore", "1");
                ActivityUtil.switchToForResult(activity, intent, 3);
                customDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        // 获取window的属性
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        // 左
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        // 靠底部显示
        localLayoutParams.gravity = Gravity.BOTTOM;
        // 将属性设置给窗体
        view.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(localLayoutParams);
        // 点击外部可取消
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        // 设置对话框的view
        customDialog.setContentView(view);

        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();
        // The window width is set to the full display width so the dialog spans the screen.
        p.width = d.getWidth();
        customDialog.getWindow().setAttributes(p);

        // 当且仅当该Activity不在被销毁的过程中,展示dialog
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }


    @Override
    public void receiver(Intent intent) {
        super.receiver(intent);
        close();
    }

}
