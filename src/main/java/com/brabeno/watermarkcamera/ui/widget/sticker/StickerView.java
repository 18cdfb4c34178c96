/*
 * Draws a stack of stickers and watermarks over the image below and lets the user edit the
 * selected one by touch. ACTION_DOWN picks a mode: a hit on the top-left handle deletes, a hit on
 * the bottom-right handle rotates and scales, and a hit on a sticker body selects it for moving.
 * ACTION_MOVE applies that mode to currentItem's matrix, and ACTION_UP on a watermark that was
 * tapped without moving opens its editor. bank keeps insertion order, which is also draw order, so
 * later items lie on top. setAction must be called before a tap can open the editor.
 */
package com.brabeno.watermarkcamera.ui.widget.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brabeno.watermarkcamera.activity.EditWaterMarkMoreActivity;
import com.brabeno.watermarkcamera.activity.FreeWaterMarkActivity;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

import okhttp3.Call;

/*
 * 贴纸/水印层：拖动移动，右下角缩放旋转，左上角删除，点击水印重新编辑
 */
public class StickerView extends View {
    /**
     * Touch modes are kept across the events of one gesture.
     */
    private static final int MODE_NONE = 0, MODE_MOVE = 1, MODE_ROTATE = 2;
    /**
     * Keyed by a running counter so each item gets a distinct key; values iterate oldest first.
     */
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();
    private int imageCount;
    private StickerItem currentItem;
    private int mode = MODE_NONE;
    /**
     * lastX/lastY hold the previous event for incremental moves; downX/downY keep the gesture
     * start for the tap test.
     */
    private float lastX, lastY, downX, downY;
    private boolean moved;
    private String action;// 编辑水印后广播的Action
    private WaterMark waterMark;// 当前使用的水印
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; the touch target is 1.5 times this.
     */
    private final float handle;// 角按钮半径
    private final int touchSlop;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addBitImage(Bitmap bitmap, boolean isWaterMark) {
        if (bitmap == null)
            return;
        // getWidth and getHeight are 0 before layout, and the item is then placed at scale 1 at
        // the top-left.
        currentItem = new StickerItem(bitmap, isWaterMark, getWidth(), getHeight());
        // The new item becomes selected so its handles show at once.
        bank.put(++imageCount, currentItem);
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        bank.clear();
        currentItem = null;
        invalidate();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Items are drawn in bank order, and the selection frame afterwards so that no item can
        // hide it.
        for (StickerItem item : bank.values())
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        if (currentItem == null)
            return;
        float[] p = currentItem.corners();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // Joins each corner to the next, wrapping from bottom-left back to top-left through % 8.
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);// 删除
        canvas.drawCircle(p[0], p[1], handle, paint);
        paint.setColor(0xFF1E88E5);// 缩放旋转
        canvas.drawCircle(p[4], p[5], handle, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        float k = handle / 2;
        // Two diagonals make an X on the delete handle; the ring below marks the rotate handle.
        canvas.drawLine(p[0] - k, p[1] - k, p[0] + k, p[1] + k, paint);
        canvas.drawLine(p[0] - k, p[1] + k, p[0] + k, p[1] - k, paint);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(p[4], p[5], k, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested first, and only on the selected item, because they lie partly
                // outside its bitmap.
                mode = MODE_NONE;
                if (currentItem != null) {
                    float[] p = currentItem.corners();
                    if (Math.hypot(x - p[0], y - p[1]) <= handle * 1.5) {
                        // Removes by value because the item does not store its key.
                        bank.values().remove(currentItem);
                        currentItem = null;
                        invalidate();
                        return true;
                    }
                    if (Math.hypot(x - p[4], y - p[5]) <= handle * 1.5)
                        mode = MODE_ROTATE;
                }
                if (mode == MODE_NONE) {
                    currentItem = null;
                    // No break: the last match wins, which is the top-most item since later items
                    // draw on top.
                    for (StickerItem item : bank.values())
                        if (item.contains(x, y))
                            currentItem = item;// 取最上层
                    invalidate();
                    if (currentItem == null)
                        return false;// 交给下层的图片
                    mode = MODE_MOVE;
                }
                // Reached in both MOVE and ROTATE modes; moved is reset so each new gesture starts
                // out as a tap.
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentItem == null)
                    break;
                if (mode == MODE_MOVE)
                    currentItem.matrix.postTranslate(x - lastX, y - lastY);
                else if (mode == MODE_ROTATE)
                    currentItem.rotateScale(lastX, lastY, x, y);
                // Once the finger leaves the slop circle the gesture stays a drag, even if the
                // finger comes back.
                if (Math.hypot(x - downX, y - downY) > touchSlop)
                    moved = true;
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a tap on the body of a watermark opens editing; taps on ordinary stickers
                // and on handles do nothing.
                if (mode == MODE_MOVE && !moved && currentItem != null && currentItem.isWaterMark)
                    editWaterMark();
                mode = MODE_NONE;
                break;
        }
        return true;
    }

    // 重新打开水印编辑页，编辑结果以action广播回来替换当前水印
    private void editWaterMark() {
        if (action == null)
            return;
        // Without a server id the watermark counts as custom and goes straight to
        // FreeWaterMarkActivity; otherwise its details are fetched first.
        if (waterMark == null || TextUtils.isEmpty(waterMark.getWid())) {// 自定义水印
            Intent intent = new Intent(getContext(), FreeWaterMarkActivity.class);
            intent.putExtra("Action", action);
            getContext().startActivity(intent);
            return;
        }
        // Asynchronous: the editor starts only when the response arrives, and onError does
        // nothing, so a failed request opens nothing.
        OkHttpUtils.post().url(DataConstants.GET_MY_WATER_IMAGE_INFO).addParams("id", waterMark.getWid()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String s) {
                        // Any state other than "0" is ignored; getExistWord gives "" when the key
                        // is missing or the body is not JSON.
                        if (!"0".equals(ParseContent.getExistWord(s, "state")))
                            return;
                        try {
                            // getString throws JSONException if any of the six fields is missing,
                            // and then no editor opens.
                            JSONObject ob = new JSONObject(ParseContent.getExistWord(s, "data"));
                            WaterMark w = new WaterMark();
                            w.setId(ob.getString("id"));
                            w.setPosition_type(ob.getString("position_type"));
                            w.setModel_image(ob.getString("model_image"));
                            w.setWaterwords(ob.getString("waterwords"));
                            w.setImage(ob.getString("image"));
                            w.setText(ob.getString("text"));
                            Intent intent = new Intent(getContext(), EditWaterMarkMoreActivity.class);
                            intent.putExtra("watermark", w);
                            // The editor gets action so that its result can be broadcast back
                            // under it.
                            intent.putExtra("Action", action);
                            getContext().startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
