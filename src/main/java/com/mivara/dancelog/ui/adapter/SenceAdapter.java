/*
 * Shows a grid of numbered cells, each labelled with its number joined to a music code, sized so
 * the cells share one screen-tall area. The constructor derives a nominal height from the screen
 * width, addAll picks one cell height from the item count, and binding applies it to every row.
 * Tapping a label reports its number, while tapping the rest of the cell asks the listener to
 * clear.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivara.dancelog.R;

import java.util.ArrayList;
import java.util.List;

public class SenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Integer> list = new ArrayList<>();
    private Context mContext;
    private String music_code;
    private int type = -1;
    private int mScreenWidth;
    private int mScreenHeight;
    private int itemHeight;

    public SenceAdapter(Context mContext) {
        this.mContext = mContext;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: a width of 1080 px gives a height of (int)(1080 * 1.78) = 1922 px.
        mScreenHeight = (int) (mScreenWidth * 1.78);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Does not refresh; the new code appears only when rows are next bound.
     */
    public void setMusic_code(String music_code) {
        this.music_code = music_code;
    }

    public void addAll(List<Integer> addAll) {
        // A null or empty list is ignored, so the previous cells stay on screen.
        if (addAll == null || addAll.size() == 0) {
            return;
        }
        list.clear();
        list.addAll(addAll);
        // One item takes the full height, two to four and seven or eight take half, and five, six,
        // nine or more take a third; with 1922 px, half is 961 px and a third is 640 px.
        if (this.list.size() == 1) {
            itemHeight = mScreenHeight;
        } else if (this.list.size() == 2) {
            itemHeight = mScreenHeight / 2;
        } else if (this.list.size() == 3) {
            itemHeight = mScreenHeight / 2;
        } else if (this.list.size() == 4) {
            itemHeight = mScreenHeight / 2;
        } else if (this.list.size() == 5) {
            itemHeight = mScreenHeight / 3;
        } else if (this.list.size() == 6) {
            itemHeight = mScreenHeight / 3;
        } else if (this.list.size() == 7) {
            itemHeight = mScreenHeight / 2;
        } else if (this.list.size() == 8) {
            itemHeight = mScreenHeight / 2;
        } else if (this.list.size() == 9) {
            itemHeight = mScreenHeight / 3;
        } else {
            itemHeight = mScreenHeight / 3;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bh_number, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VHodler hodler = (VHodler) holder;
        final int number = list.get(position);
        // The height is set on each bind because a reused holder may carry a height from an
        // earlier set of items.
        ViewGroup.LayoutParams layoutParams = hodler.itemView.getLayoutParams();
        layoutParams.height = itemHeight;
        hodler.itemView.setLayoutParams(layoutParams);
        // Shows the number and the music code joined by a dash, e.g. 3 and code A give "3-A".
        hodler.tv_top.setText(number + "-" + music_code);
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener != null) {
                    onSelectListener.onclear();
                }
            }
        });
        // The text view has its own listener, so taps on it report the number and do not also
        // reach the cell's clear handler.
        hodler.tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectListener != null) {
                    // Passes the bound list value, not the adapter position.
                    onSelectListener.onSelect(number);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    private OnSelectListener onSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(int position);

        void onclear();
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView tv_top;

        public VHodler(View itemView) {
            super(itemView);
            tv_top = itemView.findViewById(R.id.tv_text);
        }
    }
    /**
     * Each position gets its own view type, so holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
