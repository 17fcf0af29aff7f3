/*
 * Shows filter options as buttons, one per LinkedHashMap in data, using the map's first key as the
 * option key and its value as the label. vMap holds the chosen key for each filter type. The
 * option whose key equals vMap.get(mType) is drawn red with white text, every other one white with
 * black text. Tapping an option calls OnClikViewSel with the view and mType, and the option itself
 * travels as the view's tag. The adapter never writes to vMap, so the caller updates it and
 * rebinds to move the highlight.
 */
package com.calvivan.adt.ui.otc.trade;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SelectSxItemAdapter extends RecyclerView.Adapter<SelectSxItemAdapter.ViewHolder> {

    private Context context;
    /**
     * One map per row; entries after the first in insertion order are ignored.
     */
    private ArrayList<LinkedHashMap<String, String>> data;
    /**
     * Caller-owned selection keyed by filter type; read on every bind and never modified here.
     */
    private HashMap<String, String> vMap;
    /**
     * Filter type used both to look up the selection in vMap and as the argument passed to the
     * click callback.
     */
    private String mType;
    private OnClikViewSel mOnClikViewSel;

    public SelectSxItemAdapter(Context context, ArrayList<LinkedHashMap<String, String>> data, HashMap<String, String> vMap, String mType) {
        this.context = context;
        this.data = data;
        this.vMap = vMap;
        this.mType = mType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_select_shaixuan_item, parent, false);
        SelectSxItemAdapter.ViewHolder viewHolder = new SelectSxItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LinkedHashMap<String, String> bean = this.data.get(position);
        KeyValue value = null;
        Iterator<String> iterator = bean.keySet().iterator();
        // Logs every bind at error level with the map's size and contents.
        Log.e("bean",bean.size()+" : "+bean);
        // Only the first entry of each map is shown as the item's option
        if (iterator.hasNext()){
            value = new KeyValue();
            String next = iterator.next();
            String value1 =  bean.get(next);
            value.key =next;
            value.value= value1;
        }
        // An empty map leaves value null, and the row is hidden instead of showing an unlabeled
        // button.
        if (value != null) {
            holder.btn_item.setVisibility(View.VISIBLE);
            holder.btn_item.setText(value.value);
            // The tag carries the option's key and label, since the callback itself only receives
            // mType.
            holder.btn_item.setTag(value);
            // Example: if vMap maps mType to "k", only the option whose first key is "k" is
            // highlighted; with no entry for mType the lookup gives null and no option matches.
            if (value.key.equals(vMap.get(mType))) {
                // Opaque white ARGB text on the red background; the else branch resets to opaque
                // black so a recycled row loses the highlight.
                holder.btn_item.setTextColor(0xffffffff);
                holder.btn_item.setBackgroundResource(R.drawable.selector_select_type_red);
            } else {
                holder.btn_item.setTextColor(0xff000000);
                holder.btn_item.setBackgroundResource(R.drawable.selector_select_type_white);
            }

            holder.btn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listener is read at click time, so one set after binding still receives
                    // clicks.
                    if (mOnClikViewSel != null) {
                        mOnClikViewSel.onClick(v, mType);
                    }
                }
            });
        } else {
            holder.btn_item.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return data == null ? 0 : this.data.size();
    }

    public OnClikViewSel getOnClikViewSel() {
        return mOnClikViewSel;
    }

    public void setOnClikViewSel(OnClikViewSel mOnClikViewSel) {
        this.mOnClikViewSel = mOnClikViewSel;
    }

    /**
     * key receives the adapter's mType, not the option key; callers read the KeyValue from
     * view.getTag() to learn which option was tapped.
     */
    public interface OnClikViewSel {
        void onClick(View view, String key);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView btn_item;

        public ViewHolder(View view) {
            super(view);
            this.btn_item = view.findViewById(R.id.btn_item);
        }
    }
}
