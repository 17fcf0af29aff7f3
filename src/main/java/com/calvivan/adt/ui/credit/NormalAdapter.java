/*
 * Shows one image per string in a list; each row hands its string to ImageLoader.loadImage1 along
 * with an error drawable and the item_pic_show image view.
 */
package com.calvivan.adt.ui.credit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.calvivan.adt.R;
import com.calvivan.adt.common.ImageLoader;

import java.util.List;

public class NormalAdapter extends RecyclerView.Adapter<NormalAdapter.VH> {
    private List<String> mDatas;
    private RequestManager manager;

    public NormalAdapter(List<String> mDatas, RequestManager manager) {
        this.mDatas = mDatas;
        this.manager = manager;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Each position's string goes to the loader as is; no check is made here for null or empty
        // entries.
        ImageLoader.loadImage1(manager, mDatas.get(position), R.drawable.ic_launcher_error, holder.img_show);
    }

    @Override
    public int getItemCount() {
        // A null list, such as when PicShowActivity receives no "data" extra, yields zero rows
        // instead of a crash.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public NormalAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh = new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_show, parent, false));
        return vh;
    }

    /**
     * Static, so holders keep no reference to the adapter instance.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView img_show;

        public VH(View itemView) {
            super(itemView);
            img_show = itemView.findViewById(R.id.img_show);
        }
    }

}
