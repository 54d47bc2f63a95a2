/*
 * Binds category rows, each with its title text and an icon chosen by matching the title against a
 * fixed set of strings. selectedPosition decides which variant of the icon pair every row
 * receives, and setPositions moves it and rebinds all rows. A tap only reports the tapped DataBean
 * and its position to the listener and leaves selectedPosition alone, so the caller has to call
 * setPositions for the icons to change.
 */
package com.tordatia.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;
import com.tordatia.scan.entity.Phototypeentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Category strip where each title maps to a pair of icons. The row at selectedPosition shows the
 * first icon of its pair and every other row shows the variant ending in s.
 */
public class PhototypeAdapter extends RecyclerView.Adapter<PhototypeAdapter.MyViewHolder> {
   /**
    * Starts at 0, so the first row is drawn as selected before any call to setPositions.
    */
   public int selectedPosition=0;
    private Context context;
    private List<Phototypeentity.DataBean> datas;

    public PhototypeAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Every row is rebound because both the previously selected row and the new one must switch
     * icons. Moving from 0 to 2, for example, redraws rows 0 and 2 with their variants swapped.
     */
    public void setPositions(int position){
        selectedPosition=position;
        notifyDataSetChanged();
    }


    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(Phototypeentity.DataBean data,int position);
    }


    /**
     * Keeps the caller's list by reference, so refresh later empties that same list.
     */
    public void setDatas(List<Phototypeentity.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Clears the list last passed to setDatas in place, not a copy of it.
     */
    public void refresh() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_phototype, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.typetext.setText(datas.get(position).getTitle());
        // Titles are matched as exact strings, and two different titles share the icon_all13 pair.
        // A title that matches no case leaves the ImageView holding the image it had before.
        switch (datas.get(position).getTitle()) {
            case "公务员":
                // With selectedPosition 2, a row at position 2 with this title gets icon_all8,
                // while the same title at position 4 gets icon_all8s.
                holder.typeimage.setImageResource(position==selectedPosition? R.drawable.icon_all8:R.drawable.icon_all8s);
                break;
            case "建筑工程":
                holder.typeimage.setImageResource(position==selectedPosition? R.drawable.icon_all6:R.drawable.icon_all6s);
                break;
            case "学历考试":
                holder.typeimage.setImageResource(position==selectedPosition? R.drawable.icon_all5:R.drawable.icon_all5s);
                break;
            case "图像采集":
                holder.typeimage.setImageResource(position==selectedPosition? R.drawable.icon_all9:R.drawable.icon_all9s);
                break;
            case "其他":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all13:R.drawable.icon_all13s);
                break;
            case "IT类":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all11:R.drawable.icon_all11s);
                break;
            case "普通尺寸":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all1:R.drawable.icon_all1s);
                break;
            case "职业资格":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all3:R.drawable.icon_all3s);
                break;
            case "金融类":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all13:R.drawable.icon_all13s);
                break;
            case "医药卫生":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all7:R.drawable.icon_all7s);
                break;
            case "语言考试":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all10:R.drawable.icon_all10s);
                break;
            case "财务会计":
                holder.typeimage.setImageResource(position==selectedPosition ? R.drawable.icon_all4:R.drawable.icon_all4s);
                break;
            default:
                break;
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView typeimage;
        TextView typetext;

        public MyViewHolder(View itemView) {
            super(itemView);
            typeimage = itemView.findViewById(R.id.typeimage);
            typetext = itemView.findViewById(R.id.typetext);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is read at tap time, so the reported item follows the
                        // current list rather than the position seen at bind time.
                        onItemClickListener.onClick(datas.get(getAdapterPosition()),getAdapterPosition());
                    }
                }
            });
        }


    }
}
