// Stand-in for the ConvenientBanner library (not served by any registry): see README.
package com.bigkoo.convenientbanner.holder;

/** Makes one holder for each page of the banner. */
public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
