/*
 * Lists Phototypelistentity.DataBean entries, and each row shows the title and a line made of two
 * size fields. setDatas replaces the list and rebinds, refresh empties it, and a tap on a row
 * passes the DataBean at the tapped adapter position to the listener.
 */
package com.tordatia.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;
import com.tordatia.scan.entity.Phototypelistentity;

import java.util.ArrayList;
import java.util.List;

public class PhototypelistAdapter extends RecyclerView.Adapter<PhototypelistAdapter.MyViewHolder> {
    private Context context;
    private List<Phototypelistentity.DataBean> datas;

    public PhototypelistAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }


    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(Phototypelistentity.DataBean data);
    }


    /**
     * Stores the caller's list itself, so refresh later clears the caller's list too.
     */
    public void setDatas(List<Phototypelistentity.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_phototypelist, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.titletext.setText(datas.get(position).getTitle());
        // Joins the two values with two spaces, so A and B give "A  B". String concatenation turns
        // a null field into the text null.
        holder.sizetext.setText(datas.get(position).getChongyin_size()+"  "+datas.get(position).getXiangsu_size());
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
       TextView sizetext;
       TextView titletext;

        public MyViewHolder(View itemView) {
            super(itemView);
            sizetext = itemView.findViewById(R.id.sizetext);
            titletext = itemView.findViewById(R.id.titletext);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read when the row is tapped, so the listener gets the
                        // item currently at that row.
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
        }


    }
}
