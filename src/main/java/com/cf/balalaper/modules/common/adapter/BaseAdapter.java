package com.cf.balalaper.modules.common.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

/** List adapter of the app's RecyclerViews: keeps the items, binds each through its BaseViewHolder, reports clicks. */
public abstract class BaseAdapter<T, B extends ViewBinding, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onClick(View view, int position, T item);
    }

    public abstract static class BaseViewHolder<T, B extends ViewBinding> extends RecyclerView.ViewHolder {
        public final B binding;

        public BaseViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public abstract void bind(T data, int position);
    }

    protected final Context mContext;
    protected final List<T> mData = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public List<T> getData() {
        return mData;
    }

    /** Replaces the items and redraws the list. */
    public void setData(List<? extends T> data) {
        List<T> items = data == null ? new ArrayList<>() : new ArrayList<>(data);
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /** Puts [item] in place of the one at [position] and redraws that row. */
    public void updateItem(T item, int position) {
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // set before bind, so a holder that handles its own clicks wins
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onClick(v, pos, mData.get(pos));
            }
        });
        if (holder instanceof BaseViewHolder) ((BaseViewHolder<T, ?>) holder).bind(mData.get(position), position);
    }
}
