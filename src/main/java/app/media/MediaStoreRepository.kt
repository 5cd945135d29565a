/*
 * Reads image and video rows from the Android MediaStore through a ContentResolver and turns them
 * into plain models. loadAlbums queries both collections and merges the rows into one list. It
 * then groups that list by bucket into Album objects and puts an all-media album with id "0000"
 * first. loadMediaItems takes an album id from that list and queries both collections again,
 * filtering by bucket unless the id is "0000", and returns MediaItem rows sorted by date, newest
 * first. The object keeps no state between calls, so the two methods can be called in any order.
 */
package app.media

import android.content.ContentResolver
import android.database.MergeCursor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.provider.MediaStore

object MediaStoreRepository {

    /**
     * Per-bucket summary; count and the last-image fields are var because loadAlbums fills them in
     * while it walks the sorted rows.
     */
    class Album(
        val id: String,
        val name: String,
        var count: Int = 0,
        var lastImagePath: String = "",
        var lastImageName: String = "",
        val date: String = "",
    )

    /**
     * One row of an album listing. type and extension come from splitting the MIME type at "/",
     * and thumbnail holds the file path from the DATA column; isChecked is the only mutable field
     * and starts false.
     */
    class MediaItem(
        val bucketName: String = "",
        val name: String = "",
        val title: String = "",
        val size: Long = 0,
        val duration: Long = 0,
        val type: String = "",
        val extension: String = "",
        val thumbnail: String = "",
        val date: String = "",
        var isChecked: Boolean = false,
    )

    /**
     * Row used only inside loadAlbums; images and videos both map onto it, and date holds the
     * DATE_ADDED column as text.
     */
    class ImageItem(
        val bucketId: String,
        val bucketName: String,
        val imagePath: String,
        val imageName: String,
        val date: String,
    )

    /**
     * Returns the all-media album followed by one album per bucket, sorted by name. Example: rows
     * in buckets A, A, B give [all (count 3), A (count 2), B (count 1)].
     */
    fun loadAlbums(contentResolver: ContentResolver): List<Album> {
        val globalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val globalImageProj = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
        )
        val globalVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val globalVideoProj = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
        )
        /**
         * Both queries come back newest first, but the combined list is sorted again below because
         * the video rows are appended after all the image rows.
         */
        val globalUri = contentResolver.query(globalImageUri, globalImageProj, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")
        val videosUri = contentResolver.query(globalVideoUri, globalVideoProj, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC")

        val imageList = mutableListOf<ImageItem>()

        /**
         * use closes the cursor after reading. A null cursor skips the block, so that collection
         * adds no rows; column indexes are looked up once before the loop.
         */
        globalUri?.use {
            if (it.moveToFirst()) {
                val iBucketId = it.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.BUCKET_ID)
                val iBucketName = it.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                val iImagePath = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                val iImageName = it.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.DISPLAY_NAME)
                val iDate = it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)
                do {
                    imageList.add(ImageItem(
                        bucketId = it.getString(iBucketId),
                        bucketName = it.getString(iBucketName),
                        imagePath = it.getString(iImagePath),
                        imageName = it.getString(iImageName),
                        date = it.getString(iDate),
                    ))
                } while (it.moveToNext())
            }
        }
        /**
         * Videos go into the same list as images, so each bucket's count covers both kinds.
         */
        videosUri?.use {
            if (it.moveToFirst()) {
                val iBucketId = it.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.BUCKET_ID)
                val iBucketName = it.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME)
                val iImagePath = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)
                val iImageName = it.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.DISPLAY_NAME)
                val iDate = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED)
                do {
                    imageList.add(ImageItem(
                        bucketId = it.getString(iBucketId),
                        bucketName = it.getString(iBucketName),
                        imagePath = it.getString(iImagePath),
                        imageName = it.getString(iImageName),
                        date = it.getString(iDate),
                    ))
                } while (it.moveToNext())
            }
        }

        val albumMap = HashMap<String, Album>()
        /**
         * Sorting by date, descending, decides which row is first overall and which row is seen
         * first for each bucket; those rows supply the cover fields.
         */
        val sortedList = imageList.sortedByDescending { it.date }
        // "0000" is the album that holds every image and video
        val allPhotosAlbum = Album(id = "0000", name = "전체", count = sortedList.size)

        /**
         * Only index 0 sets the all-media cover. getOrPut creates a bucket's Album on its first
         * row and reuses it afterwards, so later rows only raise the count, which starts at 0.
         */
        sortedList.forEachIndexed { i, v ->
            if (i == 0) {
                allPhotosAlbum.lastImagePath = v.imagePath
                allPhotosAlbum.lastImageName = v.imageName
            }
            val album = albumMap.getOrPut(v.bucketId) {
                Album(
                    id = v.bucketId,
                    name = v.bucketName,
                    lastImagePath = v.imagePath,
                    lastImageName = v.imageName,
                )
            }
            album.count++
        }
        /**
         * Buckets are ordered by display name, then the all-media album is inserted at index 0 so
         * it always comes first.
         */
        val returnList = albumMap.values.sortedBy { it.name }.toMutableList()
        returnList.add(0, allPhotosAlbum)
        return returnList
    }

    fun loadMediaItems(
        contentResolver: ContentResolver,
        albumId: String,
        albumName: String,
    ): List<MediaItem> {
        val images = mutableListOf<MediaItem>()

        val globalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val globalVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val projection = arrayListOf(
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
        )
        // DURATION is requested only on Android Q and later; older versions work out each video's
        // duration below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection.add(MediaStore.MediaColumns.DURATION)
        }

        // A null selection with null arguments matches every row, and that is how the "0000" album
        // is served.
        val where: String?
        val filters: Array<String>?
        if (albumId != "0000") {
            where = MediaStore.MediaColumns.BUCKET_ID + " = ?"
            filters = arrayOf(albumId)
        } else {
            where = null
            filters = null
        }

        val globalImageCursor = contentResolver
            .query(globalImageUri, projection.toTypedArray(), where, filters, "date_added DESC")
        val globalVideoCursor = contentResolver
            .query(globalVideoUri, projection.toTypedArray(), where, filters, "date_added DESC")

        // MergeCursor yields all image rows first, then all video rows; use closes the merged
        // cursor, which closes both underlying cursors, when the block ends.
        MergeCursor(arrayOf(globalImageCursor, globalVideoCursor)).use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // Column indexes are looked up on every row against the merged cursor; both
                    // queries share one projection.
                    val bucketNameIndex = cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
                    val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                    val titleIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)
                    val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                    val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                    val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
                    // Example: "video/mp4" splits into type "video" and extension "mp4".
                    val mimetype = cursor.getString(mimeTypeIndex).split("/")
                    // Before Q the duration column is missing, so videos are probed directly
                    val durationValue: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val durationIndex = cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.DURATION)
                        cursor.getLong(durationIndex)
                    } else if (mimetype[0] == "video") {
                        // The retriever opens the file at the DATA path, and a missing duration
                        // value becomes "0". release runs in finally, so the retriever is freed
                        // even when setDataSource or toLong throws.
                        val mmr = MediaMetadataRetriever()
                        try {
                            mmr.setDataSource(cursor.getString(dataIndex))
                            (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0")
                                .toLong()
                        } finally {
                            mmr.release()
                        }
                    } else {
                        // On older versions, images get a duration of zero.
                        0L
                    }
                    val item = MediaItem(
                        bucketName = cursor.getString(bucketNameIndex),
                        name = cursor.getString(nameIndex),
                        title = cursor.getString(titleIndex),
                        size = cursor.getLong(sizeIndex),
                        duration = durationValue,
                        type = mimetype[0],
                        extension = mimetype[1],
                        thumbnail = cursor.getString(dataIndex),
                        date = cursor.getString(dateAddedIndex),
                    )
                    images.add(item)
                } while (cursor.moveToNext())
                cursor.close()
            }
        }

        // Sorting again by date mixes images and videos together; the merged cursor returned them
        // as two separate blocks.
        return images.sortedByDescending { it.date }
    }
}
