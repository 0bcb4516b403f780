package com.google.android.exoplayer2.metadata;

/**
 * Stand-in for ExoPlayer 2's MetadataOutput (library not served): the stand-in player reads no
 * in-stream metadata, so it has none to hand out.
 */
public interface MetadataOutput {
}
