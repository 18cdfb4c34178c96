// Stand-in for CanAdapter 1.0.x CanOnItemListener (com.canyinghao.canadapter): item and child click callbacks.
package com.canyinghao.canadapter;

import android.view.View;
import android.view.ViewGroup;

public class CanOnItemListener {
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    }

    public void onItemChildClick(View view, int position) {
    }

    public boolean onItemChildLongClick(View view, int position) {
        return false;
    }
}
