/*
 * Adapter for a filter list: row 0 shows payment ways from "paywaysArr", and row 1 shows legal
 * currencies from "leaglCurrencyArr". Each row nests a three-column grid SelectSxItemAdapter that
 * reads and writes the shared vMap of selections. The value "-1" means no filter, and getQuery
 * drops it when building query parameters.
 */
package com.calvivan.adt.ui.otc.trade;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class TradeShaixuanAdapter extends RecyclerView.Adapter<TradeShaixuanAdapter.ViewHolder> {

    private Context context;
    /**
     * Each list entry is a map whose keys are the selectable values.
     */
    private LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> data;
    /**
     * Selection per filter key ("payway", "legalCurrency"), shared with every child adapter.
     */
    private HashMap<String, String> vMap = new HashMap<>();
    private HashMap<String, String> vMapTemp = new HashMap<>();

    public TradeShaixuanAdapter(Context context, LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public TradeShaixuanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_shaixuan, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TradeShaixuanAdapter.ViewHolder holder, int position) {
        ArrayList<LinkedHashMap<String, String>> listSx = null;
        String key = "";
        // The payment way defaults to "-1", so no payment filter applies until one is picked.
        if (position == 0) {
            if (data.containsKey("paywaysArr")) {
                listSx = data.get("paywaysArr");
                holder.txt_Name.setText(R.string.otc_trade_pay_ways);
                key = "payway";
                // 默认值
                if (!vMap.containsKey("payway")) vMap.put("payway", "-1");
            }
        } else if (position == 1) {
            if (data.containsKey("leaglCurrencyArr")) {
                listSx = data.get("leaglCurrencyArr");
                holder.txt_Name.setText(R.string.otc_trade_legal_currency);
                key = "legalCurrency";
                if (!vMap.containsKey("legalCurrency")) {
                    // The default currency is the first key of the first entry. An empty or null
                    // list throws, and the catch falls back to "-1".
                    try {
                        LinkedHashMap<String, String> mapTemp = listSx.get(0);
                        Iterator<String> iterator = mapTemp.keySet().iterator();
                        vMap.put("legalCurrency", iterator.next());
                    } catch (Exception e) {
                        vMap.put("legalCurrency", "-1");
                    }
                }
            }
        }
        // For a row whose array is absent, listSx stays null and key stays "".
        SelectSxItemAdapter adapter = new SelectSxItemAdapter(context, listSx, vMap, key);
        adapter.setOnClikViewSel(new SelectSxItemAdapter.OnClikViewSel() {
            @Override
            public void onClick(View v, String key) {
                // The tapped view's tag carries a KeyValue. Its key becomes the selection, and
                // notifyDataSetChanged rebinds every row so the grid shows it.
                KeyValue mKeyValue = (KeyValue) v.getTag();
                vMap.put(key, mKeyValue.key);
                notifyDataSetChanged();
            }
        });
        holder.recyc_item.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyc_item.setLayoutManager(manager);
        holder.recyc_item.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // The count follows the map size, but only positions 0 and 1 are bound to an array.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_Name;
        private RecyclerView recyc_item;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_Name = (TextView) itemView.findViewById(R.id.txt_Name);
            recyc_item = itemView.findViewById(R.id.recyc_item);
        }
    }

    /**
     * Returns a fresh map of the current selections, leaving out every "-1" entry.
     */
    public HashMap<String, String> getQuery() {
        HashMap<String, String> parMap = new HashMap<>();
        Iterator<String> iteratorVmap = vMap.keySet().iterator();
        while (iteratorVmap.hasNext()) {
            String key = iteratorVmap.next();
            String valueK = vMap.get(key);
            if ("-1".equals(valueK)) {
                continue;
            }
            parMap.put(key, valueK);
        }
        return parMap;
    }

    /**
     * Clears all selections, and the rebind then puts the defaults back.
     */
    public void setvMap() {
        vMap.clear();
        notifyDataSetChanged();
    }

}
