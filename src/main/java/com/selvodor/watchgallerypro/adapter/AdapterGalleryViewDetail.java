/*
 * A RecyclerView adapter for the images inside one folder. Each cell decodes the model's Base64
 * image text into a bitmap and falls back to the loading drawable. Tapping a cell opens
 * ActivityGalleryFullScreenView with the image id and id as string extras. It starts with
 * startActivityForResult, so the hosting activity's onActivityResult receives the
 * Constant.intNeedToRefresh request code.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.activity.ActivityGalleryFullScreenView;
import com.selvodor.watchgallerypro.common.Constant;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.WearUtil;
import com.selvodor.watchgallerypro.model.ModelGallery;

import java.util.ArrayList;

public class AdapterGalleryViewDetail extends RecyclerView.Adapter<AdapterGalleryViewDetail.ViewHolder> {

    /**
     * Held by reference, so the item count follows the caller's list.
     */
    private ArrayList<ModelGallery> rows = null;
    private Activity activity;
    private String NodeId = "";


    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView img_view;
        public ViewHolder(View view) {
            super(view);
            img_view = view.findViewById(R.id.img_view);
        }
    }


    /**
     * Keeps the given activity, which later inflates drawables and launches the full-screen view.
     */
    public AdapterGalleryViewDetail(Activity a, ArrayList<ModelGallery> data, String NodeId) {
        this.rows = data;
        this.activity = a;
        this.NodeId = NodeId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View v = mInflater.inflate(R.layout.layout_data_gallerydetail_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ModelGallery modelGallery = rows.get(position);
        try {
            // Needs a non-null value that WearUtil.onChecknotnull also accepts. Any other value
            // shows the loading drawable.
            if (modelGallery.getImage() != null && WearUtil.onChecknotnull(modelGallery.getImage())) {
                try {
                    byte[] loadpreview = Base64.decode(modelGallery.getImage(), Base64.DEFAULT);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(loadpreview, 0, loadpreview.length);
                    if (bitmap != null) {
                        holder.img_view.setImageBitmap(bitmap);
                    } else
                        holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
                }
            } else
                holder.img_view.setImageDrawable(activity.getDrawable(R.drawable.loading));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener per bind keeps the click tied to the model now bound, even on a recycled
        // view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Logg.i("Info", " INDEX " + modelGallery.getImageID());
                    Logg.i("Info", " ID " + modelGallery.getID());
                    Bundle b = new Bundle();
                    // getImageID goes under "index" and getID under "id", and the full-screen view
                    // reads these keys.
                    b.putString("index", modelGallery.getImageID());
                    b.putString("id", modelGallery.getID());
                    Intent intent = new Intent(activity, ActivityGalleryFullScreenView.class);
                    intent.putExtras(b);
                    // Launching from the activity means its onActivityResult gets this request
                    // code when the full-screen view finishes.
                    activity.startActivityForResult(intent, Constant.intNeedToRefresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

}
