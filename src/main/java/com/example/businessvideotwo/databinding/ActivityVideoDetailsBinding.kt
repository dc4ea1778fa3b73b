/*
 * Binds the video details layout by looking up each view by id once, in field order, during
 * construction; inflate creates the layout with no parent and wraps it.
 */
package com.example.businessvideotwo.databinding

import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.example.businessvideotwo.AGVideo.AGVideo
import com.google.android.material.tabs.TabLayout
import com.houhan.suxuepy.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ActivityVideoDetailsBinding(override val root: View) : ViewBinding {
    /**
     * A missing id throws NullPointerException during construction rather than on first use.
     */
    private fun <T : View> find(id: Int): T = root.findViewById(id)!!

    val agPlayer: AGVideo = find(R.id.agPlayer)
    val tvVideoTitle: TextView = find(R.id.tvVideoTitle)
    val btnConsultJoin: View = find(R.id.btnConsultJoin)
    val open: View = find(R.id.open)
    val shoucang: View = find(R.id.shoucang)
    val share: View = find(R.id.share)
    val llTip: View = find(R.id.llTip)
    val tabsPending: TabLayout = find(R.id.tabsPending)
    val rvLikes: RecyclerView = find(R.id.rvLikes)
    val rvComment: RecyclerView = find(R.id.rvComment)
    val smartRefresh: SmartRefreshLayout = find(R.id.smartRefresh)

    companion object {
        // With a null parent, the layout root's own layout parameters from XML are not applied.
        fun inflate(inflater: LayoutInflater) = ActivityVideoDetailsBinding(inflater.inflate(R.layout.activity_video_details, null))
    }
}
