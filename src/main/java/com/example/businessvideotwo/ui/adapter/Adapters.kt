package com.example.businessvideotwo.ui.adapter

import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.businessvideotwo.date.bean.*

abstract class TextListAdapter<T>(private val layout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<T>()

    fun setData(list: List<T>, append: Boolean = false) {
        if (!append) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    abstract fun bind(view: View, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])

    override fun getItemCount() = items.size
}

class CommentAdapter : TextListAdapter<CommentBean>(android.R.layout.simple_list_item_2) {
    var listener: CommentListener? = null

    fun setData(data: RootCommentData) {
        setData(data.list, data.page > 1)
        listener?.onCommentLoaded(data)
    }

    override fun bind(view: View, item: CommentBean) {
        view.findViewById<TextView>(android.R.id.text1)!!.text = item.nickname
        view.findViewById<TextView>(android.R.id.text2)!!.text = item.content
    }

    interface CommentListener {
        fun showConsultDialog(consultId: String)
        fun onCommentLoaded(commentData: RootCommentData)
    }
}

class LikesAdapter : TextListAdapter<VideoBean>(android.R.layout.simple_list_item_1) {
    var listener: LikesListener? = null

    override fun bind(view: View, item: VideoBean) {
        (view as TextView).text = item.title
        view.setOnClickListener { listener?.switchVideo(item.id.toString()) }
    }

    interface LikesListener {
        fun onItemClick(id: String)
        fun switchVideo(videoId: String)
    }
}
