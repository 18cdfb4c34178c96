// Stand-in for ConvenientBanner 2.0.5 CBViewHolderCreator (com.bigkoo.convenientbanner.holder): a Holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
