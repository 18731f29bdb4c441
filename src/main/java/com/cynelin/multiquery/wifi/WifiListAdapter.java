/*
 * Shows Wi‑Fi spots as rows with four text lines each. setItems copies the caller's list into the
 * adapter's own list and redraws every row. WifiViewHolder.bind turns each line into a coloured
 * resource label followed by the item's value in the default colour.
 */
package com.cynelin.multiquery.wifi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds references copied from the caller's list, so later changes to the caller's list don't
     * reach the rows until setItems is called again.
     */
    private List<WifiInfo> items = new ArrayList<>();
    private Context context;

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list just clears the rows. Every call redraws all rows, whether or not anything
     * changed.
     */
    public void setItems(List<WifiInfo> items) {
        this.items.clear();
        if (items != null) {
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
        ((WifiViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false: the parent supplies layout params, and
        // RecyclerView attaches the view itself.
        return new WifiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_free_wifi, parent, false));
    }


    private class WifiViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, addressView, distanceView, introView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
            distanceView = itemView.findViewById(R.id.tv_distance);
            introView = itemView.findViewById(R.id.tv_intro);
        }

        /**
         * For a null item nothing is set, so a recycled holder keeps the text from its previous
         * binding.
         */
        public void bind(int position) {
            WifiInfo item = items.get(position);
            if (item != null) {
                ForegroundColorSpan colorSpan;

                colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333));
                SpannableStringBuilder nameBuilder = new SpannableStringBuilder(context.getString(R.string.wifi_name));
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the label span from growing over text appended at
                // its end, so only the label takes color_333333. The same span object is reused
                // for the address and intro labels.
                nameBuilder.setSpan(colorSpan, 0, nameBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameBuilder.append(StringUtils.emptyIfBlank(item.getName()));
                nameView.setText(nameBuilder);

                SpannableStringBuilder addressBuilder = new SpannableStringBuilder(context.getString(R.string.wifi_adress));
                addressBuilder.setSpan(colorSpan, 0, addressBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressBuilder.append(StringUtils.emptyIfBlank(item.getAddress()));
                addressView.setText(addressBuilder);

                SpannableStringBuilder distanceBuilder = new SpannableStringBuilder(context.getString(R.string.wifi_distance));
                distanceBuilder.setSpan(colorSpan, 0, distanceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The value's bounds are captured around the append so that only the value turns
                // blue. For a three-character label and distance "120", the span covers 3–6 and
                // the line ends "120M" with the "M" uncoloured. An empty value gives a zero-length
                // span, and the line shows the label followed by "M".
                int distanceStart = distanceBuilder.length();
                distanceBuilder.append(StringUtils.emptyIfBlank(item.getDistance()));
                int distanceEnd = distanceBuilder.length();
                ForegroundColorSpan distanceSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_33a6ff));
                distanceBuilder.setSpan(distanceSpan, distanceStart, distanceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                distanceBuilder.append("M");
                distanceView.setText(distanceBuilder);

                SpannableStringBuilder introBuilder = new SpannableStringBuilder(context.getString(R.string.wifi_intro));
                introBuilder.setSpan(colorSpan, 0, introBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                introBuilder.append(StringUtils.emptyIfBlank(item.getIntro()));
                introView.setText(introBuilder);
            }
        }
    }

}
