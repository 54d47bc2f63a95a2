/*
 * Shows selectable PidEntity entries, each drawn with its selected or unselected drawable and a
 * name whose selected state follows the entity. The selection lives in the entities' selected
 * flags. A tap resets those flags so that only the tapped entry is true, rebinds every row, then
 * passes that entity to the listener.
 */
package com.tordatia.scan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;
import com.tordatia.scan.entity.PidEntity;

import java.util.ArrayList;
import java.util.List;

public class PidAdapter extends RecyclerView.Adapter<PidAdapter.MyViewHolder> {
    private String TAG = "print.PidAdapter";
    private Context context;
    private List<PidEntity> datas;

    public PidAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onClick(PidEntity data);
    }


    public void setDatas(List<PidEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which after setDatas is the caller's own list.
     */
    public void addDatas(List<PidEntity> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pid, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Log.e(TAG, "onBindViewHolder.name : " + datas.get(position).name + " , selected : " + datas.get(position).selected);
        // The same selected flag picks between selectDrawableId and drawableId and sets the name
        // view's selected state, so state-dependent styling on that view follows it too.
        if (datas.get(position).selected) {
            holder.appicon.setImageResource(datas.get(position).selectDrawableId);
        } else {
            holder.appicon.setImageResource(datas.get(position).drawableId);
        }
        holder.nametext.setSelected(datas.get(position).selected);
        holder.nametext.setText(datas.get(position).name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Selection is only updated when a listener is registered, so without one a
                    // tap changes nothing. The position used here is the one captured when the row
                    // was bound.
                    resetSelect(position);
                    onItemClickListener.onClick(datas.get(position));
                }
            }
        });
    }

    /**
     * With three entries and position 1, the flags become false, true, false. Rebinding all rows
     * then swaps the icons of both the old row and the new one.
     */
    private void resetSelect(int position) {
        for (int i = 0; i < datas.size(); i++) {
            if (position == i)
                datas.get(i).selected = true;
            else
                datas.get(i).selected = false;
        }
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView appicon;
        TextView nametext;

        public MyViewHolder(View itemView) {
            super(itemView);
            appicon = itemView.findViewById(R.id.appicon);
            nametext = itemView.findViewById(R.id.nametext);
        }


    }
}
