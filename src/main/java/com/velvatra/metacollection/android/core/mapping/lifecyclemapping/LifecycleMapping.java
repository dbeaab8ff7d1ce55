/*
 * Runtime class annotation naming an AbsLifecycleObserver subclass that LifecycleMappingManager
 * creates and attaches to the annotated activity's lifecycle.
 */
package com.velvatra.metacollection.android.core.mapping.lifecyclemapping;

import com.velvatra.metacollection.android.core.base.lifecycle.AbsLifecycleObserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LifecycleMapping {

    /**
     * The class must declare a constructor whose only parameter is of type Activity.
     */
    Class<? extends AbsLifecycleObserver> mapping();

}
