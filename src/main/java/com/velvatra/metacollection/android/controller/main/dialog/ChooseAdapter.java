/*
 * Binds each string to a row built from choose_adapter_item_layout and reports the tapped row's
 * string through the ChooseDialog.IClick set with setOnClick.
 */
package com.velvatra.metacollection.android.controller.main.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.adapter.XSingleAdapter;

public class ChooseAdapter extends XSingleAdapter<String> {

    /**
     * These fields are overwritten on every bind, so they hold only the views of the most recently
     * bound row.
     */
    private FrameLayout frame_layout;
    private TextView title;
    public ChooseAdapter() {
        super(R.layout.choose_adapter_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        title =helper.getView(R.id.title);
        title.setText(item);
        frame_layout =helper.getView(R.id.frame_layout);
        // The listener captures the item from this bind and is replaced on each rebind, so a
        // recycled row reports its current string, not an earlier one.
        frame_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=click){
                    click.onClick(item);
                }
            }
        });
    }

    /**
     * This is read at click time, so setting it after binding still takes effect. If it is null,
     * taps are ignored.
     */
    private ChooseDialog.IClick click;
    public void setOnClick(ChooseDialog.IClick click){
        this.click=click;
    }
}
