/*
 * Shows the details of one NFT owned by the user, fetched by the ID passed in through launch.
 * onCreate binds the views and calls loadData, which posts the ID to the server; initView runs
 * only on a successful reply. It fills the text views, sizes two previews of the NFT image to fit
 * the screen, and sets the click handlers for sharing, saving the avatar frame and opening the
 * examples and certificate screens. Two helpers, computationTime and isShowCountdown, turn a
 * "yyyy-MM-dd HH:mm:ss" start time into a countdown string or a decision about whether to show
 * one.
 */
package com.velvatra.metacollection.android.controller.minenft;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatra.metacollection.android.R;
import com.velvatra.metacollection.android.controller.certificate.CertificateActivity;
import com.velvatra.metacollection.android.controller.examplesof.ExamplesOfActivity;
import com.velvatra.metacollection.android.controller.main.dialog.ChooseDialog;
import com.velvatra.metacollection.android.core.activity.ActivityManager;
import com.velvatra.metacollection.android.core.base.controller.activity.BaseActivity;
import com.velvatra.metacollection.android.core.user.manager.UserManager;
import com.velvatra.metacollection.android.core.utils.ImageLoad;
import com.velvatra.metacollection.android.core.utils.Utils;
import com.velvatra.metacollection.android.core.view.XToast;
import com.velvatra.metacollection.android.service.core.network.impl.MetaLoad;
import com.velvatra.metacollection.android.service.core.network.model.XModel;
import com.velvatra.metacollection.android.service.model.MineNFTEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class MineNFTDetailActivity extends BaseActivity {

    private Map<String, Timer> map = new HashMap<>();

    /**
     * Puts the NFT ID under the extra key "ID", which loadData reads back, so both places must use
     * the same key.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, MineNFTDetailActivity.class);
        intent.putExtra("ID", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_nftdetail;
    }

    private ImageView lig_bg;
    private TextView bianmaTextView;
    private TextView vouchersTextView;
    private LinearLayout useLinearLayout;
    private TextView createTextView;
    private LinearLayout examplesofLinearLayout;
    private TextView collectionTextView;
    private LinearLayout sellStateLinearLayout;
    private TextView buyTextView;
    private TextView priceTextView;
    private TextView hashTextView2;
    private TextView hashTextView;
    private ImageView contentImageView;
    private ImageView contentImageView2;
    private TextView bnicknameTextView;
    private TextView bnicknameTextView2;
    private FrameLayout headFrameLayout;
    private ImageView imageView;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout showLinearLayout;
    private TextView titleTextView;
    private TextView titleTextView2;
    private TextView limitTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMetaToolbar();

        lig_bg = findViewById(R.id.lig_bg);

        vouchersTextView = findViewById(R.id.vouchersTextView);
        bianmaTextView = findViewById(R.id.bianmaTextView);
        useLinearLayout = findViewById(R.id.useLinearLayout);
        createTextView = findViewById(R.id.createTextView);
        imageView = findViewById(R.id.imageView);
        examplesofLinearLayout = findViewById(R.id.examplesofLinearLayout);
        collectionTextView = findViewById(R.id.collectionTextView);
        sellStateLinearLayout = findViewById(R.id.sellStateLinearLayout);
        hashTextView=findViewById(R.id.hashTextView);
        hashTextView2=findViewById(R.id.hashTextView2);
        //获取屏幕信息
        WindowManager wm = ActivityManager.getInstance().currentActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        buyTextView = findViewById(R.id.buyTextView);
        priceTextView = findViewById(R.id.priceTextView);
        wm.getDefaultDisplay().getMetrics(dm);
        // screenWidth is the full display width in pixels minus a 48dp margin, converted to pixels
        // for the current density.
        screenWidth = dm.widthPixels - Utils.dp2px(ActivityManager.getInstance().currentActivity(), 48);

        contentImageView = findViewById(R.id.contentImageView);
        contentImageView2 = findViewById(R.id.contentImageView2);
        bnicknameTextView =findViewById(R.id.bnicknameTextView);
        bnicknameTextView2 = findViewById(R.id.bnicknameTextView2);
        headFrameLayout =findViewById(R.id.headFrameLayout);
        showLinearLayout=findViewById(R.id.showLinearLayout);
        titleTextView=findViewById(R.id.titleTextView);
        titleTextView2 =findViewById(R.id.titleTextView2);

        limitTextView = findViewById(R.id.limitTextView);

        // Runs last in onCreate because the reply's callback writes into the views bound above.
        loadData();

    }

    private void loadData() {

        Map<String, String> map = new HashMap<>();
        // A missing extra puts a null ID in the request map and does not fail here.
        map.put("ID", getIntent().getStringExtra("ID"));
        new MetaLoad()
                .setInterface("/nft/findMineNFTDetailById")
                .setListener(MineNFTEntity.class, new MetaLoad.IListener<MineNFTEntity>() {
                    @Override
                    public void onCallBack(XModel<MineNFTEntity> t) {
                        // On failure only the reply's description is shown, so the views keep
                        // their layout defaults and get no click handlers.
                        if (t.isSuccess()) {
                            initView(t.getData());
                        } else {
                            t.showDesc();
                        }
                    }
                }).post(map, true);

    }

    /**
     * Loads the same NFT URL twice, once for each preview view. The large preview uses a 240dp
     * target height and a 48dp side margin, the small one 200dp and 104dp. All click handlers are
     * set here, so none respond until a detail reply has succeeded.
     */
    private void initView(MineNFTEntity data) {
        ImageLoad.loadBitmapListener(this, data.getNFT_URL(), new ImageLoad.ILoadBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                float height = Utils.dp2px(MineNFTDetailActivity.this, 240);
                // Keeps the bitmap's aspect ratio at the target height. For an 800x600 bitmap at
                // density 3, height is 720px and width is 720*800/600 = 960px.
                float width =height*bitmap.getWidth()/bitmap.getHeight();
                // If the width overflows the screen minus the margin, width is clamped and height
                // is rescaled from it. On a 1080px screen the limit is 1080-144 = 936px, so the
                // 960px width becomes 936px and the height 936/800*600 = 702px.
                if(width>Utils.getScreenWidth(MineNFTDetailActivity.this)- Utils.dp2px(MineNFTDetailActivity.this,48)){
                    width=Utils.getScreenWidth(MineNFTDetailActivity.this)- Utils.dp2px(MineNFTDetailActivity.this,48);
                    height= width/bitmap.getWidth()*bitmap.getHeight();
                }
                FrameLayout.LayoutParams layoutParams2 =(FrameLayout.LayoutParams) contentImageView.getLayoutParams();
                layoutParams2.height =(int) height;
                layoutParams2.width =(int) width;
                contentImageView.setLayoutParams(layoutParams2);

                // The rounded image is loaded only after the layout size is set, so it is drawn
                // into the final bounds.
                ImageLoad.loadImageForRounded(MineNFTDetailActivity.this, data.getNFT_URL(), contentImageView,10);
            }
        });
        ImageLoad.loadBitmapListener(this, data.getNFT_URL(), new ImageLoad.ILoadBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                float height = Utils.dp2px(MineNFTDetailActivity.this, 200);
                float width =height*bitmap.getWidth()/bitmap.getHeight();
                // The small preview allows less width than the large one, because its side margin
                // is 104dp rather than 48dp.
                if(width>Utils.getScreenWidth(MineNFTDetailActivity.this)-Utils.dp2px(MineNFTDetailActivity.this,104)){
                    width=Utils.getScreenWidth(MineNFTDetailActivity.this)-Utils.dp2px(MineNFTDetailActivity.this,104);
                    height= width/bitmap.getWidth()*bitmap.getHeight();
                }
                FrameLayout.LayoutParams layoutParams2 =(FrameLayout.LayoutParams) contentImageView2.getLayoutParams();
                layoutParams2.height =(int) height;
                layoutParams2.width =(int) width;
                contentImageView2.setLayoutParams(layoutParams2);

                ImageLoad.loadImageForRounded(MineNFTDetailActivity.this, data.getNFT_URL(), contentImageView2,10);
            }
        });
        ImageLoad.load(this,data.getNFT_URL(),imageView);
        showLinearLayout.setOnClickListener(view -> {
                // The share view is rendered to a bitmap only after both write-storage and camera
                // permissions are granted; shareSingleImage then ignores a null render.
                Utils.requestPermission(MineNFTDetailActivity.this, permissions -> {
                    shareSingleImage(Utils.loadBitmapFromView(findViewById(R.id.shareLinearLayout)));
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        });

        useLinearLayout.setOnClickListener(view -> {
            // The dialog offers a single option, and the handler acts only when that exact string
            // comes back, so the dialog label and the comparison must match.
            new ChooseDialog(option -> {
                if(option.equals("生成头像")){
                    Utils.requestPermission(MineNFTDetailActivity.this, permissions -> {
                        // Renders headFrameLayout, which holds the image and nickname views filled
                        // below, so the saved picture shows their current content.
                        saveImage(Utils.loadBitmapFromView(headFrameLayout));
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            }, "生成头像").show(getXSupportFragmentManager(), "ChooseDialog");
        });
        titleTextView.setText(data.getNFT_NAME());
        titleTextView2.setText(data.getNFT_NAME());

        hashTextView.setText(data.getNFT_HASH());
        // limitTextView and bianmaTextView both show the serial number, and the two hash views
        // both show the NFT hash.
        limitTextView.setText(data.getSERIAL_NUMBER());
        hashTextView2.setText(data.getNFT_HASH());
        bianmaTextView.setText(data.getSERIAL_NUMBER());
        // The nickname comes from the logged-in user rather than from the NFT reply.
        bnicknameTextView.setText(UserManager.getManager().getUser().getNICKNAME());
        bnicknameTextView2.setText(UserManager.getManager().getUser().getNICKNAME());
        // The collection view shows the record's creation time as the server sends it, with no
        // reformatting.
        collectionTextView.setText(data.getCREATETIME());
        createTextView.setText(data.getBRAND_PARTY_NICKNAME());
        // Passes the whole entity to the next screen so that screen needs no further request.
        examplesofLinearLayout.setOnClickListener(view -> {
            ExamplesOfActivity.launch(MineNFTDetailActivity.this,data);
        });

        findViewById(R.id.cerificateLienarLayout).setOnClickListener((view -> {
            CertificateActivity.launch(MineNFTDetailActivity.this, data);

        }));
        ImageLoad.loadImageForRounded(MineNFTDetailActivity.this,R.drawable.top_light_nft_bg,lig_bg,16);

    }

    public void shareSingleImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Each share inserts a new image into the media store under a random UUID title, so
        // repeated shares add separate images. A failed insert shares nothing.
        String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, UUID.randomUUID().toString(), null);
        if (url == null) {
            return;
        }
        Uri imageUri = Uri.parse(url);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        // The chooser makes the user pick a target app each time instead of reusing a default.
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * Saves the bitmap to the media store under a random UUID title, and says so once it is
     * saved. A null bitmap is ignored.
     */
    public void saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, UUID.randomUUID().toString(), null) != null) {
            XToast.show("头像已保存到本地");
        }
    }

    /**
     * Returns the time left until the given start time as HH:MM:SS, with each part padded to two
     * digits when it is below 10. Whole days are taken out first and are not shown, so 1 day 2h 3m
     * 4s gives "02:03:04". An unparsable time returns an empty string.
     */
    public String computationTime(String time ){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = formatter.parse(time);//开始时间
            Date d2 = new Date();//当前时间
            // diff is positive while the start time is still in the future.
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
                    / (1000 * 60);
            // Takes the seconds from the remainder after days and hours, then subtracts the
            // minutes already counted.
            long second = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / 1000 - minutes * 60;
            String hourText = hours+"";
            if(hours<10){
                hourText="0"+hourText;
            }
            String minuteText = minutes+"";
            if(minutes<10){
                minuteText = "0"+minuteText;
            }
            String secondText = second+"";
            if(second<10){
                secondText = "0"+secondText;
            }
            return hourText+":"+minuteText+":"+secondText;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns true only when the start time is in the future and less than a full day away, for
     * example 23 hours ahead. A time a day or more ahead, or one already passed, returns false. A
     * parse failure returns true.
     */
    public boolean isShowCountdown(String time){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = formatter.parse(time);//开始时间
            Date d2 = new Date();//当前时间
            long diff = d1.getTime() - d2.getTime();
            // Integer division rounds toward zero, so any gap under 24 hours gives 0 days.
            long days = diff / (1000 * 60 * 60 * 24);

            if(days>0){
                return false;
            }
            if(diff<0){
                return false;
            }

            return true;
        } catch (Exception e) {
            // On an unparsable time this branch returns true, the same result as a start less than
            // a day away.
            return true;
        }
    }

}
