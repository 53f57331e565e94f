/*
 * RecyclerView adapter for VideoModel items that backs a selectable list of video files. Each bind
 * reads the file's path and computes its duration label from the file, then loads a Glide
 * thumbnail from the same path. Two flags on each model drive the row. isShow toggles the checkbox
 * overlay and selected picks its drawable. The handler methods write these flags across the whole
 * list and rebind every row. handlerGetListSelected collects the models whose selected flag is
 * set. Clicks and long presses are reported by position to OnItemClickLongListener.
 */
package com.lorrezo.slow_motion.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.model.VideoModel
import com.lorrezo.slow_motion.utils.FileUtils
import com.lorrezo.slow_motion.utils.TimeUtils
import kotlinx.android.synthetic.main.item_videos.view.*

class VideoAdapter(private val list: ArrayList<VideoModel>, private val onItemClickListener: OnItemClickLongListener, val context: Context) :
    RecyclerView.Adapter<VideoAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_videos, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val file = list[position].file
        holder.binding.imgSelected.visibility = if (list[position].isShow) View.VISIBLE else View.GONE
        holder.binding.imgSelected.setBackgroundResource(if (list[position].selected) R.drawable.checkbox_activated else R.drawable.checkbox)
        // The duration is read from the file on every bind, so scrolling repeats this lookup for
        // each row that becomes visible.
        holder.binding.imageGradient.text =
            TimeUtils.formatTimeMilliseconds(FileUtils.getVideoDuration(file?.getPath()))
        Glide.with(context)
            .load(file?.getPath())
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontTransform()
            .dontAnimate()
            .override(250)
            .into(holder.binding.imgMain)
        holder.itemView.setOnClickListener {
            onItemClickListener.onItemClickClicked(position)
        }
        // Returning false leaves the long press unconsumed, so Android can still deliver the
        // ordinary click when the finger lifts.
        holder.itemView.setOnLongClickListener {
            onItemClickListener.onItemLongClicked(position)
            return@setOnLongClickListener false
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(internal var binding: View) :
        RecyclerView.ViewHolder(binding)

    interface OnItemClickLongListener {
        fun onItemClickClicked(position: Int)
        fun onItemLongClicked(position: Int)
    }

    // Sets the same visibility flag on every model and notifies each row, so all checkboxes appear
    // or disappear together.
    fun handlerShowSelected(isShow: Boolean) {
        for (i in 0 until itemCount) {
            list[i].isShow = isShow
            notifyItemChanged(i)
        }
    }

    // Only sets selected, and leaves isShow untouched, so checkboxes stay hidden unless
    // handlerShowSelected(true) was called.
    fun handlerSelectAll() {
        for (i in 0 until itemCount) {
            list[i].selected = true
            notifyItemChanged(i)
        }
    }

    // Returns a new list holding the same model instances in adapter order, or an empty list when
    // nothing is selected.
    fun handlerGetListSelected(): ArrayList<VideoModel> {
        val listSelected = ArrayList<VideoModel>()
        for (i in 0 until itemCount) {
            if (list[i].selected) {
                listSelected.add(list[i])
            }
        }
        return listSelected
    }
}
