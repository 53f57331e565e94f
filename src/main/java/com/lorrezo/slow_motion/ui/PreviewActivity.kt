/*
 * Plays the video whose path arrives under "URI" in the start bundle, shows the "TITLE" entry as
 * the heading, and clears the notification posted with id CN_2 once the screen opens. The player
 * is paused in onPause and released in onDestroy. When the window attaches, a native ad loads,
 * sets its own visibility from the load result, and then the scroll view is moved to its bottom.
 */
package com.lorrezo.slow_motion.ui

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.base.BaseActivity
import com.lorrezo.slow_motion.utils.NotificationUtils
import com.lorrezo.slow_motion.widget.CImage
import com.lorrezo.slow_motion.widget.CPlayer
import com.calmeren.app.ads.AdsNativeView
import com.calmeren.app.ads.LoadAdsNativeListener

class PreviewActivity : BaseActivity(), CImage.OnImageClickListener {

	private lateinit var videoPath: String

	override fun onPause() {
		super.onPause()
		findViewById<CPlayer>(R.id.player).pause()
	}

	override fun onDestroy() {
		super.onDestroy()
		findViewById<CPlayer>(R.id.player).release()

	}

	override fun getLayoutId(): Int = R.layout.activity_preview

	override fun init() {
		// A missing key yields the empty default, which is then handed to the player as its path.
		videoPath = intentBundle?.getString("URI", "")!!

		findViewById<TextView>(R.id.txtTitle).text =
			intentBundle?.getString("TITLE", "")
		initializePlayer()
		NotificationUtils.clear(this, NotificationUtils.CN_2)
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		findViewById<AdsNativeView>(R.id.my_template).loadAds(object : LoadAdsNativeListener {
			override fun onLoadAds(isLoad: Boolean) {
				findViewById<AdsNativeView>(R.id.my_template).visibility =
					if (isLoad) View.VISIBLE else View.GONE
				// Scrolls once right away and again after posting, so the second pass runs after
				// the layout from the visibility change above.
				findViewById<NestedScrollView>(R.id.nested).scrollTo(
					0,
					findViewById<NestedScrollView>(R.id.nested).bottom
				)
				findViewById<NestedScrollView>(R.id.nested).post {
					findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
				}
			}

			override fun onClick() {
			}

		})
	}

	override fun listener() {
		findViewById<CImage>(R.id.btnBack).setOnImageClickListener(this)
		findViewById<CImage>(R.id.btnHome).setOnImageClickListener(this)
	}

	private fun initializePlayer() {
		findViewById<CPlayer>(R.id.player).setVideoPath(videoPath)
		findViewById<CPlayer>(R.id.player).setForwardAndRewind(5000)
	}

	override fun onClick(view: View?) {
		// A null view or an id with no registered button matches no branch and does nothing.
		when (view?.id) {
			R.id.btnBack -> onBackPressed()
			R.id.btnHome -> goToBackHome()
		}
	}
}
