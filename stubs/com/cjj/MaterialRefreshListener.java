// Stand-in for MaterialRefreshLayout 1.3.0's MaterialRefreshListener (com.cjj): refresh and load-more callbacks.
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {
    }
}
