/*
 * RecyclerView adapters that show each item as one line of text in the platform's simple list row,
 * built by a function for each item type. setData replaces or appends and then redraws every row;
 * a tap reaches onClick, which LikesAdapter turns into switchVideo with the video id.
 */
package com.example.businessvideotwo.ui.adapter

import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.businessvideotwo.date.bean.*

abstract class TextListAdapter<T>(private val text: (T) -> String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<T>()

    fun setData(list: List<T>, append: Boolean = false) {
        if (!append) items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    open fun onClick(item: T) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = text(items[position])
        holder.itemView.setOnClickListener { onClick(items[position]) }
    }

    override fun getItemCount() = items.size
}

class CommentAdapter : TextListAdapter<CommentBean>({ "${it.nickname}: ${it.content}" }) {
    var listener: CommentListener? = null

    fun setData(data: RootCommentData) {
        // Page 1 replaces the list and later pages append, so loading pages 1, 2 and 3 accumulates
        // all their comments.
        setData(data.list, data.page > 1)
        // The listener hears of every page, after the rows are updated.
        listener?.onCommentLoaded(data)
    }

    interface CommentListener {
        fun showConsultDialog(consultId: String)
        fun onCommentLoaded(commentData: RootCommentData)
    }
}

class LikesAdapter : TextListAdapter<VideoBean>({ it.title }) {
    var listener: LikesListener? = null

    override fun onClick(item: VideoBean) {
        listener?.switchVideo(item.id.toString())
    }

    interface LikesListener {
        fun onItemClick(id: String)
        fun switchVideo(videoId: String)
    }
}
