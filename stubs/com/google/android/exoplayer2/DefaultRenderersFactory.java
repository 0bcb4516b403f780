package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * Stand-in for ExoPlayer 2's DefaultRenderersFactory (library not served): carries the context the
 * player plays in; the stand-in player decodes with Android's MediaPlayer, not with renderers.
 */
public class DefaultRenderersFactory implements RenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    final Context context;
    final int extensionRendererMode;

    public DefaultRenderersFactory(Context context, DrmSessionManager<?> drmSessionManager, int extensionRendererMode) {
        // drmSessionManager is dropped here; ExoPlayer passes it to the video renderers it builds.
        this.context = context;
        this.extensionRendererMode = extensionRendererMode;
    }
}
