/*
 * Looks up a class's FootprintMapping by reflection. A null class or a class without the
 * annotation returns at once.
 */
package com.velvatra.metacollection.android.core.mapping.footprintmapping;

import java.lang.annotation.Annotation;

public class FootprintMappingManager {

    public static void mapping(Class<?> clazz) {
        if (clazz == null)
            return;
        try {
            Annotation annotation = clazz.getAnnotation(FootprintMapping.class);
            if (annotation == null)
                return;

            if (annotation instanceof FootprintMapping) {
                FootprintMapping footprintMapping = (FootprintMapping) annotation;
            }
        } catch (Exception e) {
            // Reflection failures are printed and never passed to the caller.
            e.printStackTrace();
        }
    }

}
