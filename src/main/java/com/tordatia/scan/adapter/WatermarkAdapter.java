/*
 * Shows a row of sticker images loaded with Glide, with the first cell fixed to the
 * ic_more_sticker drawable. setDatas supplies the image sources, getDatas reads one back with a
 * fallback, and each holder forwards taps and long presses to a single listener along with the
 * adapter position.
 */
package com.tordatia.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tordatia.scan.R;

import java.util.ArrayList;
import java.util.List;

public class WatermarkAdapter extends RecyclerView.Adapter<WatermarkAdapter.MyViewHolder> {
    private Context context;
    private List<String> datas;

    public WatermarkAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, String data);

        void onLongClick(View view, int position);
    }


    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the entry when position is below the list size and a single space otherwise, so with
     * 3 entries getDatas(5) gives " ".
     */
    public String getDatas(int position) {
        if (position < datas.size()) {
            return datas.get(position);
        } else {
            return " ";
        }

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Position 0 always shows the ic_more_sticker drawable instead of datas.get(0), yet a tap
        // on it still reports datas.get(0). Every other entry is handed to Glide as given.
        if (position == 0)
            Glide.with(context).load(R.drawable.ic_more_sticker).into(holder.itmeframe);
        else
            Glide.with(context).load(datas.get(position)).into(holder.itmeframe);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView itmeframe;

        public MyViewHolder(View itemView) {
            super(itemView);
            itmeframe = itemView.findViewById(R.id.itmeframe);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, getAdapterPosition(), datas.get(getAdapterPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                // The long press is consumed only when a listener exists. Otherwise false lets the
                // view handle it as usual.
                return true;
            }
            return false;
        }

    }
}
