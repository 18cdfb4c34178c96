/*
 * Presenter that forwards model results to the view: start loads the list, success goes to
 * showAdvertList, errors go to loadFail and loadAfter goes to finished. cancelRequest and destroy
 * pass straight through to the model.
 */
package com.brabeno.watermarkcamera.zl.core.ad;

import com.brabeno.watermarkcamera.zl.bean.Advert;
import com.brabeno.watermarkcamera.zl.common.mvp.TaskCallback;
import com.brabeno.watermarkcamera.zl.common.other.NetworkError;

import java.util.List;

/*
MVPmode层P层
 */
public class AdvertApplyPresenter implements AdvertApplyContact.Presenter {

    private AdvertApplyContact.View mView;
    private AdvertApplyModel model;

    public AdvertApplyPresenter(AdvertApplyContact.View view){
        mView = view;
        // Each presenter owns its own model; destroy releases that model's service and pending
        // call.
        model = new AdvertApplyModel();
    }

    @Override
    public void start() {
        getAdvertList();
    }

    @Override
    public void cancelRequest() {
        model.cancelRequest();
    }

    @Override
    public void destroy() {
        model.destroy();
    }

    @Override
    public void getAdvertList() {
        model.getAdvertList(new TaskCallback<List<Advert>>() {
            @Override
            public void loadAfter() {
                mView.finished();
            }

            @Override
            public void loadError(NetworkError error) {
                mView.loadFail();
            }

            @Override
            public void loadSuccess(List<Advert> data) {
                mView.showAdvertList(data);
            }
        });
    }
}
