/*
 * Holds one video's uri, duration, name, dataKD and timestamp as strings on top of LocalMedia, and
 * can build a display label from dataKD and the formatted timestamp.
 */
package com.lorrezo.slow_motion.model

import com.lorrezo.slow_motion.utils.TimeUtils
import com.calmeren.picker.videoorphoto.entity.LocalMedia

class VideosModel : LocalMedia {
    var uri = ""
    var dataKD = ""
    var duration = ""
    var name = ""
    var timestamp = ""
    var itemKDAndDate = ""

    constructor() {}

    constructor(uri: String, duration: String, name: String) {
        this.uri = uri
        this.duration = duration
        this.name = name
    }

    constructor(uri: String, dataKD: String, duration: String, name: String, timestamp: String) {
        this.uri = uri
        this.dataKD = dataKD
        this.duration = duration
        this.name = name
        this.timestamp = timestamp
        // Only this constructor fills itemKDAndDate, as dataKD, " - ", then the timestamp
        // formatted by TimeUtils; objects built with the other constructors keep it empty.
        itemKDAndDate = dataKD + " - " + TimeUtils.parseDateFormatTimeVN(timestamp)
    }
}
