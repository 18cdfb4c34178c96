// Stand-in for ConvenientBanner 2.0.5 OnItemClickListener (com.bigkoo.convenientbanner.listener): page click, data index.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
