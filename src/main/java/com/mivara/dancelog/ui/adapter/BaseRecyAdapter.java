/*
 * A generic RecyclerView adapter base that keeps the item list and context. It passes holder
 * creation to onCreateRecViewHolder and binding to initViewData, and reports items.size() as the
 * item count.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The no-argument constructor leaves this null, and getItemCount would then throw, so a
     * subclass using it must assign items before the adapter is attached.
     */
    public List<T> items = null;
    public Context ctx = null;

    public BaseRecyAdapter(){
    }
    public BaseRecyAdapter(List<T> items,Context ctx){
        super();
        this.items = items;
        this.ctx =ctx;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        initViewData(holder, position);
    }

    /**
     * Returns RecyclerView's default, which is NO_ID unless a subclass overrides it.
     */
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateRecViewHolder(parent, viewType);
    }

    /* ===========================抽象方法======================================================= */

    protected abstract void initViewData(RecyclerView.ViewHolder holder, int position);
    /**
     * Called for each new holder; viewType is passed through unchanged.
     */
    protected abstract RecyclerView.ViewHolder onCreateRecViewHolder(ViewGroup parent, int viewType);


    /**
     * An inner, non-static class, so each instance is tied to an enclosing adapter and must be
     * created from inside a subclass or through an adapter instance.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);

        }
    }
}
