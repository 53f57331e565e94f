/*
 * Gallery of the videos in ParamUtils.VIDEO_FOLDER, shown as a grid whose adapter keeps the
 * selection. init must call setUpAdapter before handlerResetList, because loading the list uses
 * config and binds the results into adapter. A long press enters selection mode, which shows
 * select-all and swaps the back icon for a close icon. Back then leaves selection mode before it
 * leaves the screen. Share and delete act on adapter.selectedImages and warn when nothing is
 * selected. After a delete, selection mode ends and the list is reloaded from storage.
 */
package com.lorrezo.slow_motion.ui

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.dialog.DialogDelete
import com.lorrezo.slow_motion.dialog.DialogMessage
import com.lorrezo.slow_motion.dialog.DialogPermission
import com.lorrezo.slow_motion.utils.FileUtils
import com.lorrezo.slow_motion.utils.ParamUtils
import com.lorrezo.slow_motion.utils.RecyclerUtils
import com.lorrezo.slow_motion.widget.CImage
import com.calmeren.picker.videoorphoto.adapter.PickerVideoImageGridAdapter
import com.calmeren.picker.videoorphoto.app.VMBGallery
import com.calmeren.picker.videoorphoto.app.VMPVideoPhotoPicker
import com.calmeren.picker.videoorphoto.config.PictureSelectionConfig
import com.calmeren.picker.videoorphoto.entity.LocalMedia
import com.calmeren.picker.videoorphoto.listener.OnResultCallbackListener
import kotlinx.android.synthetic.main.activity_my_videos.*
import java.io.File

class MyVideosActivity : BaseActivity(), CImage.OnImageClickListener {

    private var adapter: PickerVideoImageGridAdapter? = null
    private var config: PictureSelectionConfig? = null
    /**
     * True while selection mode is on, and it controls what back does.
     */
    private var isSelectAll = false
    private var intentShare = true
    private var intentPlayer = true


    override fun getLayoutId(): Int {
        return R.layout.activity_my_videos
    }

    override fun init() {
        progress.visibility = View.VISIBLE
        FileUtils.createFolder()
        setUpAdapter()
        handlerResetList()
        // The banner is loaded into the view with id adView.
        bannerUtils.loadBanner(this, R.id.adView)
    }

    override fun listener() {
        btnBack.setOnImageClickListener(this)
        btnDelete.setOnImageClickListener(this)
        btnShare.setOnImageClickListener(this)
        btnSelectAll.setOnImageClickListener(this)
    }

    /**
     * Puts the screen back to its plain gallery state and then queries the folder again. It runs
     * at startup and after every delete.
     */
    private fun handlerResetList() {
        intentPlayer = true
        intentShare = true
        isSelectAll = false
        btnSelectAll.visibility = View.GONE
        txtTitle.text = getString(R.string.gallery)
        handlerVideoList()
    }

    private fun setUpAdapter() {
        // The config limits the picker query to videos in the app folder, and the adapter and
        // handlerVideoList share it.
        config = VMBGallery.appVMBOfVideo(this, ParamUtils.VIDEO_FOLDER, true)
        adapter = PickerVideoImageGridAdapter(this, config)

        RecyclerUtils.layoutGird(this, 3, 3, recyclerView)
        recyclerView.adapter = adapter
        adapter?.let {
            it.setOnPhotoSelectChangedListener(object :
                PickerVideoImageGridAdapter.OnPhotoSelectChangedListener {
                override fun onTakePhoto() {

                }

                override fun onItemChecked(position: Int, image: LocalMedia?, isCheck: Boolean) {

                }

                // Called whenever the selection changes, so the title shows the current count.
                override fun onChange(selectImages: MutableList<LocalMedia>?) {
                    selectImages?.let {
                        handlerTitleSelected(it.size)
                    }
                }

                override fun onPictureClick(media: LocalMedia?, position: Int) {
                    val bundle = Bundle()
                    // A null media sends null for both URI and TITLE.
                    bundle.putString("URI", media?.path)
                    bundle.putString("TITLE", media?.fileName)
                    openActivity(PreviewActivity::class.java, bundle)
                }

                override fun onLongClick() {
                    isSelectAll = true
                    btnSelectAll.visibility = View.VISIBLE
                    Glide.with(this@MyVideosActivity).load(R.drawable.ic_close).into(btnBack)
                }

            })
        }
    }

    /**
     * The query runs through the picker library and returns to onResult. An empty result shows the
     * no-result text, and the progress indicator is hidden only on a result.
     */
    private fun handlerVideoList() {
        VMPVideoPhotoPicker.getListVideoOrPhoto(
            this,
            config,
            object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}

                override fun onResult(result: MutableList<LocalMedia>?) {
                    adapter?.bindImagesData(result)
                    result?.let {
                        if (it.size == 0) {
                            tvNoResult.visibility = View.VISIBLE
                        }
                    }
                    dismissProgress()
                    progress.visibility = View.GONE
                }
            })
    }

    override fun onBackPressed() {
        // Back works in two stages: first it leaves selection mode and clears every check, and
        // only then does it leave the screen.
        if (isSelectAll) {
            isSelectAll = false
            btnSelectAll.visibility = View.GONE
            Glide.with(this).load(R.drawable.ic_back).into(btnBack)
            txtTitle.text = getString(R.string.gallery)
            handlerSelectAll(false)
        } else {
            goToBackHome()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> {
                onBackPressed()
            }
            R.id.btnSelectAll -> {
                handlerSelectAll(true)
            }
            R.id.btnShare -> {
                handlerShare()
            }

            R.id.btnDelete -> {
                handlerDelete()
            }
        }
    }


    private fun handlerShare() {
        adapter?.let {
            // Because let is inline, this return exits handlerShare, so with 0 selected only the
            // warning shows. If selectedImages is null, no warning shows and nothing is shared.
            if (it.selectedImages != null && it.selectedImages.size == 0) {
                DialogMessage(this, R.raw.file, getString(R.string.warning), getString(R.string.null_file), true).show()
                return
            }
        }
        adapter?.let {
            it.selectedImages?.let { list ->
                FileUtils.shareListFile(list, this)
            }
        }
    }

    private fun handlerDelete() {
        adapter?.let { it ->
            if (it.selectedImages != null && it.selectedImages.size == 0) {
                DialogMessage(
                    this,
                    R.raw.file,
                    getString(R.string.warning),
                    getString(R.string.null_file),
                    true
                ).show()
                return
            }

        }
        DialogDelete(
            this,
            getString(R.string.want_delete_selected_file),
            object : DialogPermission.OnHandlerEventListener {
                // Runs only after the user confirms. Each selected file is deleted by its real
                // path and then rescanned, so the media index drops the file. The screen then
                // leaves selection mode and reloads.
                override fun onEvent() {
                    adapter?.let { it ->
                        it.selectedImages?.let { list ->
                            for (i in list.indices) {
                                File(list[i].realPath).delete()
                                FileUtils.scanFile(this@MyVideosActivity, list[i].realPath)
                            }
                            handlerSelectAll(false)
                            this@MyVideosActivity.isSelectAll = false
                            btnSelectAll.visibility = View.GONE
                            Glide.with(this@MyVideosActivity).load(R.drawable.ic_back).into(btnBack)
                            txtTitle.text = getString(R.string.gallery)
                            it.let {
                                // This check reads the adapter before the reload, and
                                // handlerResetList then queries the folder again.
                                if (it.itemCount == 0) tvNoResult.visibility = View.VISIBLE
                            }
                            handlerResetList()
                        }
                    }
                }
            }).show()

    }


    private fun handlerTitleSelected(count: Int) {
        // For example, count 3 formats count_selected with 3, and count 0 shows the plain gallery
        // title again.
        if (count == 0) txtTitle.text = getString(R.string.gallery) else {
            txtTitle.text = getString(R.string.count_selected, count)
        }
    }

    private fun handlerSelectAll(isCheck: Boolean) {
        // Checks or clears every item first, so the count read next is the size after the change.
        adapter?.bindSelectImages(isCheck)
        adapter?.let {
            it.selectedImages?.let { list ->
                handlerTitleSelected(list.size)
            }
        }
    }
}
