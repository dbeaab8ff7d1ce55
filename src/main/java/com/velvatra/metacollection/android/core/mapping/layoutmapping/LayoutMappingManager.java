/*
 * Sets content views from the LayoutMapping annotation. For an activity, mapping either sets the
 * layout directly, or with autoFullScreen builds a vertical LinearLayout that holds a status-bar
 * spacer above the inflated layout. For fragments, mappingFragment only returns the layout id and
 * leaves inflation to the caller.
 */
package com.velvatra.metacollection.android.core.mapping.layoutmapping;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.utils.Utils;

import java.lang.annotation.Annotation;

public class LayoutMappingManager {

    /**
     * Returned for null or unannotated classes, and the value that means no status-bar color.
     */
    public static final int EMPTY = 0;

    public static void mapping(Activity activity) {
        if (activity == null)
            return;
        Class<?> clazz = activity.getClass();
        Annotation annotation = clazz.getAnnotation(LayoutMapping.class);
        // Unannotated activities return here with no content view set.
        if (!(annotation instanceof LayoutMapping))
            return;
        LayoutMapping layoutMapping = (LayoutMapping) annotation;

        if (layoutMapping.autoFullScreen()) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);  //setting orientation

            View statusBarView = new View(activity);
            // A fixed id, so other code can find the spacer in the view tree.
            statusBarView.setId(R.id.full_top_view_layout);
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Utils.topReservedSpace(statusBarView);

            // The value goes to setBackgroundResource, so it must be a resource id, not an ARGB
            // color value.
            if (layoutMapping.statusBarColor() != EMPTY) {
                statusBarView.setBackgroundResource(layoutMapping.statusBarColor());
            }

            linearLayout.addView(statusBarView);

            // With a non-null root, inflate attaches the layout to that root and returns the root.
            // So contentView is the new RelativeLayout that wraps the layout, and the layout's own
            // params resolve against RelativeLayout.
            View contentView = LayoutInflater.from(activity).inflate(layoutMapping.mapping(), new RelativeLayout(activity));
            linearLayout.addView(contentView);
            // The wrapper has layout params only after addView supplies LinearLayout defaults.
            // Setting MATCH_PARENT height then makes it fill the space below the spacer.
            contentView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            activity.setContentView(linearLayout);
        } else {
            activity.setContentView(layoutMapping.mapping());
        }
    }

    public static int mappingFragment(Class<?> clazz) {
        if (clazz == null)
            return EMPTY;
        Annotation annotation = clazz.getAnnotation(LayoutMapping.class);
        if (!(annotation instanceof LayoutMapping))
            return EMPTY;

        LayoutMapping layoutMapping = (LayoutMapping) annotation;
        return layoutMapping.mapping();
    }

}
