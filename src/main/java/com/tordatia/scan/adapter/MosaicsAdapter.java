/*
 * Shows a grid of mosaic thumbnails that Glide loads from the app's asset folder icon_mosaics, and
 * keeps at most one of them marked as selected. setDatas supplies asset file names, and
 * onBindViewHolder builds each asset URL and sets the row's selected state from mSelectMap. A tap
 * on a holder rewrites that map to hold only the tapped position, reports the file name to the
 * listener, then rebinds every row so the highlight moves.
 */
package com.tordatia.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordatia.scan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MosaicsAdapter extends RecyclerView.Adapter<MosaicsAdapter.MyViewHolder> {
    private Context context;
    private List<String> datas;
    /**
     * Selection is keyed by the adapter position as a decimal string, e.g. position 3 is stored
     * under "3". A tap clears the map first, so after any tap it holds a single true entry.
     */
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    public MosaicsAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, String data);
    }


    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mosaics, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MosaicsAdapter.MyViewHolder holder, int position) {
        String url ="file:///android_asset/icon_mosaics/"+datas.get(position);
                Glide.with(context).load(url).into(holder.itmeframe);
        // The null check comes before the Boolean is unboxed in the next test, so a position that
        // was never tapped is drawn unselected instead of throwing.
        if (mSelectMap.get(position+"") != null)
        {
            if (mSelectMap.get(position+"")) {
                holder.rely.setSelected(true);
            } else {
                holder.rely.setSelected(false);
            }
        }else{
            holder.rely.setSelected(false);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView itmeframe;
        LinearLayout rely;

        public MyViewHolder(View itemView) {
            super(itemView);
            itmeframe = itemView.findViewById(R.id.itmeframe);
            rely = itemView.findViewById(R.id.rely);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mSelectMap.clear();
            mSelectMap.put(getAdapterPosition()+"", true);
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getAdapterPosition(), datas.get(getAdapterPosition()));
            }
            notifyDataSetChanged();
        }


    }
}
