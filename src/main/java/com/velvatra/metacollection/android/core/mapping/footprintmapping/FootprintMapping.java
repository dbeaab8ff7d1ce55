/*
 * Runtime-retained class annotation that holds one int, read by reflection in
 * FootprintMappingManager.
 */
package com.velvatra.metacollection.android.core.mapping.footprintmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 埋点映射
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FootprintMapping {

    /**
     * No default, so each use must give a value.
     */
    int mapping();

}
