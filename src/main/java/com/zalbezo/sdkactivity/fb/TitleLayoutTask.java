/*
 * Builds the three gift pages and gives the dialog's ViewPager an adapter over that fixed array.
 * The pages are created once per run. The adapter only attaches and detaches them, so a page keeps
 * its state while the user pages back and forth.
 */
package com.zalbezo.sdkactivity.fb;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs once the dialog shows: puts the like, share and invite pages (0, 1, 2) into the ViewPager.
 */
class TitleLayoutTask implements Runnable {
    final GiftDialog giftDialog;

    TitleLayoutTask(GiftDialog giftDialog) {
        this.giftDialog = giftDialog;
    }

    @Override
    public void run() {
        final View[] pages = {
                new UILikeLayout(giftDialog).view,
                new UIShareLayout(giftDialog).view,
                new UIInviteLayout(giftDialog).view};
        giftDialog.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so comparing identity
                // is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This only detaches the view, and instantiateItem adds the same instance back
                // when the page returns.
                container.removeView((View) object);
            }
        });
    }
}
