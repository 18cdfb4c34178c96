/*
 * Contract pairing a view that shows the advert list with a presenter that loads it; the view is
 * told of success, failure and completion through its three callbacks.
 */
package com.brabeno.watermarkcamera.zl.core.ad;

import com.brabeno.watermarkcamera.zl.bean.Advert;
import com.brabeno.watermarkcamera.zl.common.mvp.BasePresenter;

import java.util.List;

public interface AdvertApplyContact {

    interface View {
        void showAdvertList(List<Advert> adverts);
        void loadFail();
        void finished();
    }

    interface Presenter extends BasePresenter{
        void getAdvertList();
    }
}
