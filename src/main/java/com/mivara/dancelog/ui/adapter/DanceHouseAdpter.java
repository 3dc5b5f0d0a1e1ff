/*
 * Lists dance rooms from BaseRecyclerAdapter's datas, showing each room's name, opening time, full
 * address, distance label and first picture. Tapping a row opens HouseDetailActivity with that
 * room's latitude, longitude and id.
 */
package com.mivara.dancelog.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseRecyclerAdapter;
import com.mivara.dancelog.model.DanceRoomListInfo;
import com.mivara.dancelog.ui.activity.HouseDetailActivity;

/**
 * 舞室适配器
 */
public class DanceHouseAdpter extends BaseRecyclerAdapter<DanceRoomListInfo.DataBean.ListBean> {
    private Context context;
    private OnClickLister onClickLister;
    public interface OnClickLister {
        void onClick(int id);
    }
    public DanceHouseAdpter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_dance_house, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final DanceRoomListInfo.DataBean.ListBean bean = datas.get(i);
        ViewHolder viewholder = (ViewHolder) holder;
        viewholder.tv_house_name.setText(bean.getOrg_name());
        // Prefixes the opening time with an available-time label.
        viewholder.tv_house_usetime.setText("可使用时间："+bean.getOpen_time());
        // The parts are joined without separators in the order province, city, area, street,
        // address, after a location label.
        viewholder.tv_house_adress.setText("位置："+bean.getProvince()+bean.getCity()+bean.getArea()+bean.getStreet()+bean.getAddress());
        viewholder.tv_house_distance.setText(bean.getShow_distance());
        // Stays empty when the picture list is null or empty, because any exception while reading
        // the first picture is swallowed, and the empty string is then passed to setImageURI.
        String url="";
        try{
            url=bean.getPics().get(0).getUrl();
        }catch (Exception e){

        }
        viewholder.iv_house.setImageURI(url);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_house;
        public TextView tv_house_name;
        public TextView tv_house_usetime;
        public TextView tv_house_adress;
        public TextView tv_house_distance;
        public TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            iv_house = (SimpleDraweeView) view.findViewById(R.id.iv_house);
            tv_house_name =  view.findViewById(R.id.tv_house_name);
            tv_house_usetime =  view.findViewById(R.id.tv_house_usetime);
            tv_house_adress =  view.findViewById(R.id.tv_house_adress);
            tv_house_distance =  view.findViewById(R.id.tv_house_distance);
            // Set once when the holder is created, so the position is read at click time;
            // NO_POSITION, seen while the item is being removed or laid out, makes the tap do
            // nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    HouseDetailActivity.start(context,datas.get(getAdapterPosition()).getLat(),datas.get(getAdapterPosition()).getLon(),datas.get(getAdapterPosition()).getId());
                }
            });

        }
    }

    public void setOnClickLister(OnClickLister onClickLister) {
        this.onClickLister = onClickLister;
    }
}
