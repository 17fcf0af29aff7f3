/*
 * Thin wrappers over a caller-supplied Glide RequestManager that load a URL or a resource into an
 * ImageView, with optional placeholder, error and fallback images. A separate method decodes
 * Base64 image strings directly. Because requests go through the caller's RequestManager, they
 * follow that caller's lifecycle.
 */
package com.calvivan.adt.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    /** 加载网络地址或本地路径的图片 */
    public static void loadImage(RequestManager manager, String url, ImageView imageView) {
        manager.load(url).into(imageView);
    }

    /** 加载资源图片 */
    public static void loadImage(RequestManager manager, int resId, ImageView imageView) {
        manager.load(resId).into(imageView);
    }

    /** 加载图片，失败或地址为空时显示errorResId */
    public static void loadImage(RequestManager manager, String url, int errorResId, ImageView imageView) {
        // Glide shows fallback when the URL is null and error when a load fails. Setting both to
        // the same id covers both cases with one image.
        manager.load(url).apply(new RequestOptions().error(errorResId).fallback(errorResId)).into(imageView);
    }

    /** 加载图片，加载中和失败时都显示resId */
    public static void loadImage1(RequestManager manager, String url, int resId, ImageView imageView) {
        manager.load(url).apply(new RequestOptions().placeholder(resId).error(resId).fallback(resId)).into(imageView);
    }

    /**
     * 加载图片，加载成功后隐藏hideView（如“点击上传”的提示层），hideView可为null
     */
    public static void loadImageCallBack(RequestManager manager, String url, ImageView imageView, @Nullable View hideView) {
        manager.load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide continue its normal failure handling, and hideView
                // stays visible.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (hideView != null) {
                    hideView.setVisibility(View.GONE);
                }
                // Returning false still lets Glide set the drawable into imageView. Returning true
                // would mean the listener had handled the target itself.
                return false;
            }
        }).into(imageView);
    }

    /**
     * 显示Base64编码的图片（图形验证码），可带 "data:image/...;base64," 前缀
     */
    public static void loadBase64Image(String base64, ImageView imageView) {
        if (TextUtils.isEmpty(base64)) {
            // Null or empty input clears the view instead of decoding.
            imageView.setImageDrawable(null);
            return;
        }
        // With no comma, indexOf returns -1, so the substring starts at 0 and the whole string is
        // decoded. "data:image/png;base64,AAAA" yields "AAAA".
        String data = base64.substring(base64.indexOf(',') + 1);
        // Malformed Base64 makes decode throw IllegalArgumentException.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // This returns null when the bytes are not a decodable image, which leaves the view blank.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imageView.setImageBitmap(bitmap);
    }
}
