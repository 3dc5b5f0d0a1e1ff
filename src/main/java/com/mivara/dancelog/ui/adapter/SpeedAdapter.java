/*
 * Lists four fixed playback speeds as "Nx" labels, colours the current one blue and the rest
 * white, and passes a tapped speed to the listener given at construction.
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

public class SpeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The labels read 0.5x, 1.0x, 1.5x and 2.0x, because a float prints here with at least one
     * decimal place.
     */
    private float[] speeds = {0.5f, 1f, 1.5f, 2f};
    private Context context;


    public SpeedAdapter(Context context, onSelectListener listener) {
        this.context = context;
        this.onSelectListener = listener;
    }

    /**
     * Starts at 0, which matches no entry, so no label is highlighted until setSpeed is called.
     */
    private float speed;

    public void setSpeed(float speed) {
        this.speed = speed;
        notifyDataSetChanged();
    }

    /**
     * Returns the array itself, so writing to it changes the labels at the next bind.
     */
    public float[] getList() {
        return speeds;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_switch_speed, parent, false);
        return new VHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VHodler hodler = (VHodler) holder;
        hodler.speed_name.setText(speeds[position] + "x");
        // Exact float comparison matches a value equal to an entry, such as 1.5f; 1.25f highlights
        // nothing.
        if (speed == speeds[position]) {
            hodler.speed_name.setTextColor(context.getResources().getColor(R.color.blue));

        } else {
            hodler.speed_name.setTextColor(context.getResources().getColor(R.color.white));
        }

        hodler.speed_name.setOnClickListener(v -> {
            if (onSelectListener != null) {
                onSelectListener.onSelect(speeds[position]);
                // The click does not change speed, so the highlight moves only if the listener
                // calls setSpeed.
                notifyDataSetChanged();
            }

        });
    }

    @Override
    public int getItemCount() {
        return speeds.length;
    }

    public class VHodler extends RecyclerView.ViewHolder {
        TextView speed_name;

        public VHodler(View itemView) {
            super(itemView);
            speed_name = itemView.findViewById(R.id.speed_name);

        }
    }

    private onSelectListener onSelectListener;

    public interface onSelectListener {
        void onSelect(float speed);
    }
    /**
     * Each position gets its own view type, so holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
