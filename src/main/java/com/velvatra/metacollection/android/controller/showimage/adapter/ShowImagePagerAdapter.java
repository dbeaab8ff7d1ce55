/*
 * Pages through a list of views supplied by the caller: each page is the view at its index, added
 * to the container when it is instantiated and removed when it is destroyed. A page matches its
 * view by identity. setViewLists must be called before the pager calls getCount, because the list
 * starts null.
 */
package com.velvatra.metacollection.android.controller.showimage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ShowImagePagerAdapter extends PagerAdapter {
    private ArrayList<View> viewLists;

    public void setViewLists(ArrayList<View> viewLists) {
        this.viewLists=viewLists;
    }

    public ArrayList<View> getViewLists() {
        return viewLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is skipped when the list no longer reaches this position, for example after
        // setViewLists has put in a shorter list.
        if (viewLists.size()>position){
            container.removeView(viewLists.get(position));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
