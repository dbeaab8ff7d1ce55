/*
 * Shows the details of one synthesis item, identified by the ID extra that launch puts into the
 * intent. onCreate sets up the views, a four-column material grid and a refresh listener, which is
 * the only caller of loadData. loadData posts the ID to the server and hands a successful reply to
 * initView. initView sizes the image to fit, fills in the text and the material list, and makes
 * the synthesize button active only when every material has a positive owned count. A successful
 * synthesis posts a mine-info refresh event and closes the screen.
 */
package com.velvatra.metacollection.android.controller.synthetic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.synthetic.adapter.SyntheticAdapter;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.event.EventConstant;
import com.velvatra.metacollection.android.core.event.EventManager;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.layout.api.RefreshLayout;
import com.velvatra.metacollection.android.core.view.layout.listener.OnRefreshListener;
import com.velvatra.metacollection.android.core.view.refresh.XNewRefreshLayout;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.SyntheticModel;

import java.util.HashMap;
import java.util.Map;

public class SyntheticActivity extends BaseActivity {
    private TextView titleTextView,quanyiTextView,limitTextView,buyTextView;
    private ImageView contentImageView;
    private RecyclerView recyclerView;
    private SyntheticAdapter adapter;
    private XNewRefreshLayout refreshLayout;
    /**
     * The ID given here is read back from the intent by loadData on every refresh.
     */
    public static void launch(Context context,String ID){
        Intent intent=new Intent(context,SyntheticActivity.class);
        intent.putExtra("ID",ID);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_synthetic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar();
        titleTextView=findViewById(R.id.titleTextView);
        quanyiTextView=findViewById(R.id.quanyiTextView);
        buyTextView=findViewById(R.id.buyTextView);
        contentImageView=findViewById(R.id.contentImageView);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        adapter=new SyntheticAdapter();
        limitTextView=findViewById(R.id.limitTextView);
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // Shows the refresh indicator as the screen opens. Within this file, data is loaded only
        // through the refresh listener above.
        refreshLayout.setRefreshing(true);
    }

    private void loadData() {
        Map<String,String>map=new HashMap<>();
        // If the extra is missing, getStringExtra returns null, and the map sends that null value
        // under the ID key.
        map.put("ID",getIntent().getStringExtra("ID"));
        MetaLoad<SyntheticModel>metaLoad=new MetaLoad<>();
        metaLoad.setInterface("/nft/gainMineSyntheticDetails")
                .setListener(SyntheticModel.class, new MetaLoad.IListener<SyntheticModel>() {
                    @Override
                    public void onCallBack(XModel<SyntheticModel> model) {
                        // The indicator is stopped for success and failure alike, before the reply
                        // is handled.
                        if (refreshLayout != null){
                            refreshLayout.setRefreshing(false);
                        }
                        if (model.isSuccess()) {
                            initView(model.getData());
                        } else {
                            // On failure the view keeps its previous content, and model.showDesc
                            // presents the reply's description.
                            model.showDesc();
                        }
                    }
                }).post(map);
    }

    private void initView(final SyntheticModel data) {
        // Sizing waits for the bitmap to load, while the text fields below are filled right away,
        // before the image arrives.
        ImageLoad.loadBitmapListener(this, data.getNFT_URL(), new ImageLoad.ILoadBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The target height is 240dp, and the width is scaled to keep the aspect ratio. If
                // that width exceeds the screen width minus 48dp, the width is clamped and the
                // height is recomputed from it. Example: a 1000x500 bitmap wants a width of 480dp;
                // on a 360dp-wide screen the width is clamped to 312dp and the height becomes
                // 156dp.
                float height=Utils.dp2px(SyntheticActivity.this,240);
                float width=bitmap.getWidth()*height/bitmap.getHeight();
                if (width>Utils.getScreenWidth(SyntheticActivity.this)-Utils.dp2px(SyntheticActivity.this,48)){
                    width=Utils.getScreenWidth(SyntheticActivity.this)-Utils.dp2px(SyntheticActivity.this,48);
                    // width is a float, so the division keeps its fraction instead of being
                    // truncated to int.
                    height=width/bitmap.getWidth()*bitmap.getHeight();
                }
                // The cast requires the image's parent to be a FrameLayout. The params are changed
                // and set back so the view is laid out again at the computed size.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentImageView.getLayoutParams();
                layoutParams.height= (int) height;
                layoutParams.width=(int) width;
                contentImageView.setLayoutParams(layoutParams);
                // The same URL is loaded a second time, now into the view, with 10 as the
                // corner-rounding argument.
                ImageLoad.loadImageForRounded(SyntheticActivity.this,data.getNFT_URL(),contentImageView,10);
            }
        });
        titleTextView.setText(data.getNFT_NAME());
        // The adapter gets the list even when it is null or empty; in that case the button block
        // below is skipped and the button keeps its state from the layout.
        adapter.setNewData(data.getMATERIALS());
        if (data.getMATERIALS()!=null&&data.getMATERIALS().size()>0){
            // Counts the materials with a positive MINE_COUNT; synthesis is enabled only when this
            // count equals the list size. Example: three materials with counts 2, 1 and 0 give a
            // total of 2, so the greyed style is used.
            int total=0;
            for (int i=0;i<data.getMATERIALS().size();i++){
                if (data.getMATERIALS().get(i).getMINE_COUNT()>0){
                    total+=1;
                }
            }
            if (total==data.getMATERIALS().size()){
                buyTextView.setText("合成");
                buyTextView.setBackgroundResource(R.drawable.login_go_button_bg);
                buyTextView.setTextColor(Color.parseColor("#463A24"));
                // A click listener is attached only in this branch; the greyed branch below sets
                // none.
                buyTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,String>map=new HashMap<>();
                        map.put("ID",data.getID());
                        MetaLoad<Object> metaLoad = new MetaLoad<>();
                        metaLoad.setInterface("/nft/syntheticDetails")
                                .setListener(new MetaLoad.IListener<Object>() {
                                    @Override
                                    public void onCallBack(XModel<Object> model) {
                                        if (model.isSuccess()){
                                            // On success the event is posted before the screen
                                            // finishes, so subscribers to REFRESH_MINE_INFO are
                                            // notified of the change.
                                            EventManager.post(EventConstant.REFRESH_MINE_INFO);
                                            model.showDesc();
                                            finish();
                                        }else{
                                            model.showDesc();
                                        }
                                    }
                                }).post(map,true);
                    }
                });
            }else {
                buyTextView.setText("合成");
                buyTextView.setBackgroundResource(R.drawable.adapter_item_nft_home_limit_bg3);
                buyTextView.setTextColor(Color.parseColor("#858481"));
            }
        }

        quanyiTextView.setText(data.getSYNTHETIC_EQUITY());
        // Builds the limit line from the sale limit and the remaining count.
        limitTextView.setText("限量"+data.getLIMIT_SELL_COUNT()+"份 | 剩余"+data.getREMAINING_COUNT()+"份");
    }
}
