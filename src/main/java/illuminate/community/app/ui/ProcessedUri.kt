/*
 * Prepares a chosen image for upload by first centre-cropping it to portrait and then compressing
 * the cropped copy.
 */
package illuminate.community.app.ui

import android.content.Context
import android.net.Uri
import illuminate.community.app.utils.ImageCompressor

/**
 * 1) Κόψιμο portrait στο κέντρο, 2) συμπίεση για upload (350, 85).
 */
private suspend fun processedUri(context: Context, sourceUri: Uri): Uri {
    // The crop must happen first, because compression works on the cropped Uri.
    val cropped = ImageCompressor.cropPortraitCenter(context, sourceUri)
    return ImageCompressor.compress(context, cropped, 350, 85)
}
