/*
 * Feeds rate rows to a list, where each row is a list of strings whose first six entries fill the
 * name, unit and four price texts of one item_rate view. setRates replaces the whole backing list
 * with the given entries and redraws everything, and a null argument just empties it. Holders read
 * their row from the adapter's list by position each time they are bound.
 */
package com.cynelin.multiquery.rate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Owned by the adapter and never reassigned, only cleared and refilled, so it is never null.
     */
    private List<List<String>> rates = new ArrayList<>();

    public RateAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entries are copied into the adapter's own list, so adding or removing items in the
     * caller's list later has no effect until setRates is called again. notifyDataSetChanged
     * redraws every row because no finer change is tracked.
     */
    public void setRates(List<List<String>> rates) {
        this.rates.clear();
        if (rates != null) {
            this.rates.addAll(rates);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rates != null ? rates.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RateViewHolder) holder).bindItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params are built for it.
        return new RateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rate, parent, false));
    }

    /**
     * An inner, non-static class, so bindItem can read the adapter's rates list directly.
     */
    private class RateViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;// 名称
        private TextView unitView;// 单位
        private TextView price1View;
        private TextView price2View;
        private TextView price3View;
        private TextView price4View;

        public RateViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            unitView = itemView.findViewById(R.id.tv_unit);
            price1View = itemView.findViewById(R.id.tv_price1);
            price2View = itemView.findViewById(R.id.tv_price2);
            price3View = itemView.findViewById(R.id.tv_price3);
            price4View = itemView.findViewById(R.id.tv_price4);
        }

        public void bindItem(int position) {
            List<String> row = rates.get(position);
            // A recycled holder keeps the texts of its earlier row, so all six are cleared first.
            for (TextView view : new TextView[]{nameView, unitView, price1View, price2View, price3View, price4View}) {
                view.setText("");
            }
            // A null row leaves all six views empty after the clearing above.
            if (row != null) {
                // Only indices 0 to 5 are used and any further entries are ignored. For example, a
                // row of 4 entries sets name, unit, price1 and price2, and leaves price3 and price4
                // empty.
                for (int i = 0; i < row.size(); i++) {
                    if (i == 0) {
                        nameView.setText(StringUtils.emptyIfBlank(row.get(0)));
                    } else if (i == 1) {
                        unitView.setText(StringUtils.emptyIfBlank(row.get(1)));
                    } else if (i == 2) {
                        price1View.setText(StringUtils.emptyIfBlank(row.get(2)));
                    } else if (i == 3) {
                        price2View.setText(StringUtils.emptyIfBlank(row.get(3)));
                    } else if (i == 4) {
                        price3View.setText(StringUtils.emptyIfBlank(row.get(4)));
                    } else if (i == 5) {
                        price4View.setText(StringUtils.emptyIfBlank(row.get(5)));
                    }
                }
            }
        }
    }
}
