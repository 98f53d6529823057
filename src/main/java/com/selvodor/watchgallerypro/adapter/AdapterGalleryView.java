/*
 * A RecyclerView adapter for gallery folders. Each row shows a circular thumbnail, the folder name
 * and the folder count. Thumbnails arrive as Base64 text and are decoded into a bitmap, with the
 * loading drawable as the fallback. Tapping a row opens ActivityGalleryDetailView with the
 * folder's parent path and the node id given to the constructor.
 */
package com.selvodor.watchgallerypro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.activity.ActivityGalleryDetailView;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.WearUtil;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPROMedium;
import com.selvodor.watchgallerypro.model.ModelGallery;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterGalleryView extends RecyclerView.Adapter<AdapterGalleryView.ViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount reflects later changes to the caller's list.
     */
    private ArrayList<ModelGallery> rows = null;
    private Activity activity;
    /**
     * The same id is passed unchanged into every row's click extras.
     */
    private String NodeId = "";


    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_view;
        TextviewSFPROMedium tv_name, tv_foldercount;

        public ViewHolder(View view) {
            super(view);
            img_view = view.findViewById(R.id.img_view);
            tv_name = view.findViewById(R.id.tv_foldername);
            tv_foldercount = view.findViewById(R.id.tv_foldercount);
        }
    }


    /**
     * Stores the references as given. data must be non-null, because getItemCount calls size() on
     * it.
     */
    public AdapterGalleryView(Activity a, ArrayList<ModelGallery> data, String NodeId) {
        this.rows = data;
        this.activity = a;
        this.NodeId = NodeId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = mInflater.inflate(R.layout.layout_data_gallery_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ModelGallery modelGallery = rows.get(position);
        try {
            holder.tv_foldercount.setText(modelGallery.getCount());
            holder.tv_name.setText(modelGallery.getFolderName());

            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.img_placeholder);
            anim.setRepeatCount(Animation.INFINITE);
            try {
                String imgrurl = modelGallery.getImage();
                Logg.i("Info", " AFTER IS " + imgrurl);
                // getImage holds Base64 text.
                if (WearUtil.onChecknotnull(imgrurl)) {
                    byte[] loadpreview = Base64.decode(imgrurl, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that do not form a supported image,
                    // which leads to the loading drawable.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(loadpreview, 0, loadpreview.length);
                    if (bitmap != null) {
                        holder.img_view.setImageBitmap(bitmap);
                        holder.img_view.getColorFilter();
                    } else
                        holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
                } else
                    holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
            } catch (Exception e) {
                // A Base64.decode error on malformed text lands here and is only printed.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logg.i("Info", "NodeId " + NodeId);
        Logg.i("Info", " URI  " + modelGallery.getFolderParentPath());
        Logg.i("Info", "NodeId " + NodeId);
        // The listener is set on every bind so it captures this position's modelGallery when a
        // view is recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("NodeId", NodeId);
                // The same parent path is put under both "folderpath" and "DirPath".
                b.putString("folderpath", modelGallery.getFolderParentPath());
                b.putString("DirPath", modelGallery.getFolderParentPath());
                Intent intent = new Intent(activity, ActivityGalleryDetailView.class);
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

}
