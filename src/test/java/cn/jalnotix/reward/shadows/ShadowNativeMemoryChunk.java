/*
 * Replaces the native calls of Fresco's NativeMemoryChunk with byte arrays kept in a static map
 * under made-up base addresses, so the image pipeline can allocate, copy and read pooled memory on
 * the JVM. Every copy and read resolves an address to its array by clearing the low 32 bits. It
 * then uses those low bits as the index into that array.
 */
package cn.jalnotix.reward.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the native methods of Fresco 1.10's NativeMemoryChunk (libimagepipeline.so on a
 * phone): each chunk is a byte array at a made-up address, its number in the high 32 bits, so
 * an address plus an offset below 2^31 still names the chunk (high bits) and the byte (low bits).
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    /**
     * Shared by all image pipeline threads, hence the concurrent map. Freeing removes the key, and
     * a key is never reused because the counter only grows.
     */
    private static final Map<Long, byte[]> CHUNKS = new ConcurrentHashMap<>();
    private static final AtomicLong LAST = new AtomicLong();

    @Implementation
    protected static long nativeAllocate(int size) {
        // The first chunk gets 1<<32 = 4294967296 and the second 8589934592; starting the counter
        // at 1 leaves address 0 unused.
        long address = LAST.incrementAndGet() << 32;
        CHUNKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        CHUNKS.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long from, byte[] to, int offset, int count) {
        // (int) from keeps the low 32 bits: for the second chunk's address plus 100, chunk() finds
        // key 8589934592 and the copy starts at index 100.
        System.arraycopy(chunk(from), (int) from, to, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long to, byte[] from, int offset, int count) {
        System.arraycopy(from, offset, chunk(to), (int) to, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(chunk(from), (int) from, chunk(to), (int) to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long from) {
        return chunk(from)[(int) from];
    }

    private static byte[] chunk(long address) {
        // The unsigned shift right then left clears the low 32 bits; an address whose chunk was
        // freed or never allocated yields null, and the arraycopy callers then throw
        // NullPointerException.
        return CHUNKS.get(address >>> 32 << 32);
    }
}
