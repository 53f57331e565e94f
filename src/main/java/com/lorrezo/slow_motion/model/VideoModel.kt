package com.lorrezo.slow_motion.model

import java.io.File

/**
 * One video file in a list; isShow shows its checkbox and selected picks its state.
 */
class VideoModel(var file: File?) {
    var isShow = false
    var selected = false
}
