package com.example.businessvideotwo.databinding;

import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.businessvideotwo.AGVideo.AGVideo;
import com.google.android.material.tabs.TabLayout;
import com.houhan.suxuepy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityVideoDetailsBinding implements ViewBinding {
    private final View rootView;
    public final AGVideo agPlayer;
    public final TextView tvVideoTitle;
    public final View btnConsultJoin, open, shoucang, share, llTip;
    public final TabLayout tabsPending;
    public final RecyclerView rvLikes, rvComment;
    public final SmartRefreshLayout smartRefresh;

    private ActivityVideoDetailsBinding(View root) {
        rootView = root;
        agPlayer = root.findViewById(R.id.agPlayer);
        tvVideoTitle = root.findViewById(R.id.tvVideoTitle);
        btnConsultJoin = root.findViewById(R.id.btnConsultJoin);
        open = root.findViewById(R.id.open);
        shoucang = root.findViewById(R.id.shoucang);
        share = root.findViewById(R.id.share);
        llTip = root.findViewById(R.id.llTip);
        tabsPending = root.findViewById(R.id.tabsPending);
        rvLikes = root.findViewById(R.id.rvLikes);
        rvComment = root.findViewById(R.id.rvComment);
        smartRefresh = root.findViewById(R.id.smartRefresh);
    }

    public static ActivityVideoDetailsBinding inflate(LayoutInflater inflater) {
        return new ActivityVideoDetailsBinding(inflater.inflate(R.layout.activity_video_details, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
