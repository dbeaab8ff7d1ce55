package com.velvatra.metacollection.android.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件类型，需要和EventManager配合使用
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventType {

    /**
     * 事件类型
     *
     * @return type
     */
    int type();

    /**
     * 是否需要更新UI
     *
     * @return true更新UI，false不更新UI
     */
    boolean isUiThread() default true;

}
