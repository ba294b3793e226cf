/*
 * Shows each ad provider's name as a one-line row, and a tap on a row opens that provider's
 * privacy policy address with an ACTION_VIEW intent. The adapter reads the list it is given by
 * position, both for binding and for the item count.
 */
package com.dratara.ski.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;
import com.dratara.ski.R;

import java.util.List;

public class PrivacyPolicyListAdapter extends RecyclerView.Adapter {

    private List<AdProvider> items;


    /**
     * The list is stored as given, so later changes to it only show after the RecyclerView is
     * notified.
     */
    public PrivacyPolicyListAdapter(List<AdProvider> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdProviderViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AdProviderViewHolder) holder).bindData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class AdProviderViewHolder extends RecyclerView.ViewHolder {

        AdProviderViewHolder(Context context, View itemView) {
            super(itemView);

            // View.setForeground exists only from API 23, so on older devices the rows have no
            // ripple.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemView.setForeground(ContextCompat.getDrawable(context, R.drawable.touch_ripple_kaomoji_item));
            }
        }

        /**
         * The root of simple_list_item_1 is a TextView, which is why itemView can be cast
         * directly.
         */
        void bindData(AdProvider adProvider) {
            ((TextView) itemView).setText(adProvider.getName());

            // The address is parsed only when the row is tapped, and the activity is started from
            // the row's own context.
            itemView.setOnClickListener(l -> itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adProvider.getPrivacyPolicyUrlString()))));
        }
    }

}
