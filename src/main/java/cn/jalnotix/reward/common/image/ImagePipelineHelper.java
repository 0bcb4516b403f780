/*
 * Configures and initializes Fresco for the app's images. The setup adds a size-limited disk cache
 * under the app cache path and a network fetcher built on the ApiManager client. It also sets a
 * pool factory kept in a static field, RGB_565 bitmaps and downsampling. initImagePipeline has to
 * run before images load through Fresco.
 */
package cn.jalnotix.reward.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.network.ApiManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.getkeepsafe.relinker.ReLinker;

import java.io.File;

public class ImagePipelineHelper {

    private static PoolFactory poolFactory;

    public static com.facebook.cache.disk.DiskCacheConfig createDiskCache(Context context) {
        // With no cache path, returns null, and initImagePipeline then keeps Fresco's default main
        // disk cache.
        if(TextUtils.isEmpty(AppProvider.getCachePathProvider().getPath())) return null;

        File baseFile = new File(AppProvider.getCachePathProvider().getPath());
        // The limits are 200 MiB normally, 20 MiB on low disk space and 10 MiB on very low; for
        // example, 200L * 1024 * 1024 = 209,715,200 bytes.
        return com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(baseFile)
                .setBaseDirectoryName("reward_image")
                .setMaxCacheSize(200L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(20L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(10L * 1024 * 1024).build();
    }

    public static String getImageCacheDir() {
        // Appends the name with no separator, so "/cache/" gives "/cache/reward_image"; the result
        // matches createDiskCache's directory only when the path ends in a slash.
        return AppProvider.getCachePathProvider().getPath() + "reward_image";
    }

    public static void initImagePipeline(Context context) {

        // Loads the imagepipeline native library through ReLinker ahead of Fresco.initialize.
        ReLinker.loadLibrary(context, "imagepipeline");
        com.facebook.cache.disk.DiskCacheConfig diskCache = createDiskCache(context);


        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new ImageNetworkFetcher(ApiManager.buildClient()));

        if (diskCache != null) {
            builder = builder.setMainDiskCacheConfig(diskCache);
        }

        poolFactory = new PoolFactory(PoolConfig.newBuilder()
                .build());


        // RGB_565 stores two bytes per pixel and no alpha, so a 1000x1000 image takes about 2 MB
        // instead of 4 MB.
        builder.setPoolFactory(poolFactory)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true);

        Fresco.initialize(context, builder.build());

        // fall back to the default initialization if the configured one did not take effect
        if (!Fresco.hasBeenInitialized())
            Fresco.initialize(context);
    }

}
