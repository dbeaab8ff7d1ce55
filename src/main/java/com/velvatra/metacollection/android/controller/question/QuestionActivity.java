/*
 * Lets a user write a problem description, attach up to nine screenshots and submit them. Photos
 * sit in the adapter's list as type-0 entries next to at most one type-1 "add" tile; addImageUrls,
 * deletePhoto and the picker result keep that tile only while there is room for more photos. The
 * adapter reaches this class through the SELECT_PHOTO and SELECT_DELETE_PHOTO events, and picked
 * images come back through onActivityResult, where each one is compressed before it is listed.
 * Submitting uploads the photo paths through TencentCosManager, then posts the description and the
 * paths returned by the upload, reusing one dialog for progress, success and error.
 */
package com.velvatra.metacollection.android.controller.question;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.question.adapter.SelectPhotoAdapter;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.event.EventType;
import com.velvatra.metacollection.android.core.tencentcos.TencentCosManager;
import com.velvatra.metacollection.android.core.utils.ImageCompress;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.core.view.dialog.XDialog;
import com.velvatra.metacollection.android.service.core.network.helper.RequestState;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.SelectPhotoEntity;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity {

    /**
     * Request code passed to the picker in selectEventPhoto; onActivityResult only handles results
     * carrying this code.
     */
    public static final int RESULT_SELECT_PICTURE_CODE = 999;

    /**
     * Loading dialog shown while picked images are compressed; it is replaced on each picker
     * result.
     */
    private AlertDialog aAlertDialog;

    private EditText descEditText;

    private RecyclerView recyclerView;

    private SelectPhotoAdapter aSelectPhotoAdapter;

    /**
     * Shared by every compression callback of one picker batch and reset to zero when a new batch
     * starts.
     */
    int finishedCount;

    public static void launch(Context context, String key) {
        Intent xIntent = new Intent(context, QuestionActivity.class);
        xIntent.putExtra("KEY", key);
        context.startActivity(xIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMetaToolbar("问题反馈");

        descEditText = findViewById(R.id.descEditText);

        aSelectPhotoAdapter = new SelectPhotoAdapter();

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(aSelectPhotoAdapter);

        // Passing null adds no photo but seeds the empty list with the add tile, so the user has
        // something to tap.
        addImageUrls(null);

        findViewById(R.id.goButtonTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type-0 entries are photos; the add tile carries no path and is skipped.
                List<SelectPhotoEntity> xPhotoEntities = aSelectPhotoAdapter.getData();

                List<String> paths = new ArrayList<>();
                for (int i = 0; i < xPhotoEntities.size(); i++) {
                    if (xPhotoEntities.get(i).getItemType() == 0) {
                        paths.add(xPhotoEntities.get(i).getPath());
                    }
                }

                // Nothing is uploaded without at least one photo; the toast explains this and no
                // dialog is opened.
                if (paths.size() == 0) {
                    XToast.show("至少上传一张截图");
                    return;
                }

                // This one progress dialog lives through upload and submit; sendPosts later turns
                // it into a success or error dialog instead of opening a new one.
                SweetAlertDialog aDialog = new SweetAlertDialog(QuestionActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                aDialog.setTitleText("温馨提示");

                aDialog.showCancelButton(false);
                aDialog.showContentText(false);

                aDialog.show();

                aDialog.setContentText("正在上传图片..");
                TencentCosManager.getInstance(QuestionActivity.this).upload(
                        paths, new TencentCosManager.IOnCallBack() {
                            @Override
                            public void onProgress(float progress) {
                                // The progress value is shown exactly as the upload manager
                                // reports it, followed by a percent sign.
                                aDialog.setContentText("图片已上传" + progress + "%");
                            }

                            @Override
                            public void onSuccess(List<String> paths) {
                                aDialog.setContentText("正在请求服务器..");
                                sendPosts(aDialog, paths);
                            }

                            @Override
                            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                                // On upload failure the dialog simply closes with no message, and
                                // the form keeps its photos so the user can tap submit again.
                                aDialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Builds the JSON body from the typed description and the uploaded image paths, posts it, and
     * shows the outcome in the dialog opened by the submit click.
     */
    private void sendPosts(SweetAlertDialog aDialog, List<String> paths) {
        String desc = descEditText.getText().toString();

        JSONObject xJsonObject = new JSONObject();
        try {
            xJsonObject.put("QUESTION_DESC", desc);
            // QUESTION_IMAGES is only added when there are paths; an empty or null list sends the
            // description alone.
            if (paths != null && paths.size() > 0) {
                JSONArray xJsonArray = new JSONArray();
                for (int i = 0; i < paths.size(); i++) {
                    xJsonArray.put(paths.get(i));
                }
                xJsonObject.put("QUESTION_IMAGES", xJsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new MetaLoad<>().setInterface("/metauser/commitQuestion").setListener(new MetaLoad.IListener<Object>() {
            @Override
            public void onCallBack(XModel<Object> model) {
                if (model.isSuccess()) {
                    // Other screens listening for UPDATE_POSTS are told a new entry exists before
                    // the user confirms.
                    EventManager.post(EventConstant.UPDATE_POSTS);
                    aDialog.setContentText(model.getDesc());
                    aDialog.setTitleText("温馨提示");
                    aDialog.showContentText(true);

                    // Only on success does confirming close this screen; the failure branches
                    // below just dismiss the dialog and leave the form filled in.
                    aDialog.setConfirmClickListener(sweetAlertDialog -> {
                        aDialog.dismiss();
                        QuestionActivity.this.finish();
                    });

                    // The alert type is changed last, after text and listener are set, so the
                    // dialog switches from progress to its result state already filled in.
                    aDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                } else {
                    aDialog.setConfirmClickListener(sweetAlertDialog -> {
                        aDialog.dismiss();
                    });
                    aDialog.setContentText(model.getDesc());
                    aDialog.showContentText(true);
                    aDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }
            }

            @Override
            public void onError(RequestState requestState) {
                aDialog.setConfirmClickListener(sweetAlertDialog -> {
                    aDialog.dismiss();
                });
                // Network-level failures show the text from the RequestState rather than a server
                // message.
                aDialog.setContentText(requestState.getDesc());
                aDialog.showContentText(true);
                aDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
        }).post(xJsonObject.toString(),  false);
    }

    /**
     * Adds one photo entry (skipped for a null or empty url) and keeps the add tile consistent
     * with the nine-photo cap.
     */
    public void addImageUrls(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            SelectPhotoEntity aSelectPhotoEntity = new SelectPhotoEntity();
            aSelectPhotoEntity.setPath(imageUrl);
            aSelectPhotoEntity.setType(0);
            aSelectPhotoAdapter.addData(aSelectPhotoEntity);
        }

        // The tile is appended only when the list is below nine entries and has none, so seeding
        // an empty list yields exactly one tile.
        if (aSelectPhotoAdapter.getData().size() < 9 && !hasAddTile()) {
            SelectPhotoEntity aSelectPhotoEntity = new SelectPhotoEntity();
            aSelectPhotoEntity.setType(1);
            aSelectPhotoAdapter.getData().add(aSelectPhotoEntity);
        }

        // Ten entries means nine photos plus the tile, so the tile is removed; e.g. eight photos
        // and the tile make nine, adding a photo makes ten, and removing the tile leaves nine
        // photos.
        if (aSelectPhotoAdapter.getData().size() >= 10) {
            for (int i = 0; i < aSelectPhotoAdapter.getData().size(); i++) {
                if (aSelectPhotoAdapter.getData().get(i).getType() == 1) {
                    aSelectPhotoAdapter.remove(i);
                    break;
                }
            }
        }
    }

    @EventType(type = EventConstant.SELECT_DELETE_PHOTO)
    public void deletePhoto(String deletePhotoUrl) {
        for (int i = 0; i < aSelectPhotoAdapter.getData().size(); i++) {
            if (aSelectPhotoAdapter.getData().get(i).getItemType() == 0 && aSelectPhotoAdapter.getData().get(i).getPath().equals(deletePhotoUrl)) {
                aSelectPhotoAdapter.getData().remove(i);
                aSelectPhotoAdapter.notifyDataSetChanged();
                // The tile is put back at the front of the list; e.g. deleting one of nine photos
                // leaves eight, below the cap with no tile, so a tile is inserted at position 0.
                if (aSelectPhotoAdapter.getData().size() < 9 && !hasAddTile()) {
                    SelectPhotoEntity aSelectPhotoEntity = new SelectPhotoEntity();
                    aSelectPhotoEntity.setType(1);
                    aSelectPhotoAdapter.getData().add(0, aSelectPhotoEntity);
                }

                break;
            }
        }
    }

    @EventType(type = EventConstant.SELECT_PHOTO)
    public void selectEventPhoto() {
        Utils.requestPermission(this, aBoolean -> {
            int photoCount = 0;
            for (int i = 0; i < aSelectPhotoAdapter.getData().size(); i++) {
                if (aSelectPhotoAdapter.getData().get(i).getType() == 0) {
                    photoCount++;
                }
            }
            // The picker limit is the remaining room; e.g. three photos listed allows six more to
            // be picked.
            Utils.selectPicture(QuestionActivity.this, 9 - photoCount, RESULT_SELECT_PICTURE_CODE);
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * True when any entry is the type-1 add tile; used to keep at most one tile in the list.
     */
    private boolean hasAddTile() {
        for (int i = 0; i < aSelectPhotoAdapter.getData().size(); i++) {
            if (aSelectPhotoAdapter.getData().get(i).getType() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == RESULT_SELECT_PICTURE_CODE) {
            List<Uri> uris = Matisse.obtainResult(data);
            // A cancelled or empty pick returns before the loading dialog is shown, so no dialog
            // is left open.
            if (uris == null || uris.size() == 0) {
                return;
            }

            aAlertDialog = XDialog.create(this, true);
            aAlertDialog.show();

            // finishedCount counts finished compressions; the dialog closes once every picked uri
            // has reported back, which relies on each uri calling back exactly once.
            finishedCount = 0;
            for (int i = 0; i < uris.size(); i++) {
                // Compressions may finish in any order, so the dialog is tied to the count of
                // callbacks rather than to the loop.
                ImageCompress.getInstance().compress(
                        uris.get(i),
                        (success, path, exception) -> {

                            finishedCount++;

                            if (finishedCount == uris.size()) {
                                aAlertDialog.dismiss();

                                List<String> paths = new ArrayList<>();
                                for (int j = 0; j < aSelectPhotoAdapter.getData().size(); j++) {
                                    if (aSelectPhotoAdapter.getData().get(j).getType() == 0) {
                                        if (!TextUtils.isEmpty(aSelectPhotoAdapter.getData().get(j).getPath())
                                                && !"http".equals(aSelectPhotoAdapter.getData().get(j).getPath().substring(0, 4))) {
                                            paths.add(aSelectPhotoAdapter.getData().get(j).getPath());
                                        }
                                    }
                                }
                            }

                            // Each compressed file (or, when compression fails, the original
                            // file) is appended as a photo entry, and the same nine-photo cap as
                            // addImageUrls is applied. A uri with no file to send adds nothing.
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            SelectPhotoEntity aSelectPhotoEntity = new SelectPhotoEntity();
                            aSelectPhotoEntity.setPath(path);
                            aSelectPhotoEntity.setType(0);
                            aSelectPhotoAdapter.addData(aSelectPhotoEntity);
                            // A batch can push the list past the cap one entry at a time; e.g.
                            // seven photos plus the tile, picking two, reaches ten entries on the
                            // second callback and the tile is removed.
                            if (aSelectPhotoAdapter.getData().size() >= 10) {
                                for (int j = 0; j < aSelectPhotoAdapter.getData().size(); j++) {
                                    if (aSelectPhotoAdapter.getData().get(j).getType() == 1) {
                                        aSelectPhotoAdapter.remove(j);
                                        break;
                                    }
                                }
                            }
                        });
            }
        }
    }
}
