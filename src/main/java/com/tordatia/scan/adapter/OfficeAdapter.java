/*
 * Lists office documents from FileEntity items, showing each name, its formatted date and an icon
 * picked from the file extension. setData installs the list, and onBindViewHolder fills each row
 * and attaches per-row listeners that hand the bound entity to OnOfficeLongClickListener. A tap on
 * the file name calls onRenameClick, and a long press on the row calls onLongClick. removeData
 * drops one entry and rebinds all rows.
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
import com.tordatia.scan.entity.FileEntity;

import java.util.ArrayList;
import java.util.List;

public class OfficeAdapter extends RecyclerView.Adapter<OfficeAdapter.OfficeViewHolder>  implements View.OnLongClickListener {
    private List<FileEntity> mList;
    private Context mContext;
    private OnOfficeLongClickListener mListener;
    private static String TAG = "OfficeAdapter";
    public interface OnOfficeLongClickListener{
        void onLongClick(FileEntity file);
        void onRenameClick(FileEntity file);
    }
    public OfficeAdapter(Context context, OnOfficeLongClickListener listener){
        this.mContext = context;
        this.mListener = listener;
    }
    /**
     * pos must be a valid index of the current list. The full rebind afterwards refreshes each
     * row's position tag and the entity captured by its listeners.
     */
    public void removeData(int pos){
        mList.remove(pos);
        notifyDataSetChanged();
    }


    /**
     * A null argument becomes an empty list. Otherwise the caller's list is kept by reference, so
     * removeData shrinks that same list.
     */
    public void setData(List<FileEntity> list){
        if(list == null){ mList = new ArrayList<>();}
        else { mList = list; }
        notifyDataSetChanged();
    }

    @Override
    public OfficeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_office, parent, false);
        OfficeViewHolder holder = new OfficeViewHolder(view);
        // The adapter's own onLongClick returns false, but onBindViewHolder installs another
        // long-click listener on this view, which replaces this one once the row is bound.
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(OfficeViewHolder holder, int position) {
        FileEntity entity = mList.get(position);
        holder.itemView.setTag(position);
        holder.txtvFilename.setText(entity.getFileName());
        holder.txtvTime.setText(entity.getFmtDate());
        Log.d(TAG,"onBindViewHolder.ext : " + entity.getExt());
        // The match ignores case. PDF maps to the pdf icon, ppt or pptx map to the slides icon,
        // and any other extension, for example docx or txt, falls back to the word icon.
        String ext = entity.getExt().toLowerCase();
        if (ext.equals("pdf")) {
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(R.drawable.icon_pdf));
        }else if(ext.equals("ppt") || ext.equals("pptx")) {
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(R.drawable.icon_ppt));
        }else{
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(R.drawable.icon_word));
        }
        holder.txtvFilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null) mListener.onRenameClick(entity);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mListener!=null) mListener.onLongClick(entity);
                // Returning true consumes the long press, so it does not also produce a click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    class OfficeViewHolder extends RecyclerView.ViewHolder{
        private TextView txtvFilename;
        private TextView txtvTime;
        private ImageView imgvThumb;

        public OfficeViewHolder(View itemView) {
            super(itemView);
            txtvFilename = itemView.findViewById(R.id.txtv_filename);
            txtvTime =  itemView.findViewById(R.id.txtv_time);
            imgvThumb =  itemView.findViewById(R.id.imgv_thumb);
        }
    }
}
