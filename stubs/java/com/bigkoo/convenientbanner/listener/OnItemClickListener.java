// Stand-in for the ConvenientBanner library (not served by any registry): see README.
package com.bigkoo.convenientbanner.listener;

/** Hears a tap on a banner page, with the page's position. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
