/*
 * Binds two kinds of rows for the question screen's horizontal photo strip: type-0 rows show a
 * picked photo with a cancel button, and type-1 rows are the add tile. The adapter changes no list
 * itself; it posts events that the hosting activity handles, opens a full-screen viewer for
 * photos, and hands long clicks to an optional ILongClick listener.
 */
package com.velvatra.metacollection.android.controller.question.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.showimage.ShowImageActivity;
import com.velvatra.metacollection.android.core.base.adapter.XMultiAdapter;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.service.model.SelectPhotoEntity;

import java.util.ArrayList;

public class SelectPhotoAdapter extends XMultiAdapter<SelectPhotoEntity> {

    /**
     * Optional callbacks supplied by the host; when none is set, long clicks on photos do nothing.
     */
    public interface ILongClick {
        void onLongClick(BaseViewHolder baseViewHolder, SelectPhotoEntity item);

        void onTouchListener(BaseViewHolder baseViewHolder, SelectPhotoEntity item);
    }

    private ILongClick mILongClick;

    public void setILongClick(ILongClick ILongClick) {
        this.mILongClick = ILongClick;
    }

    public SelectPhotoAdapter() {
        // Item type 0 is a photo row and 1 the add tile; these numbers must match the types set on
        // SelectPhotoEntity by the activity.
        addItemType(0, R.layout.picture_update_item_layout);
        addItemType(1, R.layout.picture_select_item_layout);
    }

    /**
     * Row clicks talk to the activity through events: SELECT_DELETE_PHOTO with the path removes a
     * photo, SELECT_PHOTO opens the picker.
     */
    @Override
    protected void convert(final BaseViewHolder baseViewHolder, SelectPhotoEntity item) {
        ImageView xImageView = baseViewHolder.getView(R.id.image_view);
        if(item.getType() == 0){
            ImageLoad.loadShowImageAnimation(mContext, item.getPath(), xImageView);
            baseViewHolder.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path identifies the photo to delete, so the activity removes the first
                    // entry with an equal path.
                    EventManager.post(EventConstant.SELECT_DELETE_PHOTO, item.getPath());
                }
            });

            xImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets every photo path in list order, with the add tile left out.
                    ArrayList<String> files = new ArrayList<>();

                    for (int i = 0; i < getData().size(); i++) {
                        if (getData().get(i).getType() == 0) {
                            files.add(getData().get(i).getPath());
                        }
                    }

                    // The start index is the first position of this path, so two photos with the
                    // same path both open at the first one.
                    ShowImageActivity.Companion.launch(mContext, files, files.indexOf(item.getPath()), ShowImageActivity.NOSHOW_ALL);
                }
            });
            xImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mILongClick != null) {
                        mILongClick.onLongClick(baseViewHolder, item);
                    }
                    // Returning false leaves the long click unconsumed, so other handling of the
                    // event on this view still runs.
                    return false;
                }
            });
        }else if(item.getType() == 1){
            // The whole tile row is clickable, not just its image, and only posts an event; the
            // activity decides how many photos may still be picked.
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.post(EventConstant.SELECT_PHOTO);
                }
            });
        }
    }
}
