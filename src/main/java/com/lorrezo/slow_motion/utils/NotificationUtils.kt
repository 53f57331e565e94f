/*
 * Builds and posts system notifications on two channels whose ids are the strings "1" and "2",
 * from CN_1 and CN_2. On API 26 and up, initChannel creates those channels before anything is
 * posted. showNotification uses the same number as both channel id and notification id, so clear
 * and clearAll remove what it posted. showNotificationPic and showNotificationText both funnel
 * into showNotification, the first only after Glide has decoded its image at a size set by
 * handlerPic. One NotificationManager is cached on first use, and the object also offers a
 * foreground check and a timestamp parser.
 */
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

@SuppressLint("StaticFieldLeak")
object NotificationUtils {

    /**
     * Filled from the first context passed to getManager and reused for every later call,
     * whichever context that call passes.
     */
    private var notificationManager: NotificationManager? = null

    private fun getManager(context: Context): NotificationManager {
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        return notificationManager!!
    }

    /**
     * Android reads this as alternating durations in milliseconds, starting with an off delay:
     * wait 100, vibrate 200, wait 300, and so on.
     */
    private val vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
    private val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

    fun initChannel(context: Context) {
        createChannelEnable(context)
        createChannelDisable(context)
    }

    fun clear(context: Context, notificationId: Int){
        getManager(context).cancel(notificationId)
    }

    fun clearAll(context: Context){
        getManager(context).cancelAll()
    }

    private fun buildChannel(
        id: Int,
        importance: Int
    ): NotificationChannel {
        // The id's decimal text serves as both the channel id and the visible channel name, so
        // CN_2 becomes channel "2" named "2".
        return NotificationChannel(
            id.toString(), id.toString(),
            importance
        )
    }

    /**
     * Quiet channel CN_1 has default importance, lights on, no vibration and no sound, and its
     * contents are hidden on the lock screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannelDisable(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = buildChannel(CN_1, NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.enableVibration(false)
            channel.setSound(null, null)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            getManager(context).createNotificationChannel(channel)
        }
    }

    /**
     * Loud channel CN_2 has high importance, lights, the custom vibration pattern and the default
     * notification sound, and its contents are shown on the lock screen.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannelEnable(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = buildChannel(CN_2, NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.vibrationPattern = vibrationPattern
            channel.enableVibration(true)
            // audioAttributes is declared lower in the object, but all object property
            // initializers run before any method can be called, so it is already set here.
            channel.setSound(defaultSoundUri, audioAttributes)

            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getManager(context).createNotificationChannel(channel)
        }
    }

    fun showNotification(
        context: Context,
        percent: Int?,
        title: String?,
        content: String?,
        largeImage: Bitmap?,
        channelId: Int,
        intent: Intent?,
        isBigPic: Boolean,
        isBigText: Boolean
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id string is the number's text, matching the channels created by
            // initChannel.
            val builder = Notification.Builder(context, channelId.toString())
            // With auto-cancel off, the notification stays after the user taps it until clear or
            // clearAll removes it.
            builder.setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.icon)

            if (title != null) {
                builder.setContentTitle(title)
            }
            if (content != null) {
                builder.setContentText(content)
            }
            if (!isBigPic && largeImage != null) {
                builder.setLargeIcon(largeImage)
            }

            // A non-null percent draws a determinate bar out of 100; for example, 40 fills two
            // fifths of it.
            if (percent != null) builder.setProgress(100, percent, false)

            if (isBigPic) {
                builder.setStyle(styleBigPic(title, largeImage))
            }

            // This is applied after the picture style, so when both flags are true, big text
            // replaces the big picture on this path.
            if (isBigText) {
                builder.setStyle(styleBigText(title, content))
            }

            if (intent != null) {
                builder.setContentIntent(pendingIntent(context, intent))
            }

            // Posting again with the same channelId replaces the earlier notification rather than
            // adding a new one.
            getManager(context).notify(channelId, builder.build())
        } else {
            val builder = NotificationCompat.Builder(context)
            builder.setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.icon)

            if (title != null) {
                builder.setContentTitle(title)
            }
            if (content != null) {
                builder.setContentText(content)
            }

            if (isBigText) {
                builder.setStyle(styleBigTextCompat(title, content))
            }

            // Here the order is reversed: the picture style is set last, so it wins when both
            // flags are true.
            if (isBigPic) builder.setStyle(styleBigPicCompat(title, largeImage))

            if (!isBigPic && largeImage != null) builder.setLargeIcon(largeImage)

            if (intent != null) {
                builder.setContentIntent(pendingIntent(context, intent))
            }

            if (percent != null) builder.setProgress(100, percent, false)

            getManager(context).notify(channelId, builder.build())
        }
    }

    /**
     * Request code 0 on every call means intents that differ only in extras resolve to one
     * PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with the latest ones.
     */
    private fun pendingIntent(context: Context, intent: Intent): PendingIntent {
        return PendingIntent.getActivity(
            context, 0,
            intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    fun showNotificationPic(
        context: Context,
        title: String?,
        content: String?,
        largeImage: String?,
        channelId: Int,
        intent: Intent?,
        isBigPic: Boolean
    ) {
        // handlerPic must run first, because the target below reads width and height when it is
        // constructed, and those fields are shared by all calls.
        handlerPic(isBigPic)
        Glide.with(context)
            .asBitmap()
            .load(largeImage)
            .into(object : CustomTarget<Bitmap>(width, height) {

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // Runs once Glide delivers the bitmap, with no progress bar and big text off. If
                // loading fails, no notification is posted, since no failure callback is handled.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    showNotification(
                        context,
                        null,
                        title,
                        content,
                        resource,
                        channelId,
                        intent,
                        isBigPic,
                        false
                    )
                }

            })
    }

    /**
     * Target size for the next image load, overwritten by handlerPic on every showNotificationPic
     * call.
     */
    private var height: Int = 0
    private var width: Int = 0
    /**
     * Big pictures load at 660 wide by 330 high, and large icons at 200 by 200.
     */
    private fun handlerPic(isBigPic: Boolean) {
        if (isBigPic) {
            height = 330
            width = 660
        } else {
            height = 200
            width = 200
        }
    }

    /**
     * Text-only variant with no large image and no big-picture style; percent still drives the
     * progress bar.
     */
    fun showNotificationText(
        context: Context,
        percent: Int?,
        title: String?,
        content: String?,
        channelId: Int,
        intent: Intent?,
        isBigText: Boolean
    ) {
        showNotification(
            context,
            percent,
            title,
            content,
            null,
            channelId,
            intent,
            false,
            isBigText
        )
    }

    /**
     * Wraps content as the single line of an inbox style, or returns an empty inbox style when
     * content is null; inboxStyleCompat does the same for NotificationCompat.
     */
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

    /**
     * Each style helper below sets only the parts that are non-null; for example, styleBigPic with
     * a null bitmap yields a big-picture style with no picture.
     */
    private fun styleBigText(title: String?, content: String?): Notification.Style {
        val bigTextStyle = Notification.BigTextStyle()

        if (title != null) {
            bigTextStyle.setBigContentTitle(title)
        }
        if (content != null) {
            bigTextStyle.bigText(content)
        }

        return bigTextStyle
    }

    private fun styleBigTextCompat(title: String?, content: String?): NotificationCompat.Style {
        val bigTextStyle = NotificationCompat.BigTextStyle()

        if (title != null) {
            bigTextStyle.setBigContentTitle(title)
        }
        if (content != null) {
            bigTextStyle.bigText(content)
        }

        return bigTextStyle
    }

    private fun styleBigPic(title: String?, picture: Bitmap?): Notification.Style {
        val bigPicStyle = Notification.BigPictureStyle()
        if (title != null) {
            bigPicStyle.setBigContentTitle(title)
        }
        if (picture != null) {
            bigPicStyle.bigPicture(picture)
        }

        return bigPicStyle
    }

    private fun styleBigPicCompat(title: String?, picture: Bitmap?): NotificationCompat.Style {
        val bigPicStyle = NotificationCompat.BigPictureStyle()
        if (title != null) {
            bigPicStyle.setBigContentTitle(title)
        }
        if (picture != null) {
            bigPicStyle.bigPicture(picture)
        }

        return bigPicStyle
    }

    private fun getBitmapFromGlide(
        context: Context,
        height: Int,
        width: Int,
        imageUrl: String?
    ): Bitmap? {
        var bitmapValue: Bitmap? = null
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .into(object : CustomTarget<Bitmap>(height, width) {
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
     * These are the channel ids. clear(context, CN_2) removes the notification posted on channel
     * 2, because showNotification also uses the channel number as the notification id.
     */
    const val CN_1 = 1
    const val CN_2 = 2
    private val audioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

    /**
     * Reports false only when this package appears in a process running at foreground importance,
     * or, on older releases, when the top task's top activity belongs to it; otherwise it reports
     * true.
     */
    fun isAppIsInBackground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isInBackground = true
        // KITKAT_WATCH is API 20, so the process scan runs on API 21 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val runningProcesses = activityManager.runningAppProcesses
            for (processInfo in runningProcesses) {
                // The scan does not stop at the first match; any matching entry sets the flag, and
                // later entries cannot reset it.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        } else {
            // Only the single most recent task is fetched, and its top activity is compared.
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
