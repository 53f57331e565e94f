/*
 * Utility object for the app's file and media work. It creates timestamp-named output files,
 * stores Gson-serialized JSON in app-private storage, and downloads URLs into private files while
 * reporting percent progress. It also shares files through a FileProvider-backed intent, resolves
 * content and document Uris to filesystem paths, and builds video lists from MediaStore or by
 * walking folders. The object holds no state. Its methods share ParamUtils.VIDEO_FOLDER, the
 * R.string path formats, and a FileProvider authority formatted from the application package name.
 * The list builders call getVideoDuration for each file, and createMoreFile with isFolder set
 * needs createFolder to have run, because File.createTempFile throws IOException when the target
 * directory does not exist.
 */
package com.lorrezo.slow_motion.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lorrezo.slow_motion.R
import com.lorrezo.slow_motion.model.VideoModel
import com.lorrezo.slow_motion.model.VideosModel
import com.calmeren.picker.videoorphoto.entity.LocalMedia

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URL
import java.net.URLConnection
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils {
    /**
     * Formats R.string.file_folder with folder, name and extension into a path and creates an
     * empty file there if nothing exists yet. An existing file is left untouched and its path is
     * still returned. createNewFile throws IOException when the parent directory is missing, and
     * the exception propagates to the caller.
     */
    fun createFile(context: Context, name: String, folder: String, extension: String): String {
        val file = File(context.getString(R.string.file_folder, folder, name, extension))
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.path
    }

    /**
     * Same as the four-argument overload, but the R.string.file_folder_ format takes only the
     * folder and the name, so any extension must be part of name.
     */
    fun createFile(context: Context, name: String, folder: String): String {
        val file = File(context.getString(R.string.file_folder_, folder, name))
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.path
    }

    /**
     * Uses nameOffer for the name, which has one-second resolution, so two calls in the same
     * second return the same path and the second call reuses the file the first one created.
     */
    fun createFile(context: Context, folder: String): String {
        val file = File(context.getString(R.string.file_folder_, folder, nameOffer()))
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.path
    }

    /**
     * Passes ".mp4" as the fourth format argument to R.string.file_folder__, so the output name is
     * the current timestamp with that suffix.
     */
    fun createFileOut(context: Context, folder: String): String {
        val file = File(context.getString(R.string.file_folder__, folder, nameOffer(), ".mp4"))
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.path
    }

    /**
     * Builds a fresh formatter on each call because SimpleDateFormat is not thread-safe. The
     * result is 8 date digits, an underscore and 6 time digits, 15 characters in all.
     */
    fun nameOffer(): String {
        return SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    }

    /**
     * mkdirs also creates missing parent directories. Its boolean result is ignored, so a failure
     * only shows up later when files are created inside the folder.
     */
    fun createFolder() {
        val file = File(ParamUtils.VIDEO_FOLDER)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * Reads the modification time in epoch milliseconds and formats it with the same pattern that
     * getVideoByFolder later parses back for sorting.
     */
    fun getLastModified(filePath: String): String {
        val lastModified: Long = com.blankj.utilcode.util.FileUtils.getFileLastModified(filePath)
        return TimeUtils.formatLongToDateTime(lastModified, false, "HH:mm:ss dd-MM-yyyy")
    }

    fun scanFile(context: Context, filePath: String) {
        val uri = Uri.fromFile(File(filePath))
        val scanFileIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanFileIntent.data = uri
        context.sendBroadcast(scanFileIntent)

    }

    fun createMoreFile(context: Context, format: Int, isFolder: Boolean, extension: String): String {
        // format is a string resource id whose single argument receives the timestamp, and the
        // result becomes the temp-file prefix.
        val fileName = context.getString(format, SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()))
        // File.createTempFile inserts random digits between prefix and suffix, so repeated calls
        // in the same second still give distinct names. It throws IllegalArgumentException for a
        // prefix shorter than three characters and uses ".tmp" when the suffix is null. The
        // non-folder branch writes to the app-specific Pictures directory, and the other branch
        // writes to VIDEO_FOLDER.
        val file = if (!isFolder) {
            File.createTempFile(
                fileName,
                extension,
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            )
        } else {
            File.createTempFile(
                fileName,
                extension,
                File(ParamUtils.VIDEO_FOLDER)
            )
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        return file.path
    }

    /**
     * Copies the app-private file called name into the target file. FileNotFoundException and
     * other IOExceptions are caught and logged rather than thrown, so the caller gets no signal of
     * failure.
     */
    fun writeFile(context: Context, name: String, data: File) {
        try {
            val fin: FileInputStream = context.openFileInput(name)
            val fTarget = FileOutputStream(data)
            val buffer = ByteArray(1024)
            var length: Int
            // read returns -1 at end of stream. Only length bytes are written from each chunk
            // because the last read usually fills only part of the 1024-byte buffer.
            while (fin.read(buffer).also { length = it } != -1) {
                fTarget.write(buffer, 0, length)
            }
            fTarget.flush()
            fTarget.close()
            fin.close()
        } catch (fileNotFound: FileNotFoundException) {
            CLog.e("write error: " + fileNotFound.message)
        } catch (ioException: IOException) {
            CLog.e("write error: " + ioException.message)
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name, so each call stores only the latest
     * serialized value.
     */
    fun <T> writeFileJson(context: Context, name: String, data: T) {
        try {
            val gson = Gson()
            val fOut: FileOutputStream = context.openFileOutput(name, Context.MODE_PRIVATE)
            val osw = OutputStreamWriter(fOut)
            osw.write(gson.toJson(data))
            osw.flush()
            osw.close()
        } catch (fileNotFound: FileNotFoundException) {
            CLog.e("write error: " + fileNotFound.message)
        } catch (ioException: IOException) {
            CLog.e("write error: " + ioException.message)
        }
    }

    /**
     * Reads the whole private file into a string ten characters at a time and deserializes it with
     * Gson. openFileInput is outside any try, so a missing file throws FileNotFoundException to
     * the caller. For an empty file Gson's fromJson returns null.
     */
    fun <T> readFileJson(context: Context,
                           name: String,
                           typeData: Class<T>): T? {
        val inputStream: FileInputStream = context.openFileInput(name)
        val isr = InputStreamReader(inputStream)
        var inputBuffer = CharArray(10)
        var data = ""
        var readSize: Int
        while (isr.read(inputBuffer).also { readSize = it } > 0) {
            // readSize bounds the String, so a final partial chunk adds no stale characters.
            val readString = String(inputBuffer, 0, readSize)
            data += readString
            inputBuffer = CharArray(10)
        }
        isr.close()

        return Gson().fromJson(data, typeData)
    }

    /**
     * Reads the same way as readFileJson, but expects a top-level JSON array. Each element is
     * converted separately because a Class<T> cannot carry the generic List<T> type.
     */
    fun <T> readFileJsonArray(context: Context,
                       name: String,
                       typeData: Class<T>): ArrayList<T> {
        val listData = ArrayList<T>()
        val inputStream: FileInputStream = context.openFileInput(name)
        val isr = InputStreamReader(inputStream)
        var inputBuffer = CharArray(10)
        var data = ""
        var readSize: Int
        while (isr.read(inputBuffer).also { readSize = it } > 0) {
            val readString = String(inputBuffer, 0, readSize)
            data += readString
            inputBuffer = CharArray(10)
        }
        isr.close()
        val gson = Gson()
        // asJsonArray throws IllegalStateException when the parsed top level is not an array, and
        // this method does not catch it.
        val json: JsonElement = JsonParser().parse(data)
        for (e in json.asJsonArray) {
            listData.add(gson.fromJson(e, typeData))

        }
        return listData
    }

    /**
     * Streams the URL into app-private file nameFile in 1 KB chunks and reports progress through
     * onDownloadFile. Any exception is caught and logged, which can leave a partly written file
     * behind.
     */
    fun downloadFile(context: Context,
                     nameFile: String,
                     url: String,
                     onDownloadFile: OnDownloadFile) {
        try {
            val url = URL(url)
            val connection: URLConnection = url.openConnection()
            connection.connect()
            // this will be useful so that you can show a typical 0-100% progress bar
            val fileLength = connection.contentLength

            // download the file
            val input = BufferedInputStream(url.openStream(), 8192)
            val fOut: FileOutputStream = context.openFileOutput(nameFile, Context.MODE_PRIVATE)
            val data = ByteArray(1024)
            var total: Long = 0
            var count: Int
            while (input.read(data).also { count = it } != -1) {
                total += count.toLong()
                // publishing the progress, when the server gave the length....
                if (fileLength > 0) onDownloadFile.onPercentUpdate((total * 100 / fileLength).toInt())
                fOut.write(data, 0, count)
            }

            // flushing output
            fOut.flush()

            // closing streams
            fOut.close()
            input.close()
        } catch (e: Exception) {
            CLog.d("download error: " + e.stackTrace)
        }
    }

    /**
     * Converts each LocalMedia realPath to a FileProvider Uri and shares them all at once. Files
     * that no longer exist are skipped, and the chooser still opens if the list ends up empty.
     */
    fun shareListFile(myFilePath: List<LocalMedia>, context: Context) {
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        val urisList = ArrayList<Uri>()
        for (media: LocalMedia in myFilePath) {
            val file = File(media.realPath)
            if (file.exists()) {
                val uriFile = FileProvider.getUriForFile(
                    context, context.getString(
                        R.string.file_provider, context.applicationContext.packageName
                    ), file
                )
                urisList.add(uriFile)
            }
        }
        shareIntent.type = "video/*"
        // Lets the app chosen in the chooser read the provider Uris, which it could not open
        // otherwise.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisList)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Multiple File...")
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing Multiple File...")
        context.startActivity(Intent.createChooser(shareIntent, "Share Multiple File"))
    }

    /**
     * METADATA_KEY_HAS_AUDIO yields a value only when an audio track is present, so a null result
     * means no audio. Any failure to open the source also results in false, and the retriever is
     * released in every case.
     */
    fun hasAudio(videoPath: String?): Boolean {
        val retriever = MediaMetadataRetriever()
        var hasAudio = false
        try {
            retriever.setDataSource(videoPath)
            val audioStream = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
            hasAudio = audioStream != null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return hasAudio
    }

    /**
     * Converts a Uri to a filesystem path. Document Uris are first mapped by their provider:
     * external storage builds a path from the storage root, Downloads becomes a downloads content
     * Uri, and media becomes a MediaStore table plus an _id selection. Content Uris are then
     * queried for the DATA column, and file Uris return their path. The result is null when
     * nothing matches.
     */
    fun getPath(uri: Uri, context: Context): String? {
        var uri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Document Uris are resolved separately from KITKAT (Android 4.4) on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document ids have the form "volume:relative/path"; only the part after the colon
                // is appended to the storage root, so "primary:a.mp4" becomes root + "/a.mp4".
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return Environment.getExternalStorageDirectory().absolutePath + "/" + split[1]
            } else if (isDownloadsDocument(uri)) {
                // A "raw:" prefix means the id is already an absolute path, so it is returned with
                // the prefix removed.
                val id = DocumentsContract.getDocumentId(uri)
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:".toRegex(), "")
                }
                uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                        id
                    )
                )
            } else if (isMediaDocument(uri)) {
                // A document id such as "video:42" selects the Video table and queries it with
                // _id=? and "42". An unknown type keeps the document Uri, but the _id selection is
                // still applied.
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                when (type) {
                    "video" -> {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    "image" -> {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                }
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        // uri.scheme!! throws for a Uri with no scheme, for example a bare relative path.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme!!, ignoreCase = true)) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            try {
                // A null cursor trips the !! and the exception is caught and logged below. An
                // empty cursor skips the return and falls through to null.
                context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                    .use { cursor ->
                        if (cursor!!.moveToFirst()) {
                            val columnIndex =
                                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                            return cursor.getString(columnIndex)
                        }
                    }
            } catch (e: Exception) {
                Log.e("on getPath", "Exception", e)
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Registers an existing JPEG at filePath in the images table with the current time as
     * DATE_TAKEN. The file itself is not copied, and insert errors are only printed.
     */
    fun addImageToGallery(filePath: String, activity: Activity) {
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.MediaColumns.DATA, filePath)
            activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAllImages(activity: Activity): ArrayList<String> {
        val list = ArrayList<String>()
        // The LIKE pattern "%%" matches every non-null DATA value, so the filter only drops rows
        // whose path is null.
        val keywords = arrayOf("%%")
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        val whereClause: String = MediaStore.Images.Media.DATA + " like ? "
        // query!! throws if the resolver returns null. This call is not inside a try, so the
        // exception reaches the caller.
        val cursor: Cursor =
            activity.contentResolver.query(uri, projection, whereClause, keywords, null)!!
        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        while (cursor.moveToNext()) {
            val absolutePathOfImage = cursor.getString(columnIndex)
            if (absolutePathOfImage != "" && absolutePathOfImage != null) list.add(
                absolutePathOfImage
            )
        }
        cursor.close()

        return list
    }

    /**
     * MediaStore.Images.Media.insertImage saves the bitmap into the gallery under the title
     * "Title" and returns the new entry's Uri as a string, which is then parsed.
     */
    fun getImageUri(context: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(context.contentResolver, inImage, "Title", null)
        return Uri.parse(path)
    }

    /**
     * Shares a single file through the chooser. Nothing happens if the file is missing.
     * guessContentTypeFromName can return null for an unknown extension, which leaves the intent
     * without a MIME type.
     */
    fun shareFile(myFilePath: String, context: Context) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        val file = File(myFilePath)
        if (file.exists()) {
            val uriFile = FileProvider.getUriForFile(
                context, context.getString(
                    R.string.file_provider, context.applicationContext.packageName
                ), file
            )
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = URLConnection.guessContentTypeFromName(file.name)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriFile)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...")
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File...")
            context.startActivity(Intent.createChooser(shareIntent, "Share File"))
        }
    }

    // offers the PDF file to other apps through a chooser
    fun openPDFFile(path: String?, context: Context) {
        // path!! runs before the try, so a null path throws NullPointerException to the caller
        // instead of being logged.
        val file = File(path!!)
        val shareIntent = Intent(Intent.ACTION_SEND)
        // FLAG_ACTIVITY_NO_HISTORY keeps the launched activity off the back stack.
        shareIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        try {
            // getUriForFile throws when the file lies outside the provider's configured paths;
            // such failures are logged and nothing is shown.
            val uri = FileProvider.getUriForFile(
                context, context.getString(
                    R.string.file_provider, context.applicationContext.packageName
                ), file
            )
            shareIntent.setDataAndType(uri, "application/pdf")
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.open_file)))
        } catch (e: Exception) {
            Log.e("openPDFFile", "Exception", e)
        }
    }

    /**
     * Picks the largest unit whose value is strictly above 1. For example, 1,572,864 bytes gives m
     * = 1.5 and the result "1.50 MB". Exactly 1024 bytes gives k = 1.0, which is not above 1, so
     * the result is "1024.00 Bytes". DecimalFormat uses the default locale's decimal separator.
     */
    private fun formatFileSize(size: Long): String? {
        var b = size.toDouble()
        var k = b / 1024.0
        var m = b / 1024.0 / 1024.0
        var g = b / 1024.0 / 1024.0 / 1024.0
        var t = b / 1024.0 / 1024.0 / 1024.0 / 1024.0
        val dec = DecimalFormat("0.00")
        return when {
            t > 1 -> {
                dec.format(t) + " TB"
            }
            g > 1 -> {
                dec.format(g) + " GB"
            }
            m > 1 -> {
                dec.format(m) + " MB"
            }
            k > 1 -> {
                dec.format(k) + " KB"
            }
            else -> {
                dec.format(b) + " Bytes"
            }
        }
    }

    /**
     * Sends the file straight to packageName when that app is installed, or to the system resolver
     * when packageName is empty. getPackageInfo("") fails, so the isEmpty check is what admits the
     * empty case. Otherwise the user sees a toast asking them to install the app.
     */
    fun shareFile(context: Context, videoPath: String, packageName: String) {

        try {

            val packageManager: PackageManager = context.packageManager

            val isPackagePresent = isPackageInstalled(packageName, packageManager)
            if (isPackagePresent || packageName.isEmpty()) {
                val videoFile = File(videoPath)
                val uri = FileProvider.getUriForFile(
                    context,
                    context.getString(R.string.file_provider, context.applicationContext.packageName),
                    videoFile
                )
                // Grants read access to this app's own package, while
                // FLAG_GRANT_READ_URI_PERMISSION below grants it to the receiving app.
                context.grantUriPermission(
                    context.packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                if (packageName.isNotEmpty()) {
                    shareIntent.setPackage(packageName)
                }
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(shareIntent)
            } else {
                val message: String = context.getString(R.string.pls_install_app_first)
                ToastUtils.toastShort(context, message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Returns the duration in milliseconds, or 0 when the source cannot be opened or has no
     * duration key. In that case the null!! throws inside the try and is caught. The finally block
     * releases the retriever before either return.
     */
    fun getVideoDuration(videoPath: String?): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return duration?.toLong()!!
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return 0L
    }

    /**
     * Queries every row of the external video table with all columns. Each file is opened to probe
     * its duration, and rows whose formatted duration equals "00:00" are dropped. The list is
     * sorted newest first by the file's lastModified, and missing files report 0, which sorts them
     * last.
     */
    fun getAllVideos(context: Context): ArrayList<VideosModel> {
        val videosModelArrayList : ArrayList<VideosModel> = ArrayList()
        val contentResolver: ContentResolver? = context.contentResolver
        val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val videoCursor: Cursor? = contentResolver?.query(videoUri, null, null, null, null)
        // A null cursor or a cursor with no rows yields an empty list.
        if (videoCursor != null && videoCursor.moveToFirst()) {
            do {
                // collecting data
                //from cursor
                val mTitle: String = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE))
                val mPath: String =  videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val videosModel = VideosModel().apply {
                    name = mTitle
                    uri = mPath

                    duration = TimeUtils.formatTimeMilliseconds(getVideoDuration(File(mPath).path))
                }


                if(videosModel.duration != "00:00"){
                    videosModelArrayList.add(videosModel)
                }

            } while (videoCursor.moveToNext())
        }
        videoCursor?.close()
        videosModelArrayList.sortWith { video1: VideosModel, video2: VideosModel ->
            File(video2.uri).lastModified()
                .compareTo(File(video1.uri).lastModified())
        }
        return videosModelArrayList
    }

    /**
     * Walks folderPath recursively and includes every regular file whatever its extension, with
     * size, duration, name and a formatted modification time. Subfolder results are appended
     * through addAll.
     */
    fun getVideoByFolder(context: Context, folderPath: String = ParamUtils.VIDEO_FOLDER): ArrayList<VideosModel>{
        val videosModelArrayList : ArrayList<VideosModel> = ArrayList()
        val selectedFolder = File(folderPath)
        // Requires the folder (VIDEO_FOLDER unless given) to exist and be readable; listFiles
        // returns null otherwise and the !! throws out of this method.
        val files: Array<File> = selectedFolder.listFiles()!!
        for (file in files) {
            if (file.isFile) {
                val duration = TimeUtils.formatTimeMilliseconds(getVideoDuration(file.path))
                val lastModified: String = TimeUtils.formatLongToDateTime(
                        com.blankj.utilcode.util.FileUtils.getFileLastModified(file.path),
                        false,
                        "HH:mm:ss dd-MM-yyyy"
                    )
                videosModelArrayList.add(
                    VideosModel(
                        file.path,
                        formatFileSize(file.length())!!,
                        duration,
                        file.name,
                        lastModified
                    )
                )
                // Re-sorts the whole list newest first after each file is added, by parsing the
                // second-resolution timestamp string back into a Date. Entries added from
                // subfolders after the folder's last file stay at the end in their own order.
                videosModelArrayList.sortWith { video1: VideosModel, video2: VideosModel ->
                    SimpleDateFormat("HH:mm:ss dd-MM-yyyy").parse(
                        video2.timestamp
                    )!!.compareTo(
                        SimpleDateFormat("HH:mm:ss dd-MM-yyyy").parse(
                            video1.timestamp
                        )!!
                    )
                }
            } else if (file.isDirectory) {
                videosModelArrayList.addAll(getVideoByFolder(context, file.path))
            }
        }
        return videosModelArrayList

    }

    /**
     * Lists only names ending in ".mp4", with a case-sensitive match, sorted newest first by
     * lastModified. A missing folder gives an empty list, and any exception is logged before
     * returning the entries added so far.
     */
    fun getVideoInDirectory(path: String): ArrayList<VideoModel> {

        val videoModels = ArrayList<VideoModel>()
        try {
            val folder = File(path)
            if (folder.exists()) {
                val files = folder.listFiles { _, name -> name.endsWith(".mp4") }

                val listFileSorted = files!!.toMutableList()
                listFileSorted.sortWith { file1: File, file2: File ->
                    file2.lastModified()
                        .compareTo(file1.lastModified())
                }

                for (file in listFileSorted) {
                    videoModels.add(VideoModel(file))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("getPhotoInDirectory()", "Exception e: " + e.message)
        }
        return videoModels
    }

    /**
     * @param uri The Uri to check.
     *
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     *
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     *
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Receives download progress as a whole percent from 0 to 100, and only when the response
     * length is known.
     */
    interface OnDownloadFile {
        fun onPercentUpdate(progress: Int)
    }
}
