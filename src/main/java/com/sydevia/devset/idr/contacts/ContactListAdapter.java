/*
 * RecyclerView adapter that lists UserInfo usernames and shows a single checked row. selectedPos
 * holds the checked index, or -1 for none, and every bind compares the row position with it to
 * choose the right image. Row clicks and right-image clicks both reach OnItemClickListener with
 * the adapter position. The adapter never changes the selection by itself; the listener decides
 * and calls setSelectedPosition.
 */
package com.sydevia.devset.idr.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.ListSelectItem;
import com.xm.csee.R;

import java.util.List;

/**
 * 联系人列表adapter
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

    /**
     * The list passed to the constructor is held as is, and getDatas returns that same list, so
     * indexes from getSelectedPosition refer into it directly.
     */
    private List<UserInfo> datas;
    private OnItemClickListener onItemClickListener;

    /**
     * -1 means nothing is selected. ContactsActivity relies on this value to skip saving and to
     * toggle a selection off.
     */
    private int selectedPos = -1;

    public ContactListAdapter(List<UserInfo> datas) {
        this.datas = datas;
    }

    public List<UserInfo> getDatas() {
        return datas;
    }

    public void setSelectedPosition(int pos) {
        selectedPos = pos;
        // The whole list is rebound so that both the previously checked row and the new one
        // redraw.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.idrset_contracts_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String title = datas.get(position).username;
        holder.item.setTitle(title);
        // 1: checked, 0: unchecked
        holder.item.setRightImage(position == selectedPos ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ListSelectItem item;

        public ViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.contacts_item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // getAdapterPosition can return -1 (RecyclerView.NO_POSITION) while a
                        // holder is being removed. In that case the listener receives -1.
                        onItemClickListener.onItemClick(v, ViewHolder.this.getAdapterPosition());
                    }
                }
            });

            item.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
                @Override
                public void onClick(ListSelectItem v, View view) {
                    // Forwards the right-image tap to the row's own click listener, so both
                    // targets behave as one selection click.
                    v.performClick();
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
}
