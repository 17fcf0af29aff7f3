/*
 * Backs a filter panel with one row per group in data. Row 0 lists the "typeArr" options and row 1
 * the "statusArr" options, each as a three-column grid built by SelectSxItemAdapter. The chosen
 * key for each group lives in vMap under "type" or "status", where "-1" means no choice. Tapping
 * an option overwrites that entry and rebinds every row. getQuery turns vMap into request
 * parameters, and setvMap empties it so the defaults come back on the next bind.
 */
package com.calvivan.adt.ui.otc.order;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivan.adt.R;
import com.calvivan.adt.net.model.KeyValue;
import com.calvivan.adt.ui.otc.trade.SelectSxItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class OrderShaixuanAdapter extends RecyclerView.Adapter<OrderShaixuanAdapter.ViewHolder> {
    private Context context;
    private LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> data;
    /**
     * Passed to every child adapter and holds the selected option key per group.
     */
    private HashMap<String, String> vMap = new HashMap<>();
    private HashMap<String, String> vMapTemp = new HashMap<>();

    public OrderShaixuanAdapter(Context context, LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_shaixuan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ArrayList<LinkedHashMap<String, String>> leftList = null;

        String itemType = "";
        // "type" starts unselected as "-1". "status" starts on the first key of its first option
        // map, or "-1" when that list is null or empty. Defaults are written only when the group
        // has no entry yet, so a user's choice survives rebinding.
        if (position == 0) {
            if (data.containsKey("typeArr")) {
                leftList = data.get("typeArr");
                holder.txt_Name.setText(R.string.otc_order_trade_type);
                itemType = "type";
                if (!vMap.containsKey(itemType)) {
                    vMap.put(itemType, "-1");
                }
            }
        } else if (position == 1) {
            if (data.containsKey("statusArr")) {
                leftList = data.get("statusArr");
                holder.txt_Name.setText(R.string.otc_order_order_status);
                itemType = "status";
                if (!vMap.containsKey(itemType)) {
                    try {
                        vMap.put(itemType, leftList.get(0).keySet().iterator().next());
                    } catch (Exception e) {
                        vMap.put(itemType, "-1");
                    }
                }
            }
        }

        // Rows beyond position 1, or whose key is absent from data, get a null option list and an
        // empty group name.
        SelectSxItemAdapter selectItemAdapter = new SelectSxItemAdapter(context, leftList, vMap, itemType);
        selectItemAdapter.setOnClikViewSel(new SelectSxItemAdapter.OnClikViewSel() {
            @Override
            public void onClick(View view, String type) {
                KeyValue data = (KeyValue) view.getTag();
                vMap.put(type, data.key);
                // Rebinding rebuilds each row's child adapter, so every row redraws its selection
                // from the updated vMap.
                notifyDataSetChanged();
            }
        });
        holder.recyc_item.setAdapter(selectItemAdapter);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyc_item.setLayoutManager(linearLayoutManager);
        holder.recyc_item.setAdapter(selectItemAdapter);
    }

    @Override
    public int getItemCount() {
        // The row count follows the number of groups in data, not a fixed two.
        return data == null ? 0 : data.size();
    }

    /**
     * Drops groups still at "-1"; for example, vMap {type: "-1", status: "2"} yields the query
     * {status: "2"}.
     */
    public HashMap<String, String> getQuery() {
        HashMap<String, String> query = new HashMap<>();
        Set<String> keySet = vMap.keySet();
        for (String type : keySet) {
            String id = vMap.get(type);
            if ("-1".equals(id)) {
                continue;
            }
            query.put(type, id);
        }
        return query;
    }

    /**
     * After clearing, notifyDataSetChanged rebinds the rows, which puts the default choices back
     * into vMap.
     */
    public void setvMap() {
        vMap.clear();

        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_Name;
        private RecyclerView recyc_item;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_Name = (TextView) itemView.findViewById(R.id.txt_Name);
            recyc_item = (RecyclerView) itemView.findViewById(R.id.recyc_item);
        }
    }


}
