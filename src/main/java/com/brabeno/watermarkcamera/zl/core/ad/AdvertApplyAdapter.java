/*
 * Binds each Advert to a row showing its description and an exchange button whose label,
 * background and click action depend on the state string. State "-1" means exchangeable: the
 * button opens AdvertCountSelectDialog with the advert's id, its price and the user's gold balance
 * held in userprice. State "0" shows an in-progress label and toast, and any other state shows it
 * as exchanged. The activity calls setUserprice before refreshing data so the balance stays
 * current.
 */
package com.brabeno.watermarkcamera.zl.core.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.zl.bean.Advert;
import com.brabeno.watermarkcamera.zl.common.other.BaseBindAdapter;

import java.util.List;

/*
申请投放列表适配器
 */
public class AdvertApplyAdapter extends BaseBindAdapter<Advert> {
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * The user's gold balance, passed on to the dialog; it is read when a button is clicked, so
     * setUserprice also affects rows already drawn.
     */
    private int userprice;

    public AdvertApplyAdapter(Context context, FragmentManager fragmentManager, @Nullable List<Advert> data, int userprice) {
        super(data);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.userprice = userprice;
    }

    public void setUserprice(int userprice) {
        this.userprice = userprice;
    }

    /**
     * Stored in the row view's tag so recycled views skip the findViewById lookups.
     */
    class ViewHolder {
        TextView text;
        TextView tv_exchange;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_advert_apply, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.tv_exchange = (TextView) view.findViewById(R.id.tv_exchange);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Advert advert = mData.get(position);
        final String state = advert.getState();
        holder.text.setText(advert.getDescribe());
        // A new listener is set on every bind because a recycled view would otherwise keep the
        // listener, and the captured advert and state, of an earlier row.
        holder.tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(state)) {
                    AdvertCountSelectDialog dialog = AdvertCountSelectDialog.create(advert.getId(), advert.getPrice(), userprice);
                    dialog.show(fragmentManager, null);
                } else if ("0".equals(state)) {
                    MyToast.showMessage(context, "此屏正在申请中", 200);
                } else {
                    MyToast.showMessage(context, "此屏已兑换", 200);
                }
            }
        });
        // Every branch sets both text and background, since a recycled view may still carry
        // another row's style.
        if ("-1".equals(state)) {
            holder.tv_exchange.setText("兑换");
            holder.tv_exchange.setBackgroundResource(R.drawable.btn_advert_exchange);
        } else if ("0".equals(state)) {
            holder.tv_exchange.setText("申请中");
            holder.tv_exchange.setBackgroundResource(R.drawable.shape_gray);
        } else {
            holder.tv_exchange.setText("已兑换");
            holder.tv_exchange.setBackgroundResource(R.drawable.shape_gray);
        }

        return view;
    }
}
