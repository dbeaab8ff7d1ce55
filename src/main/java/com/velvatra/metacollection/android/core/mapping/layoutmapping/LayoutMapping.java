/*
 * Runtime class annotation telling LayoutMappingManager which layout to use, whether to put a
 * status-bar spacer above it, and which background resource that spacer gets.
 */
package com.velvatra.metacollection.android.core.mapping.layoutmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutMapping {

    /**
     * Default 0 equals LayoutMappingManager.EMPTY.
     */
    int mapping() default 0;

    boolean autoFullScreen() default false;

    /**
     * Activity类型使用，默认背景色和内容区背景色一致，若内容区设置的自定义背景色，该处请对齐
     *
     * @return 若和内容区背景颜色不一致，请使用一样的颜色
     */
    int statusBarColor() default 0;
}
