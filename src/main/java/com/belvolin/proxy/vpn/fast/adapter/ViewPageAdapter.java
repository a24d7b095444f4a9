/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding a view to the container when its
 * page is created and removing it when the page is destroyed. Tab titles come from a parallel list
 * indexed by the same position. Because each view serves as its own page key, isViewFromObject is
 * an identity check.
 */
package com.belvolin.proxy.vpn.fast.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

    List<View> viewLists;
    List<String> titleList;

    public ViewPageAdapter(List<View> viewLists, List<String> titleList) {
        this.viewLists = viewLists;
        this.titleList = titleList;
    }

    //获得条目的总数
    @Override
    public int getCount() {
        return viewLists.size();
    }

    //判断是哪个条目
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    //销毁条目  container 父容器 ; position 条目位置; object 条目对象
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    //初始化一个条目，先把条目加入到父容器中，并且return
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //把条目加入父容器
        View view = viewLists.get(position % viewLists.size());
        // The modulo keeps the index inside viewLists; with the count equal to the list size it
        // leaves positions unchanged, e.g. position 2 of 3 views stays 2.
        container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
