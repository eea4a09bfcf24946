/*
 * Fills a RecyclerView grid with one cell per TVModel, showing its name and its icon loaded by
 * Picasso. Tapping an icon packs the channel's link and name into a bundle under tv_link and
 * tv_name, the keys SecondFragment reads. It then navigates through the NavController of the
 * fragment given to the constructor.
 */
package com.galberix.watchtv.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galberix.watchtv.R;
import com.galberix.watchtv.model.TVModel;

import java.util.ArrayList;

public class TVAdapter extends RecyclerView.Adapter<TVAdapter.MyHolder> {

    /**
     * Stored by reference rather than copied, so code that changes this list must notify the
     * adapter.
     */
    private ArrayList<TVModel> data;
    private LayoutInflater inflater;
    /**
     * Fragment whose NavController handles taps; action_FirstFragment_to_SecondFragment must be
     * valid from its destination.
     */
    private Fragment fragment;

    public TVAdapter(Context ctx, Fragment fragment, ArrayList<TVModel> data) {
        this.fragment = fragment;
        this.data = data;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_grid_layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        TVModel cur = data.get(position);
        holder.title.setText(cur.getTvName());
        // The same drawable serves as the placeholder while loading and as the image on failure.
        Picasso.get().load(cur.getTvIcon()).placeholder(R.drawable.circular_progress_bar).error(R.drawable.circular_progress_bar).into(holder.icon);
        // A new listener is set on every bind, so a recycled holder navigates for the item now
        // bound to it.
        holder.icon.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("tv_link", cur.getTvLink());
            bundle.putString("tv_name", cur.getTvName());
            NavHostFragment.findNavController(fragment)
                    .navigate(R.id.action_FirstFragment_to_SecondFragment, bundle);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;

        public MyHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.img);
        }
    }
}
