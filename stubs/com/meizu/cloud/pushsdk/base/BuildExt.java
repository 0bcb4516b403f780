package com.meizu.cloud.pushsdk.base;

import com.meizu.cloud.pushsdk.base.reflect.ReflectResult;

/**
 * Stand-in for Meizu push's BuildExt (library not served): asks the system, by reflection, whether
 * it is Meizu's Flyme ROM (the flyme.config.FlymeFeature.IS_FLYME_ROM flag, present only on Flyme).
 */
public class BuildExt {

    /** ok is true (value true) on Flyme, ok is false where the Flyme flag does not exist. */
    public static ReflectResult<Boolean> isRom() {
        ReflectResult<Boolean> result = new ReflectResult<>();
        try {
            Class<?> feature = Class.forName("flyme.config.FlymeFeature");
            result.value = feature.getField("IS_FLYME_ROM").getBoolean(null);
            result.ok = result.value;
        } catch (Throwable e) {
            result.ok = false;
        }
        return result;
    }
}
