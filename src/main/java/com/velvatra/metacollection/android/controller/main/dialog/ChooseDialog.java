/*
 * Bottom-sheet picker. initView fills a vertical list with the strings given to the constructor.
 * Tapping a string passes it to the IClick callback and then closes the sheet. The cancel area
 * closes the sheet without calling back. The adapter only reports the tap, and this dialog decides
 * what happens next.
 */
package com.velvatra.metacollection.android.controller.main.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.core.base.dialog.BaseBottomSheetFragmentDialog;

import java.util.Arrays;

public class ChooseDialog extends BaseBottomSheetFragmentDialog {

    private ChooseAdapter adapter;
    private RecyclerView recyclerView;
    private IClick iClick;
    private String[] messages;
    /** For the fragment manager's restore: no options and no callback, so only cancel works. */
    public ChooseDialog(){
        this(null);
    }

    /**
     * Passing only a callback leaves messages as an empty varargs array, which produces an empty
     * list in initView.
     */
    public ChooseDialog(IClick iClick, String ...messages){
        this.iClick=iClick;
        this.messages=messages;
    }

    @Override
    public int getLayoutId() {
        return R.layout.choose_dialog_layout;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new ChooseAdapter());
        // The list is a view over the messages array, which must not be null at this point.
        adapter.setNewData(Arrays.asList(messages));
        adapter.setOnClick(new IClick() {
            @Override
            public void onClick(String value) {
                // The callback is optional. Without it, a tap still dismisses the sheet.
                if(null!=ChooseDialog.this.iClick){
                    ChooseDialog.this.iClick.onClick(value);
                }
                // dismiss runs after the callback, so the caller's handler runs while the sheet is
                // still attached.
                dismiss();
            }
        });

        view.findViewById(R.id.cancelLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Single-method callback that ChooseAdapter and ChooseDialog share to pass along the chosen
     * string.
     */
    public interface IClick{
        void onClick(String value);
    }
}
