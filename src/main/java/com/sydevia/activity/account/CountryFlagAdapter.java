/*
 * Binds CountryFlagBean entries to rows showing each country's number and remark. A tap hands the
 * bean to the listener and then asks it to close the popup.
 */
package com.sydevia.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.account.CountryFlagBean;
import com.xm.csee.R;

import java.util.List;

/**
 * Country-code list of the popup: a tap shows the picked code and closes the popup.
 */
public class CountryFlagAdapter extends RecyclerView.Adapter<CountryFlagAdapter.ViewHolder> {

    private Context mContext;
    private List<CountryFlagBean> mList;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    private RegisterPopInterface mListener;

    public CountryFlagAdapter(Context context, List<CountryFlagBean> list, RegisterPopInterface listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_country_flag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CountryFlagBean bean = mList.get(position);
        holder.tvNum.setText(bean.getCountryNum());
        holder.tvRemark.setText(bean.getCountryRemark());
        // The bean is captured when the row is bound, so a recycled row reports the entry it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The picked country is passed on before the popup is dismissed.
                mListener.showCountryInfo(bean);
                mListener.popWindowDismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNum;
        TextView tvRemark;

        ViewHolder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_country_num);
            tvRemark = itemView.findViewById(R.id.tv_country_remark);
        }
    }
}
