/*
 * Feeds a RecyclerView of picked images and appends an add tile after them until three images are
 * held. Each image tile loads its compressed file path through ImageLoader on a white background,
 * and the add tile shows the add_image drawable. Any tap, whether on an image or on the add tile,
 * goes to the single ItemOnClickPic callback. setImageList1 swaps the list and redraws every tile.
 */
package com.calvivan.adt.ui.bank;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvivan.adt.R;
import com.calvivan.adt.common.ImageLoader;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class BankPicAdapter  extends RecyclerView.Adapter<BankPicAdapter.ViewHolder> {

    private ArrayList<LocalMedia> imageList1=new ArrayList<>();
    private Context mContext;

    public BankPicAdapter(ArrayList<LocalMedia> imageList1, Context mContext) {
        this.imageList1 = imageList1;
        this.mContext = mContext;
    }

    public void setImageList1(ArrayList<LocalMedia> imageList1) {
        this.imageList1 = imageList1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (imageList1 != null) {
            // A position equal to the list size is the trailing add tile. With 2 images, positions
            // 0 and 1 load images and position 2 shows add_image.
            if (imageList1.size() == position) {
                holder.iv_bank_pic.setBackgroundResource(R.drawable.add_image);
            } else {
                holder.iv_bank_pic.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                ImageLoader.loadImage(Glide.with(mContext), imageList1.get(position).getCompressPath(), holder.iv_bank_pic);
            }
        } else {
            holder.iv_bank_pic.setBackgroundResource(R.drawable.add_image);
        }
        // The callback is invoked without a null check, so setItemOnClickPic must be called before
        // any tile can be tapped.
        holder.iv_bank_pic.setOnClickListener(v -> itemOnClickPic.onClick());
    }

    @Override
    public int getItemCount() {
        if (imageList1 != null) {
            // Exactly three images means no add tile, and fewer images add one extra slot. For
            // example, 0 images gives 1 tile, 2 images give 3 and 3 images give 3. A null list
            // shows only the add tile.
            if (imageList1.size() == 3) {
                return imageList1.size();
            } else {
                return imageList1.size() + 1;
            }
        } else {
            return 1;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_bank_pic;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_bank_pic=(ImageView)itemView.findViewById(R.id.iv_bank_pic);
        }
    }

    private ItemOnClickPic itemOnClickPic;

    public void setItemOnClickPic(ItemOnClickPic itemOnClickPic) {
        this.itemOnClickPic = itemOnClickPic;
    }

    public interface ItemOnClickPic{
        void onClick();
    }
}
