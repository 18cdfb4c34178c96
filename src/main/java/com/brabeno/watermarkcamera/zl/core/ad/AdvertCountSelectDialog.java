/*
 * Dialog fragment that lets the user choose 1 to 3 hours of advert placement and shows the cost.
 * create packs the role id, hourly price and gold balance into the arguments, onCreate reads them
 * back and onViewCreated draws the initial cost and balance. The add and reduce buttons move num
 * within 1 to 3 and redraw the time and total, and next closes the dialog and opens
 * UpLoadCoverActivity with the role id, hours and total as strings.
 */
package com.brabeno.watermarkcamera.zl.core.ad;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.UpLoadCoverActivity;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.zl.common.other.SpannableBuilder;
import com.brabeno.watermarkcamera.zl.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

//弹出框 选择申请投放的小时数
public class AdvertCountSelectDialog extends AppCompatDialogFragment {
    private static final String TAG = "AdvertCountSelectDialog";
    private static final String KEY_PRICE = "PRICE";
    private static final String KEY_AD_ID = "AD_ID";//投放比例的id
    private static final String KEY_USER_PRICE = "USER_PRICE";//用户拥有的金币

    @Bind(R.id.money_text)
    TextView moneyText;
    @Bind(R.id.gold_surplus)
    TextView goldSurplus;
    @Bind(R.id.reduce)
    ImageButton reduce;
    @Bind(R.id.time_text)
    TextView timeText;
    @Bind(R.id.add)
    ImageButton add;
    @Bind(R.id.next)
    TextView next;
    @Bind(R.id.cancel)
    ImageButton cancel;

    /**
     * Hour count, kept between 1 and 3 by onClick; it starts at 1, so the first cost shown equals
     * price.
     */
    private int num = 1;
    private int advert_role_id = 0;//投放比例的id
    private int price = 0;
    private int user_price = 0;//用户拥有的金币

    /**
     * Values go in the arguments bundle so they survive when the fragment is re-created, which
     * constructor fields would not.
     */
    public static AdvertCountSelectDialog create(int advert_role_id, int price, int user_price) {
        Bundle args = new Bundle();
        args.putInt(KEY_PRICE, price);
        args.putInt(KEY_AD_ID, advert_role_id);
        args.putInt(KEY_USER_PRICE, user_price);
        AdvertCountSelectDialog fragment = new AdvertCountSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppCompat_Dialog_Alert);

        // Without arguments the three fields keep their default of 0.
        Bundle arg = getArguments();
        if (arg != null) {
            price = arg.getInt(KEY_PRICE);
            advert_role_id = arg.getInt(KEY_AD_ID);
            user_price = arg.getInt(KEY_USER_PRICE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_advert_select, container, false);
        // Binding must follow inflation; the matching unbind runs in onDestroyView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial display assumes one hour; timeText is not set here, so it keeps the layout's
        // own text until the first add or reduce.
        setMoneyText(price);
        setGoldSurplusText(user_price);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Builds the styled cost line: a label, the gold amount, a label, the same number as a decimal
     * yuan amount, then the unit. For a price of 30 the two numbers read 30 and 30.0, so gold and
     * yuan are shown one to one.
     */
    private void setMoneyText(int price) {
        String text1 = "需要消耗";
        String text2 = String.valueOf(price);
        String text3 = "金币或";
        String text4 = String.valueOf((double) price);
        String text5 = "元";

        CharSequence spanned = new SpannableBuilder(getContext())
                .createStyle().setColor(Color.parseColor("#939393")).setSize(TypedValue.COMPLEX_UNIT_SP, 16).apply()
                .append(text1)
                .createStyle().setColor(Color.parseColor("#E9AF41")).setSize(TypedValue.COMPLEX_UNIT_SP, 18).apply()
                .append(text2)
                .createStyle().setColor(Color.parseColor("#939393")).setSize(TypedValue.COMPLEX_UNIT_SP, 16).apply()
                .append(text3)
                .createStyle().setColor(Color.parseColor("#F3463E")).setSize(TypedValue.COMPLEX_UNIT_SP, 18).apply()
                .append(text4)
                .createStyle().setColor(Color.parseColor("#939393")).setSize(TypedValue.COMPLEX_UNIT_SP, 16).apply()
                .append(text5)
                .build();
        moneyText.setText(spanned);
    }

    /**
     * Styled balance line with the number in bold between two lighter labels; for a balance of 80
     * it reads (您当前有80金币).
     */
    private void setGoldSurplusText(int balance) {
        String text1 = "(您当前有";
        String text2 = String.valueOf(balance);
        String text3 = "金币)";
        CharSequence spanned = new SpannableBuilder(getContext())
                .createStyle().setColor(Color.parseColor("#C1C1C1")).setSize(TypedValue.COMPLEX_UNIT_SP, 12).apply()
                .append(text1)
                .createStyle().setColor(Color.parseColor("#6D1F51")).setSize(TypedValue.COMPLEX_UNIT_SP, 13).setFont(Typeface.DEFAULT_BOLD).apply()
                .append(text2)
                .createStyle().setColor(Color.parseColor("#C1C1C1")).setSize(TypedValue.COMPLEX_UNIT_SP, 12).apply()
                .append(text3)
                .build();
        goldSurplus.setText(spanned);
    }


    /**
     * Redraws the hour label and the total; for a price of 30 and num 2 the label reads 2小时 and
     * the cost line shows 60 and 60.0.
     */
    private void setTimeText(int num) {
        timeText.setText(String.format("%s小时", num));
        setMoneyText(price * num);
    }

    @OnClick({R.id.cancel, R.id.reduce, R.id.add, R.id.next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.reduce:
                // A reduce click at one hour is silently ignored.
                if (num > 1) {
                    num--;
                    setTimeText(num);
                }
                break;
            case R.id.add:
                // At three hours an add click changes nothing and only shows the limit toast.
                if (num < 3) {
                    num++;
                    setTimeText(num);
                } else {
                    ToastUtil.showMessage("最多申请3小时");
                }
                break;
            case R.id.next:
                // The dialog closes before navigating; for role id 5, two hours and a price of 30
                // the map holds "5", "2" and "60".
                dismiss();
                Map<String, Object> map = new HashMap<>();
                map.put("advert_role_id", advert_role_id + "");
                map.put("payHour", num + "");
                map.put("money", (num * price) + "");
                ActivityUtil.switchTo(getActivity(), UpLoadCoverActivity.class, map);
        }
    }

}
