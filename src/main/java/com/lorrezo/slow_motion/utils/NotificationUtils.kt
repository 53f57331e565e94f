package com.lorrezo.slow_motion.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrezo.slow_motion.R
import java.text.SimpleDateFormat

/**
 * Holds a cached NotificationManager across calls, which is why the static-field lint warning is
 * suppressed.
 */
@SuppressLint("StaticFieldLeak")
object NotificationUtils {

    private var notificationManager: NotificationManager? = null

    /**
     * Fetched from the first context passed in and reused afterwards.
     */
    private fun getManager(context: Context): NotificationManager {
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        return notificationManager!!
    }

    /**
     * Android reads this as alternating off/on times in milliseconds, starting with a 100 ms wait
     * before the first vibration.
     */
    private val vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
    private val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    /**
     * Channels exist only from Android O; on older versions both calls do nothing.
     */
    fun initChannel(context: Context) {
        createChanelEnable(context)
        createChannelDisable(context)
    }

    /**
     * Takes a notification id; showNotification uses the channel number as that id, so each
     * channel shows at most one notification.
     */
    fun clear(context: Context, chanelId: Int){
        getManager(context).cancel(chanelId)
    }

    fun clearAll(context: Context){
        getManager(context).cancelAll()
    }

    private fun setChanel(
        id: Int,
        importance: Int
    ): NotificationChannel {
        // The channel id and its user-visible name are both the number as text, e.g. 2 becomes
        // "2".
        return NotificationChannel(
            id.toString(), id.toString(),
            importance
        )
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannelDisable(context: Context) {
        // Checked again despite @RequiresApi so initChannel can be called on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = setChanel(CN_1, NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.enableLights(true)
            mChannel.enableVibration(false)
            mChannel.setSound(null, null)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            getManager(context).createNotificationChannel(mChannel)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChanelEnable(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel2 = setChanel(CN_2, NotificationManager.IMPORTANCE_HIGH)
            mChannel2.enableLights(true)
            mChannel2.vibrationPattern = vibrationPattern
            mChannel2.enableVibration(true)
            mChannel2.setSound(defaultSoundUri, att)

            mChannel2.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getManager(context).createNotificationChannel(mChannel2)
        }
    }

    fun showNotification(
        context: Context,
        percent: Int?,
        tile: String?,
        content: String?,
        largeImage: Bitmap?,
        id_channel: Int,
        intent: Intent?,
        isBigPic: Boolean,
        isBigText: Boolean
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id string must match one created in initChannel, e.g. CN_2 gives "2".
            val builder = Notification.Builder(context, id_channel.toString())
            // With auto-cancel off, tapping leaves the notification shown until it is cleared.
            builder.setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.icon)

            if (tile != null) {
                builder.setContentTitle(tile)
            }
            if (content != null) {
                builder.setContentText(content)
            }
            if (!isBigPic && largeImage != null) {
                builder.setLargeIcon(largeImage)
            }

            // percent is read against a fixed maximum of 100, so 40 draws a bar 40% full.
            if (percent != null) builder.setProgress(100, percent, false)

            if (isBigPic) {
                val bigPicStyle = styleBigPic(tile, largeImage)
                builder.setStyle(bigPicStyle)
            }

            // When both flags are set, big text replaces big picture here because it is applied
            // last.
            if (isBigText) {
                builder.setStyle(styleBigText(tile, content))
            }

            if (intent != null) {
                builder.setContentIntent(pendingIntent(context, intent))
            }

            getManager(context).notify(id_channel, builder.build())
        } else {
            // Pre-O builder with no channel; the id only serves as the notification id.
            val builder = NotificationCompat.Builder(context)
            builder.setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.icon)

            if (tile != null) {
                builder.setContentTitle(tile)
            }
            if (content != null) {
                builder.setContentText(content)
            }

            if (isBigText) {
                builder.setStyle(styleBigTextCompat(tile, content))
            }

            // In this branch the order is reversed, so big picture wins when both flags are set.
            if (isBigPic) builder.setStyle(styleBigPicCompat(tile, largeImage))

            if (!isBigPic && largeImage != null) builder.setLargeIcon(largeImage)

            if (intent != null) {
                builder.setContentIntent(pendingIntent(context, intent))
            }

            if (percent != null) builder.setProgress(100, percent, false)

            getManager(context).notify(id_channel, builder.build())
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT: intents that differ only in extras share one
     * PendingIntent, and the latest extras replace earlier ones.
     */
    private fun pendingIntent(context: Context, intent: Intent): PendingIntent {
        return PendingIntent.getActivity(
            context, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun showNotificationPic(
        context: Context,
        tile: String?,
        content: String?,
        largeImage: String?,
        id_channel: Int,
        intent: Intent?,
        isBigPic: Boolean
    ) {
        // Sets the size fields that are read when the target is built below: 330 and 660 for big
        // pictures, otherwise 200 and 200.
        handlerPic(isBigPic)
        Glide.with(context)
            .asBitmap()
            .load(largeImage)
            .into(object : CustomTarget<Bitmap>(wight, height) {

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // The notification is posted only if the image loads; a failed load posts nothing.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    showNotification(
                        context,
                        null,
                        tile,
                        content,
                        resource,
                        id_channel,
                        intent,
                        isBigPic,
                        false
                    )
                }

            })
    }

    private var height: Int = 0
    private var wight: Int = 0
    private fun handlerPic(isBigPic: Boolean) {
        if (isBigPic) {
            height = 330
            wight = 660
        } else {
            height = 200
            wight = 200
        }
    }

    fun showNotificationText(
        context: Context,
        percent: Int?,
        tile: String?,
        content: String?,
        id_channel: Int,
        intent: Intent?,
        isBigText: Boolean
    ) {
        // Never shows a large icon or big picture, since no bitmap is passed.
        showNotification(
            context,
            percent,
            tile,
            content,
            null,
            id_channel,
            intent,
            false,
            isBigText
        )
    }

    fun inboxStyle(content: String?): Notification.Style {
        val inboxStyle = Notification.InboxStyle()
        if (content != null) {
            inboxStyle.addLine(content)
        }
        return inboxStyle
    }

    fun inboxStyleCompat(content: String?): NotificationCompat.Style {
        val inboxStyle = NotificationCompat.InboxStyle()
        if (content != null) {
            inboxStyle.addLine(content)
        }
        return inboxStyle
    }

    private fun styleBigText(tile: String?, content: String?): Notification.Style {
        val bigPicStyle = Notification.BigTextStyle()

        if (tile != null) {
            bigPicStyle.setBigContentTitle(tile)
        }
        if (content != null) {
            bigPicStyle.bigText(content)
        }

        return bigPicStyle
    }

    private fun styleBigTextCompat(tile: String?, content: String?): NotificationCompat.Style {
        val bigPicStyle = NotificationCompat.BigTextStyle()

        if (tile != null) {
            bigPicStyle.setBigContentTitle(tile)
        }
        if (content != null) {
            bigPicStyle.bigText(content)
        }

        return bigPicStyle
    }

    private fun styleBigPic(tile: String?, imageUrl: Bitmap?): Notification.Style {
        val bigPicStyle = Notification.BigPictureStyle()
        if (tile != null) {
            bigPicStyle.setBigContentTitle(tile)
        }
        if (imageUrl != null) {
            bigPicStyle.bigPicture(imageUrl)
        }

        return bigPicStyle
    }

    private fun styleBigPicCompat(tile: String?, imageUrl: Bitmap?): NotificationCompat.Style {
        val bigPicStyle = NotificationCompat.BigPictureStyle()
        if (tile != null) {
            bigPicStyle.setBigContentTitle(tile)
        }
        if (imageUrl != null) {
            bigPicStyle.bigPicture(imageUrl)
        }

        return bigPicStyle
    }

    private fun getBitmapFromGlide(
        context: Context,
        height: Int,
        wight: Int,
        imageUrl: String?
    ): Bitmap? {
        var bitmapValue: Bitmap? = null
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>(height, wight) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    bitmapValue = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        return bitmapValue
    }

    /**
     * CN_1 is the silent channel and CN_2 the one with sound and vibration; both also serve as
     * notification ids.
     */
    const val CN_1 = 1
    const val CN_2 = 2
    private val att = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

    /**
     * Returns true unless a foreground process lists this package; from API 21 it checks running
     * processes, before that the top task.
     */
    fun isAppIsInBackground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isInBackground = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val runningProcesses = activityManager.runningAppProcesses
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        } else {
            val taskInfo = activityManager.getRunningTasks(1)
            val componentInfo = taskInfo[0].topActivity
            if (componentInfo!!.packageName == context.packageName) {
                isInBackground = false
            }
        }

        return isInBackground
    }

    fun clearNotifications(context: Context) {
        getManager(context).cancelAll()
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone; a null or unparsable time gives 0.
     */
    fun getTimeMilliSec(timeStamp: String?): Long {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val date = simpleDateFormat.parse(timeStamp)
            return date!!.time
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

}
