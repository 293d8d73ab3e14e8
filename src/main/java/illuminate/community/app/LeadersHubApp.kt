/*
 * Supplies the app's shared Coil image loader, which Coil requests from this Application through
 * ImageLoaderFactory.
 */
package illuminate.community.app

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache

class LeadersHubApp : Application(), ImageLoaderFactory {

    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .memoryCache {
                // In-memory cache capped at 25% of the app's available memory.
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25)
                    .build()
            }
            .diskCache {
                // Cache files go under cacheDir/banner_images, capped at 5% of free disk space.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("banner_images"))
                    .maxSizePercent(0.05)
                    .build()
            }
            .crossfade(true)
            .build()
    }
}
