/*
 * Lets ReLinker's system library load succeed only for the name "imagepipeline" and throws
 * UnsatisfiedLinkError for every other name, the same error a library that is not there would
 * cause.
 */
package cn.jalnotix.reward.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's part of ReLinker's SystemLibraryLoader.loadLibrary: there is no
 * libimagepipeline.so on the JVM, and NativeMemoryChunk's native methods are shadowed
 * (ShadowNativeMemoryChunk), so "imagepipeline" counts as loaded; any other library is missing.
 */
@Implements(className = "com.getkeepsafe.relinker.SystemLibraryLoader", isInAndroidSdk = false)
public class ShadowSystemLibraryLoader {
    @Implementation
    protected void loadLibrary(String name) {
        if (!"imagepipeline".equals(name)) {
            throw new UnsatisfiedLinkError("no " + name + " on the JVM");
        }
    }
}
