/*
 * Lists files from FileEntity items, showing each name, its formatted date and a thumbnail. The
 * icon comes from AppUtils.getFileTypcIcon for the file path. When that returns the generic image
 * icon, the row instead shows a bitmap decoded from the file by FileUtils.getImageThumbnail. Each
 * bind wires three listeners that pass the bound entity to OnPictureLongClickListener: tapping the
 * name calls onRenameClick, tapping the row calls onItemClick, and a long press calls onLongClick.
 */
package com.tordatia.scan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordatia.scan.R;
import com.tordatia.scan.entity.FileEntity;
import com.tordatia.scan.utils.AppUtils;
import com.tordatia.scan.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder>  implements View.OnLongClickListener {
    private List<FileEntity> mList;
    private Context mContext;
    private OnPictureLongClickListener mListener;
    private static String TAG = "PictureAdapter";
    private String mTitle;

    public interface OnPictureLongClickListener{
        void onLongClick(FileEntity file);
        void onRenameClick(FileEntity file);
        void onItemClick(FileEntity file);//整个条目的点击事件
    }
    public PictureAdapter(Context context,OnPictureLongClickListener listener,String title){
        this.mContext = context;
        this.mListener = listener;
        this.mTitle = title;
    }

    /**
     * null becomes an empty list. Otherwise the caller's list is kept by reference, and removeData
     * later shrinks it in place.
     */
    public void setData(List<FileEntity> list){
        if(list == null){ mList = new ArrayList<>();}
        else { this.mList = list; }
        Log.d(TAG,"setData : " + mList.size());
        notifyDataSetChanged();
    }
    /**
     * pos must index the current list. The full rebind refreshes each row's position tag and the
     * entity captured by its listeners.
     */
    public void removeData(int pos){
        mList.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_picture, parent, false);
        PictureViewHolder holder = new PictureViewHolder(view);
        // This listener returns false, and the one set in onBindViewHolder replaces it once the
        // row is bound.
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {

        FileEntity entity = mList.get(position);
        holder.itemView.setTag(position);
        holder.txtvFilename.setText(entity.getFileName());
        holder.txtvTime.setText(entity.getFmtDate());
        int imgType = AppUtils.getFileTypcIcon(entity.getFilePath());
        // Only image files get a decoded thumbnail, requested at 100 by 80 dp converted to pixels
        // by AppUtils.dp2px. The decode runs here during binding.
        if(imgType == R.drawable.icon_suffiximg){
            int imgWidth = AppUtils.dp2px(mContext,100f);
            int imgHeight = AppUtils.dp2px(mContext,80f);
            Bitmap bitmap = FileUtils.getImageThumbnail(entity.getFilePath(),imgWidth,imgHeight);
            holder.imgvThumb.setImageBitmap(bitmap);
        }else{
            holder.imgvThumb.setImageDrawable(mContext.getDrawable(imgType));
        }
        holder.txtvFilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null) mListener.onRenameClick(entity);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null) mListener.onItemClick(entity);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mListener!=null) mListener.onLongClick(entity);
                // Returning true consumes the press, so the row's click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows for calls made before setData, while mList is still null.
        if(mList == null){
            Log.d(TAG,"getItemCount o  ");
            return 0;
        }else {
            Log.d(TAG,"getItemCount : " + mList.size());
            return mList.size();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{
        private TextView txtvFilename;
        private TextView txtvTime;
        private ImageView imgvThumb;

        public PictureViewHolder(View itemView) {
            super(itemView);
            txtvFilename = itemView.findViewById(R.id.txtv_filename);
            txtvTime =  itemView.findViewById(R.id.txtv_time);
            imgvThumb =  itemView.findViewById(R.id.imgv_thumb);
        }
    }
}
