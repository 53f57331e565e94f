/*
 * Lists the device's videos in a three-column grid through the picker library. Tapping a video
 * opens EditVideosActivity with that video's path under "URI". init builds the config and adapter
 * first, because handlerVideoList passes that config to an asynchronous query whose callback fills
 * the adapter. A progress bar stays up until the query reports a result or a cancel, and an empty
 * result reveals a no-results message.
 */
package com.lorrezo.slow_motion.ui

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.adapter.SelectAdapter
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.utils.RecyclerUtils
import com.lorrezo.slow_motion.widget.CImage
import com.lorrezo.slow_motion.widget.CRecycler
import com.calmeren.picker.videoorphoto.adapter.PickerVideoImageGridAdapter
import com.calmeren.picker.videoorphoto.app.VMBGallery
import com.calmeren.picker.videoorphoto.app.VMPVideoPhotoPicker
import com.calmeren.picker.videoorphoto.config.PictureSelectionConfig
import com.calmeren.picker.videoorphoto.entity.LocalMedia
import com.calmeren.picker.videoorphoto.listener.OnResultCallbackListener

class SelectVideosActivity : BaseActivity(), CImage.OnImageClickListener,
	SelectAdapter.OnItemClickListener {

	/**
	 * Both this and config are set in setUpAdapter and stay null until then.
	 */
	private var adapter: PickerVideoImageGridAdapter? = null

	private var config: PictureSelectionConfig? = null

	override fun getLayoutId(): Int = R.layout.activity_select_videos

	override fun init() {
		setUpAdapter()
		// Shown before the asynchronous load; onResult and onCancel hide it.
		findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
		handlerVideoList()
		bannerUtils.loadBanner(this, R.id.adView)
	}

	override fun listener() {
		findViewById<CImage>(R.id.btnBack).setOnImageClickListener(this)
	}

	private fun setUpAdapter() {
		config = VMBGallery.appVMBOfVideo(this)
		adapter = PickerVideoImageGridAdapter(this, config)
		RecyclerUtils.layoutGird(this, 3, 3, findViewById(R.id.recyclerView))
		findViewById<CRecycler>(R.id.recyclerView).adapter = adapter
		adapter?.setOnPhotoSelectChangedListener(object :
			PickerVideoImageGridAdapter.OnPhotoSelectChangedListener {
			override fun onTakePhoto() {
			}

			override fun onChange(selectImages: MutableList<LocalMedia>?) {
			}

			override fun onPictureClick(media: LocalMedia?, position: Int) {
				val bundle = Bundle()
				// A null media item stores a null path under the key.
				bundle.putString("URI", media?.path)
				openActivity(EditVideosActivity::class.java, bundle)
			}

			override fun onItemChecked(position: Int, image: LocalMedia?, isCheck: Boolean) {

			}

			override fun onLongClick() {
			}
		})
	}

	private fun handlerVideoList() {
		VMPVideoPhotoPicker.getListVideoOrPhoto(this, config, object : OnResultCallbackListener<LocalMedia>{
			override fun onResult(result: MutableList<LocalMedia>?) {
				// A null result leaves the grid as it was and shows no empty message; only a
				// non-null empty list reveals tvNoResult.
				if(result != null){
					adapter?.bindImagesData(result)
				}
				if(result != null && result.size == 0) findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
				findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
			}

			override fun onCancel() {
				findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
			}

		})
	}

	override fun onClick(view: View?) {
		// Only btnBack registers this listener, so any click goes back.
		onBackPressed()
	}

	override fun onItemClickClicked(position: Int) {
	}
}
