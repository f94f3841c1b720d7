/*
 * Shows a list of image URLs full screen in a swipeable pager, starting at the given position,
 * with a counter that follows the current page. Each page is a newly built ImageView that closes
 * the screen when tapped. The pager removes a page's view again once that page falls out of the
 * range it keeps.
 */
package com.peldevo.interconnectedmanufacturing.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.base.BaseActivity;
import com.peldevo.interconnectedmanufacturing.imageload.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图。extras：imgs 图片地址列表，position 从第几张开始；点图片关闭
 */
public class ShowImgActivity extends BaseActivity {
    private ViewPager vp_img;
    private TextView tv_num;
    /**
     * Starts empty and is filled only from the extras. A missing list therefore gives a pager with
     * no pages and a counter showing 1/0.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private int position;

    @Override
    protected void getBundleExtras(Bundle extras) {
        position = extras.getInt("position", 0);
        ArrayList<String> list = extras.getStringArrayList("imgs");
        if (list != null) {
            imgs.addAll(list);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_show_img_layout;
    }

    @Override
    protected void initViews() {
        vp_img = findView(R.id.vp_img);
        tv_num = findView(R.id.tv_num);
        vp_img.setAdapter(new ImgPagerAdapter());
        // The counter for the starting page is set directly here rather than through the page
        // change listener.
        vp_img.setCurrentItem(position);
        showNum(position);
    }

    @Override
    protected void initListener() {
        vp_img.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 显示 第几张/共几张
     */
    private void showNum(int position) {
        // Pages are counted from 1, so position 2 in a list of 5 shows 3/5.
        tv_num.setText((position + 1) + "/" + imgs.size());
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onErrorPageClick() {

    }

    private class ImgPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches only
            // its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ShowImgActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added to the container before the image load starts, and the same view
            // is then returned as the page key.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.setImageViewByUrl(ShowImgActivity.this, imgs.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops pages the pager no longer keeps, so only pages near the current one hold image
            // views.
            container.removeView((View) object);
        }
    }
}
