/*
 * Shows postal lookup rows with two lines each: an area line and the address. setItems replaces
 * all rows for a new query, and addItems appends the rows of a later page. Both methods redraw
 * every row.
 */
package com.cynelin.multiquery.zipcode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ZipCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ZipCodeItem> items = new ArrayList<>();
    private Context context;

    public ZipCodeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ZipCodeItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty page adds nothing but still triggers a full redraw.
     */
    public void addItems(List<ZipCodeItem> items){
        if(items!=null && items.size()!=0){
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ZipCodeViewHolder)holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ZipCodeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zip_code, parent, false));
    }


    private class ZipCodeViewHolder extends RecyclerView.ViewHolder {

        private TextView areaView, addressView;

        public ZipCodeViewHolder(View itemView) {
            super(itemView);
            areaView = itemView.findViewById(R.id.tv_area);
            addressView = itemView.findViewById(R.id.tv_address);
        }

        public void bind(int position) {
            ZipCodeItem item = items.get(position);
            if (item != null) {

                // The area line starts with the province. City and district are each added after
                // two spaces when non-empty, e.g. province "A", city "B" and an empty district
                // give "A  B".
                StringBuilder areaBuilder = new StringBuilder(item.getProvince());
                if (!TextUtils.isEmpty(item.getCity())) {
                    areaBuilder.append("  ");
                    areaBuilder.append(item.getCity());
                }
                if (!TextUtils.isEmpty(item.getDistrict())) {
                    areaBuilder.append("  ");
                    areaBuilder.append(item.getDistrict());
                }
                areaView.setText(areaBuilder.toString());
                // The address goes through StringUtils.emptyIfBlank before it is shown.
                addressView.setText(StringUtils.emptyIfBlank(item.getAddress()));

            }
        }
    }

}
