/*
 * Reads an activity's LifecycleMapping, builds the named observer through its Activity
 * constructor, and adds it to the activity's lifecycle. Any failure is printed, and the activity
 * is left with no observer.
 */
package com.velvatra.metacollection.android.core.mapping.lifecyclemapping;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.velvatra.metacollection.android.core.base.lifecycle.AbsLifecycleObserver;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;

public class LifecycleMappingManager {

    public static void mapping(AppCompatActivity activity) {
        if (activity == null)
            return;
        try {
            Annotation annotation = activity.getClass().getAnnotation(LifecycleMapping.class);
            if (annotation == null)
                return;
            if (!(annotation instanceof LifecycleMapping))
                return;
            LifecycleMapping lifecycleMapping = (LifecycleMapping) annotation;
            // getDeclaredConstructor matches parameter types exactly, so a constructor that takes
            // AppCompatActivity is not found and the exception is printed.
            Constructor<? extends AbsLifecycleObserver> constructor = lifecycleMapping.mapping().getDeclaredConstructor(Activity.class);
            // Allows private or package-private observer constructors.
            if (!constructor.isAccessible())
                constructor.setAccessible(true);
            activity.getLifecycle().addObserver(constructor.newInstance(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
