package com.zenrerel.smartprivacymanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.model.License;
import com.zenrerel.smartsystem.R;

import java.util.ArrayList;

public class LicenseAdapter extends RecyclerView.Adapter {
    private ArrayList<License> licenses;
    private Context context;
    private int selectedPosition;

    /**
     * The list is kept by reference, and getItemCount reads its current size on each call.
     */
    public LicenseAdapter(ArrayList<License> licenses, Context context) {
        this.licenses = licenses;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return licenses.size();
    }

    public LicenseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View licenseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_license_view, parent, false);
        return new LicenseViewHolder(licenseView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only ever returns LicenseViewHolder instances.
        bindLicense((LicenseViewHolder) holder, position);
    }

    public void bindLicense(LicenseViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.nameView.setText(licenses.get(position).name);
        holder.copyrightView.setText(licenses.get(position).copyright);
        holder.urlView.setText(licenses.get(position).url);
        // setPaintFlags replaces the view's paint flags, leaving underline as the only flag set.
        holder.urlView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        selectedPosition = position;
        // The URL of the row bound to this holder
        final String url = licenses.get(position).url;

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // row, so a recycled holder opens the URL of the row it currently shows.
        holder.urlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class LicenseViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, copyrightView, urlView;

        LicenseViewHolder(View v) {
            super(v);
            // These ids must exist in single_license_view, because bindLicense calls setText on
            // each view without a null check.
            nameView = (TextView) v.findViewById(R.id.licenseName);
            copyrightView = (TextView) v.findViewById(R.id.licenseCopyright);
            urlView = (TextView) v.findViewById(R.id.licenseUrl);
        }
    }
}
