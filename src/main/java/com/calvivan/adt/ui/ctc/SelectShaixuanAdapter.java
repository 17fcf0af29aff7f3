/*
 * Shows one row per filter group, each with a title and a three-column grid of options built by
 * SelectSxItemAdapter. All rows share vMap, which maps a group key to its chosen option key. A tap
 * in any grid writes into vMap and rebinds every row, so each grid redraws from the new map.
 * getQuery reads vMap back, and setvMap replaces it to restore an earlier choice.
 */
package com.calvivan.adt.ui.ctc;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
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

/**
 * Filter groups of the deposit and withdrawal records, in the order the server sends them: group
 * "typeArr" sets the query key "type", "currencyArr" "currency" and "statusArr" "status" (any
 * other group "xArr" sets "x"). A group with nothing chosen holds "-1", which the query leaves out.
 */
public class SelectShaixuanAdapter extends RecyclerView.Adapter<SelectShaixuanAdapter.ViewHolder> {
    private Context context;
    private LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> data;
    /**
     * The group names are copied from the key set once, in the constructor. Because the map is a
     * LinkedHashMap, its insertion order becomes the row order. Groups added to data later are not
     * shown.
     */
    private ArrayList<String> groups = new ArrayList<>();
    /**
     * This same map object is handed to every SelectSxItemAdapter. Its keys are the group names
     * with the "Arr" suffix removed.
     */
    private HashMap<String, String> vMap = new HashMap<>();

    public SelectShaixuanAdapter(Context context, LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> data) {
        this.context = context;
        this.data = data;
        if (data != null) {
            groups.addAll(data.keySet());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_shaixuan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String group = groups.get(position);
        // For example, "currencyArr" loses its last three characters to give "currency". A name
        // without the suffix, such as "side", is used unchanged.
        String itemType = group.endsWith("Arr") ? group.substring(0, group.length() - 3) : group;
        if ("type".equals(itemType)) {
            holder.txt_Name.setText(R.string.rwrecord_filter_type);
        } else if ("currency".equals(itemType)) {
            holder.txt_Name.setText(R.string.rwrecord_filter_currency);
        } else if ("status".equals(itemType)) {
            holder.txt_Name.setText(R.string.rwrecord_filter_status);
        } else {
            // An unknown group shows its raw key as the title.
            holder.txt_Name.setText(itemType);
        }
        // "-1" is seeded only when the key is absent, so a value from setvMap or an earlier tap
        // survives every rebind.
        if (!vMap.containsKey(itemType)) {
            vMap.put(itemType, "-1");
        }
        // A new item adapter is built on each bind. It receives the group's options, the shared
        // vMap and the group key it writes under.
        SelectSxItemAdapter itemAdapter = new SelectSxItemAdapter(context, data.get(group), vMap, itemType);
        itemAdapter.setOnClikViewSel((view, type) -> {
            KeyValue keyValue = (KeyValue) view.getTag();
            // The tapped option view must carry a KeyValue tag, and its key becomes the group's
            // value.
            vMap.put(type, keyValue.key);
            // Every row is rebound, not just the tapped one, because each grid reads its selection
            // from vMap.
            notifyDataSetChanged();
        });
        holder.recyc_item.setLayoutManager(new GridLayoutManager(context, 3));
        holder.recyc_item.setAdapter(itemAdapter);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public HashMap<String, String> getQuery() {
        // For example, vMap {type=-1, currency=CADT, status=2} yields {currency=CADT, status=2}. A
        // group that was never bound has no entry unless setvMap added one, so it is left out too.
        HashMap<String, String> query = new HashMap<>();
        for (String type : vMap.keySet()) {
            if (!"-1".equals(vMap.get(type))) {
                query.put(type, vMap.get(type));
            }
        }
        return query;
    }

    public void setvMap(HashMap<String, String> map) {
        // Clearing first drops keys that are missing from map. A group left without a value gets
        // "-1" again when it is rebound.
        vMap.clear();
        vMap.putAll(map);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_Name;
        private RecyclerView recyc_item;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_Name = itemView.findViewById(R.id.txt_Name);
            recyc_item = itemView.findViewById(R.id.recyc_item);
        }
    }
}
