/*
 * Bottom-sheet dialog base. Subclasses give a layout id and fill the view in initView. onStart
 * makes the parent container transparent, and show opens the dialog only when it is not already
 * added, visible or being removed.
 */
package com.velvatra.metacollection.android.core.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetFragmentDialog extends BottomSheetDialogFragment {
    @Override
    public void onStart() {
        // After super.onStart, the fragment view's parent container gets a transparent background,
        // so only the layout's own background shows.
        super.onStart();
        ((View) getView().getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null container, which is usual for a dialog fragment, the inflated view is
        // returned unattached.
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initView(View view, @Nullable Bundle savedInstanceState);

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isAdded() && !isVisible() && !isRemoving()) {
            // Exceptions from super.show, such as a commit after state was saved, are printed and
            // dropped, and the dialog does not appear.
            try {
                super.show(manager, tag);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
