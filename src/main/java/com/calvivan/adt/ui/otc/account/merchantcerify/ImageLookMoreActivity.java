/*
 * Full-screen viewer that pages through LocalMedia images passed inside a Bundle extra, starting
 * at a given index. onCreate makes the window draw behind transparent system bars and then
 * inflates the layout. initView builds one ImageView per image up front, loading the compressed
 * path when there is one, and hands them to a ViewPager. The pager adapter adds and removes these
 * prebuilt views by position, and a page listener keeps the "current/total" label in step with the
 * selected page. The Bundle must carry "imageList" as a serializable list and "currentItem" as a
 * string holding a decimal integer.
 */
package com.calvivan.adt.ui.otc.account.merchantcerify;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.base.BaseActivity;
import com.calvivan.adt.common.ImageLoader;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class ImageLookMoreActivity extends BaseActivity {

    private ViewPager viewPager;
    private ArrayList<ImageView> views = new ArrayList<>();// 将要分页显示的View装入数组中

    private ArrayList<LocalMedia> imageList;
    private int currentItem;
    private TextView page;
    private ViewPagerAdapter adapter;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because Android rejects window feature requests
        // made after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent bar colours and these layout flags need API 21; older versions keep their
        // default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            //去掉状态栏和底部虚拟按键
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These flags let the content lay out behind the status and navigation bars while both
            // bars stay visible; the transparent colours below then let the content show through.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            //设置颜色，看自己喜好，如果不想改变原来的状态栏颜色，可以不写。
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_image_look_more);

        initView();
    }

    private void initView() {

        bundle = getIntent().getParcelableExtra("bundle");

        if (bundle != null) {
            imageList = (ArrayList<LocalMedia>) bundle.getSerializable("imageList");
            // currentItem arrives as a string and is parsed here, and a non-numeric value throws
            // NumberFormatException.
            currentItem = Integer.valueOf(bundle.getString("currentItem"));

        }


        // 显示选中的图片
        for (int i = 0; i < imageList.size(); i++) {
            // Every view is created and starts loading now, so memory grows with the list size
            // rather than with the number of pages on screen.
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            if (imageList.get(i).isCompressed()) {
                ImageLoader.loadImage(Glide.with(this), imageList.get(i).getCompressPath(), imageView);
            } else {
                ImageLoader.loadImage(Glide.with(this), imageList.get(i).getPath(), imageView);
            }
            views.add(imageView);
        }

        // 显示ViewPager和当前第几页
        viewPager = findViewById(R.id.viewPager);
        if (Build.VERSION.SDK_INT >= 21) {
            // Naming the pager "image" lets a shared-element transition that uses that name target
            // it.
            viewPager.setTransitionName("image");
        }
        page = findViewById(R.id.page);
        adapter = new ViewPagerAdapter();

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);// 设置显示第几张，从0开始
        // The label is one-based, so currentItem 0 with 4 images shows "1/4".
        page.setText((currentItem + 1) + "/" + imageList.size());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // views holds one entry per image, so its size equals imageList.size() and gives
                // the same total.
                page.setText((index + 1) + "/" + views.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    // 定义一个ViewPager适配器

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so comparing identity is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the prebuilt view without discarding it, so instantiateItem can add the same
            // instance back later.
            container.removeView(views.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);

        }

    }


}
