/*
 * Binds a list of ContactBean entries to swipeable rows in a RecyclerView, showing each entry's
 * memo and account, and forwards edit, delete and row taps to the single listener set through
 * setOnClickListener. The adapter keeps the list passed to its constructor rather than a copy of
 * it, so getItemCount and onBindViewHolder reflect whatever that list holds when the RecyclerView
 * asks. Every callback reports the holder's layout position at click time, not the position it was
 * bound at.
 */
package com.calvivan.adt.ui.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.ContactBean;
import com.mcxtzhang.swipemenulib.StateCallback;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Shared with the caller; a null list yields zero rows instead of failing.
     */
    private List<ContactBean> mData;
    private boolean closeFlag = false;

    private OnClickListener onClickListener;

    public ContactAdapter(Context context, List<ContactBean> mData) {
        this.mContext = context;
        this.mContext = context;
        this.mData = mData;
    }

    /**
     * Appends in place to the shared list and does nothing when either list is null; it sends no
     * notify call, so rows refresh only on a later notify.
     */
    private void addDataList(List<ContactBean> list) {
        if (mData == null || list == null) return;
        mData.addAll(list);
    }

    /**
     * Replaces the contents while keeping the same list object, so the caller's reference stays in
     * sync with the adapter.
     */
    private void setDataList(List<ContactBean> list) {
        if (mData == null || list == null) return;
        mData.clear();
        mData.addAll(list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactBean bean = mData.get(position);
        // A null memo and an empty memo both clear the name explicitly, because a recycled row
        // would otherwise keep the previous contact's name.
        if (bean.getMemo() == null || bean.getMemo().equals("")) {
            holder.tv_name.setText("");
        } else {
            holder.tv_name.setText(bean.getMemo());
        }
        holder.tv_address.setText(bean.getAccount());

        // getLayoutPosition is read inside the click, so a row that moved after binding reports
        // where it is now. Edit also slides the swipe menu shut, but delete leaves it as it is.
        holder.tv_edit.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onEdit(view, holder.getLayoutPosition());
                holder.swipeLayout.smoothClose();
            }
        });

        holder.tv_delete.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onDelete(view, holder.getLayoutPosition());
            }
        });

        holder.item_layout.setOnClickListener(view -> {
            if (onClickListener != null){
                onClickListener.onClick(view,holder.getLayoutPosition());
            }
        });

        // Replacing the callback on every bind drops any callback left from the row's earlier use.
        holder.swipeLayout.setStateCallback(new StateCallback() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SwipeMenuLayout swipeLayout;
        private TextView tv_name;
        private TextView tv_address;
        private TextView tv_edit;
        private TextView tv_delete;
        private LinearLayout item_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            item_layout = itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Each method receives the clicked view and the row's current layout position in the adapter's
     * list.
     */
    public interface OnClickListener {

        void onDelete(View v, int pos);

        void onEdit(View v, int pos);

        void onClick(View v, int pos);

    }

    public void setOnClickListener(OnClickListener listener){
        this.onClickListener = listener;
    }

    /**
     * Sets closeFlag and then rebinds every visible row through notifyDataSetChanged.
     */
    public void close() {
        closeFlag = true;
        notifyDataSetChanged();
    }

}
