/*
 * Turns an image Uri into a JPEG file in the app cache directory, either downscaled or
 * centre-cropped, and returns a file Uri for it. compress opens the source three times through the
 * content resolver: once for the bounds, once for a subsampled decode and once for the EXIF
 * orientation. It then orients, resizes and encodes the bitmap. cropPortraitCenter first copies
 * the source into a cache file and works from that copy. Both public methods run on Dispatchers.IO
 * and recycle each intermediate bitmap once it is replaced.
 */
package illuminate.community.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Compresses and crops images on the IO dispatcher, writing the results to the cache directory.
 */
object ImageCompressor {

    /**
     * Returns a file Uri to a JPEG whose longer side is at most maxSize. With the defaults, a
     * 4000x3000 source comes out at about 350x262 and quality 85.
     */
    suspend fun compress(
        context: Context,
        sourceUri: Uri,
        maxSize: Int = 350,
        quality: Int = 85,
    ): Uri {
        val outputUri = withContext(Dispatchers.IO) {
            // These checks run inside the IO block, so a bad argument surfaces as an
            // IllegalArgumentException from the suspend call.
            require(maxSize > 0) { "maxSize must be greater than 0" }
            require(quality in 1..100) { "quality must be between 1 and 100" }

            val contentResolver = context.contentResolver
            val bounds = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }

            Log.d("IMAGE_COMPRESSOR", "Source URI: $sourceUri")
            Log.d("IMAGE_COMPRESSOR", "Scheme: ${sourceUri.scheme}")
            Log.d("IMAGE_COMPRESSOR", "Authority: ${sourceUri.authority}")

            val stream = contentResolver.openInputStream(sourceUri)
            if (stream == null) {
                Log.e("IMAGE_COMPRESSOR", "ContentResolver.openInputStream() returned NULL")
                throw IllegalStateException("Unable to open image URI: $sourceUri")
            }

            // Only the bounds are decoded here; the result is read from the options
            stream.use {
                BitmapFactory.decodeStream(it, null, bounds)
            }

            // A source that BitmapFactory cannot parse leaves these sizes non-positive, so it is
            // rejected before any pixels are decoded.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw IllegalArgumentException("Invalid image")
            }

            val sampleSize = calculateSampleSize(
                width = bounds.outWidth,
                height = bounds.outHeight,
                maxSize = maxSize,
            )

            val decodeOptions = BitmapFactory.Options().apply {
                inSampleSize = sampleSize
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }

            // The first stream was consumed and closed by the bounds pass, so a fresh one is
            // opened for the real decode.
            val bitmapStream = contentResolver.openInputStream(sourceUri)
                ?: throw IllegalStateException("Unable to decode image")
            val decodedBitmap = bitmapStream.use {
                BitmapFactory.decodeStream(it, null, decodeOptions)
            } ?: throw IllegalStateException("Unable to decode image")

            // Orientation is fixed before resizing; resizeToMaxDimension looks only at the longer
            // side, so a 90 degree turn does not change the final size.
            val oriented = applyExifOrientation(context, sourceUri, decodedBitmap)
            // The helpers can hand back the same instance when nothing changed, so the old bitmap
            // is recycled only when a new one replaced it.
            if (oriented !== decodedBitmap) {
                decodedBitmap.recycle()
            }

            val resized = resizeToMaxDimension(oriented, maxSize)
            if (resized !== oriented) {
                oriented.recycle()
            }

            // The millisecond timestamp keeps names distinct between calls, and the file is left
            // in the cache for the caller.
            val outputFile = File(
                context.cacheDir,
                "compressed_${System.currentTimeMillis()}.jpg",
            )

            // The finally block releases the bitmap whether or not encoding succeeds; a failed
            // encode still throws after the file was created.
            try {
                FileOutputStream(outputFile).use { outputStream ->
                    val saved = resized.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                    if (!saved) {
                        throw IllegalStateException("Unable to compress image")
                    }
                }
            } finally {
                resized.recycle()
            }

            Uri.fromFile(outputFile)
        }

        return outputUri
    }

    /**
     * Picks the largest power-of-two inSampleSize that leaves both sides at least maxSize, so the
     * later resize only ever shrinks. For 4000x3000 and 350, the halved sizes run 2000x1500,
     * 1000x750 and 500x375, and then 250x187 ends the loop, giving 8. A source already under
     * maxSize gets 1.
     */
    private fun calculateSampleSize(
        width: Int,
        height: Int,
        maxSize: Int,
    ): Int {
        var sampleSize = 1
        while (true) {
            val nextWidth = width / (sampleSize * 2)
            val nextHeight = height / (sampleSize * 2)
            if (nextWidth < maxSize || nextHeight < maxSize) {
                break
            }
            sampleSize *= 2
        }
        return sampleSize
    }

    /**
     * Scales both sides by one factor so that the longer side equals maxSize, keeping each side at
     * least 1 pixel. For example, 500x375 with 350 gives a scale of 0.7 and about 350x262.
     */
    private fun resizeToMaxDimension(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val currentMax = max(width, height)
        if (currentMax <= maxSize) {
            return bitmap
        }

        val scale = maxSize.toFloat() / currentMax
        val targetWidth = (width * scale).roundToInt().coerceAtLeast(1)
        val targetHeight = (height * scale).roundToInt().coerceAtLeast(1)

        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    /**
     * Each of the eight orientation tag values maps to a rotation and mirror. Any failure to open
     * or parse the EXIF data leaves the bitmap as decoded instead of failing the compression.
     */
    private fun applyExifOrientation(context: Context, uri: Uri, bitmap: Bitmap): Bitmap {
        val exifStream = try {
            context.contentResolver.openInputStream(uri)
        } catch (_: Exception) {
            null
        } ?: return bitmap

        return try {
            exifStream.use { stream ->
                val orientation = ExifInterface(stream).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL,
                )

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> transform(bitmap, 90f, 1f, 1f)
                    ExifInterface.ORIENTATION_ROTATE_180 -> transform(bitmap, 180f, 1f, 1f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> transform(bitmap, 270f, 1f, 1f)
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> transform(bitmap, 0f, -1f, 1f)
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> transform(bitmap, 0f, 1f, -1f)
                    // Transpose mirrors top to bottom and then turns 90 degrees; transverse uses
                    // the same mirror and then turns -90, covering the two diagonal flips.
                    ExifInterface.ORIENTATION_TRANSPOSE -> transform(bitmap, 90f, 1f, -1f)
                    ExifInterface.ORIENTATION_TRANSVERSE -> transform(bitmap, -90f, 1f, -1f)
                    else -> bitmap
                }
            }
        } catch (_: Exception) {
            bitmap
        }
    }

    private fun transform(bitmap: Bitmap, rotation: Float, scaleX: Float, scaleY: Float): Bitmap {
        val matrix = Matrix().apply {
            // The scale is applied before the rotation, so transpose and transverse mirror top to
            // bottom first and then rotate. Swapping the order changes the result.
            postScale(scaleX, scaleY)
            if (rotation != 0f) {
                postRotate(rotation)
            }
        }
        // The whole bitmap is the source rectangle, so the result takes the rotated dimensions:
        // 300x200 turned 90 degrees becomes 200x300.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Crops an image to a centred square if its height is greater than its width (portrait mode).
     * If the image is already square or landscape, returns the URI of a local copy of it.
     * 
     * @param context Application context for Content Resolver access
     * @param sourceUri The source image URI
     * @return Processed URI (either cropped or the local copy)
     */
    suspend fun cropPortraitCenter(context: Context, sourceUri: Uri): Uri {
        return withContext(Dispatchers.IO) {
            val contentResolver = context.contentResolver
            val localFile = File(context.cacheDir, "crop_source_${System.currentTimeMillis()}.jpg")
            // The copy is set up before the try so that the outer finally removes it on every path
            // except the one that returns it.
            var keepLocalFile = false

            try {
                // Step 1: Safely copy image to local file using use() block
                contentResolver.openInputStream(sourceUri)?.use { inputStream ->
                    FileOutputStream(localFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                        outputStream.flush()
                    }
                } ?: throw IllegalArgumentException("Unable to open image: $sourceUri")

                Log.d("IMAGE_CROP", "Image copied successfully: ${localFile.absolutePath}")

                // Step 2: Get image dimensions without decoding pixels
                val metadataOptions = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(localFile.absolutePath, metadataOptions)

                val width = metadataOptions.outWidth
                val height = metadataOptions.outHeight

                // Validate dimensions
                if (width <= 0 || height <= 0) {
                    throw IllegalArgumentException("Invalid image dimensions: ${width}x${height}")
                }

                Log.d("IMAGE_CROP", "Image dimensions: ${width}x${height}")

                // Step 3: Determine if cropping is needed
                val needsCrop = height > width // Only images taller than wide are cropped

                if (!needsCrop) {
                    // Landscape or already square - no cropping needed, the local copy is returned
                    keepLocalFile = true
                    return@withContext Uri.fromFile(localFile)
                }

                // Step 4: Decode full bitmap for cropping
                val sourceBitmap = BitmapFactory.decodeFile(localFile.absolutePath)
                    ?: throw IllegalArgumentException("Unable to decode image: ${localFile.absolutePath}")

                try {
                    // Step 5: Crop the centred square of the smaller dimension
                    val cropSize = minOf(sourceBitmap.width, sourceBitmap.height)
                    // For 3000x4000, cropSize is 3000 and the square starts at x 0, y 500. With an
                    // odd difference, integer division leaves the extra pixel at the bottom.
                    val croppedBitmap = Bitmap.createBitmap(
                        sourceBitmap,
                        (sourceBitmap.width - cropSize) / 2,
                        (sourceBitmap.height - cropSize) / 2,
                        cropSize,
                        cropSize
                    )

                    // Step 6: Save cropped image to new file
                    val outputFile = File(
                        context.cacheDir,
                        "portrait_crop_${System.currentTimeMillis()}.jpg"
                    )

                    // Quality is fixed at 95 here, independent of compress's quality parameter.
                    FileOutputStream(outputFile).use { outputStream ->
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
                        outputStream.flush()
                    }

                    croppedBitmap.recycle()
                    Log.d("IMAGE_CROP", "Cropped image created: ${outputFile.absolutePath}")

                    Uri.fromFile(outputFile)

                } finally {
                    // The decoded source is recycled even when cropping or saving throws.
                    sourceBitmap.recycle()
                }

            } finally {
                // Clean up the temporary source file unless it is the returned image
                if (!keepLocalFile && localFile.exists()) {
                    // Only the temporary copy is removed; the cropped output stays for the caller.
                    localFile.delete()
                }
            }
        }
    }
}
