/*
 * Shows picked images as tiles followed by one upload tile, which disappears once five images are
 * present. Each image tile loads the compressed path when the media is compressed and the original
 * path otherwise, and it shows a delete icon. Taps go to a single listener. A delete tap removes
 * the item from the list shared with the caller, refreshes the whole adapter and then reports the
 * position. Any other tap just reports the position.
 */
package com.calvivan.adt.ui.otc.account.merchantcerify;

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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    Context context;
    ArrayList<LocalMedia> datas;


    public ImageAdapter(Context context, ArrayList<LocalMedia> datas) {
        this.datas = datas;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Positions below the list size are images, and the one position equal to the size is the
        // upload tile. With 2 images, positions 0 and 1 show images and position 2 shows the
        // upload icon.
        if (position < datas.size()) {
            if (datas.get(position).isCompressed()) {
                ImageLoader.loadImage(Glide.with(context), datas.get(position).getCompressPath(), holder.image);
            } else {
                ImageLoader.loadImage(Glide.with(context), datas.get(position).getPath(), holder.image);
            }
            holder.imageDelete.setVisibility(View.VISIBLE);
        } else {
            // With five images getItemCount returns exactly five, so this branch is not reached in
            // that case.
            if (datas.size() != 5) {
                ImageLoader.loadImage(Glide.with(context), R.mipmap.img_upload, holder.image);
                holder.imageDelete.setVisibility(View.GONE);
            }

        }

        holder.imageDelete.setOnClickListener(v -> {
            if (listener != null) {
                // The list is the caller's own, so the removal is visible to the caller before
                // onDelete runs; nothing is removed when no listener is set.
                datas.remove(position);
                notifyDataSetChanged();
                listener.onDelete(v, position);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, position);
            }
        });

    }


    @Override
    public int getItemCount() {

        // Five images give a count of 5 with no upload tile, while fewer, for example 3, give 4.
        if (datas.size() == 5) {
            return datas.size();
        }
        return datas.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, imageDelete;

        public ViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.image);
            imageDelete = view.findViewById(R.id.imageDelete);
        }
    }

    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(View v, int position);

        void onDelete(View v, int position);
    }
}
