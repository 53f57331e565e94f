/*
 * RecyclerView adapter that shows one thumbnail per VideosModel, loaded by Glide from the model's
 * uri, with the model's duration string printed over it. Rows are inflated from item_select_videos
 * and bound by position straight from the backing list. Taps on the thumbnail report the row
 * position to the OnItemClickListener, and the caller resolves the item from its own list.
 */
package com.lorrezo.slow_motion.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.model.VideosModel
import kotlinx.android.synthetic.main.item_select_videos.view.*

class SelectAdapter(private val list: ArrayList<VideosModel>, private val onItemClickListener: OnItemClickListener) :
    RecyclerView.Adapter<SelectAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_select_videos, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Thumbnails are requested at 250 pixels and cached on disk in both original and resized
        // form.
        Glide.with(holder.binding.imgMain.context)
            .load(list[position].uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontTransform()
            .dontAnimate()
            .override(250)
            .into(holder.binding.imgMain)
        holder.binding.imageGradient.text = list[position].duration
        // The listener receives the position captured when this row was last bound, not the
        // holder's current adapter position.
        holder.binding.imgMain.setOnClickListener {
            onItemClickListener.onItemClickClicked(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class MyViewHolder(internal var binding: View) :
        RecyclerView.ViewHolder(binding)

    interface OnItemClickListener {
        fun onItemClickClicked(position: Int)
    }
}
