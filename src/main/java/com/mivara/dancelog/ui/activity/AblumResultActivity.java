/*
 * Shows the results of a face search. The screen receives a local photo path, a face-group id, a
 * face token, a crop rectangle and a product id, shows the photo and the cropped face, and
 * searches by face token as soon as it is created. Each result list is set on two adapters at
 * once: a two-column grid and a three-column grid, and iv_waterfull switches between them. When
 * nothing matches, the label becomes a tappable prompt that loads the product's whole album
 * stream. Tapping an image first asks whether it is paid for, and mAlbumInfo keeps the tapped
 * image until that reply arrives. All replies are routed by URL in onRequestSuccess.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AlbumInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.ImagePayInfo;
import com.mivara.dancelog.ui.adapter.WaterFullImage2Adapter;
import com.mivara.dancelog.ui.adapter.WaterFullImageAdapter;
import com.mivara.dancelog.ui.views.PicPayDialog;
import com.mivara.dancelog.ui.views.RoundRectImageView;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.ImageLoaderUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.VCProgressDialog;
import com.mivara.dancelog.utils.base64.BASE64Encoder;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class AblumResultActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shows the whole local photo at 120 dp square.
     */
    SimpleDraweeView iv;
    /**
     * Shows the cropped face, or the DataConstants.result bitmap when that is set.
     */
    RoundRectImageView ivFace;
    /**
     * Shows the match count, or after an empty search the underlined prompt that onClick tests
     * for.
     */
    TextView tvSimilarPic ;


    /**
     * rv is the two-column grid and rvNomal the three-column grid, and both show the same list.
     */
    RecyclerView rv;
    RecyclerView rvNomal;
    ImageView ivWaterfull;

    private VirtualLayoutManager layoutManager;
    private VirtualLayoutManager layoutManager2;
    private RecyclerView.RecycledViewPool recycledViewPool;
    WaterFullImageAdapter waterFullAdapter;
    WaterFullImage2Adapter waterFullAdapter2;
    private DelegateAdapter delegateAdapter;
    /**
     * Each one wraps one grid, and setWaterFullVisible shows exactly one of them at a time.
     */
    RefreshLayout refreshLayout,refreshLayoutNormal;
    EmptyLayout emptyLayout ;
    /**
     * 人脸在图片中的裁剪区域（x、y、宽、高）
     */
    private int[] locations;
    /**
     * Set only just before leaving for the smart album.
     */
    String id;
    private String product_id;
    /**
     * Holds the image most recently tapped in either grid. The CHECK_IMAGE_PAYINFO branch and the
     * pay dialog read it, and each tap overwrites it.
     */
    AlbumInfo.DataBean.ListBean mAlbumInfo;
    /**
     * "location" is expected to hold {x, y, width, height} of the face inside the local photo, and
     * initData crops only when it has at least 4 entries.
     */
    public static void start(Context context,String localpath,String id,String faceToken,int[] locations,String product_id){
        Intent intent = new Intent(context,AblumResultActivity.class);
        intent.putExtra("localPath",localpath);
        intent.putExtra("id",id);
        intent.putExtra("faceToken",faceToken);
        intent.putExtra("location",locations);
        intent.putExtra("product_id",product_id);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_result);
        findView();
        initView();
        // Read after initView. The requests started from initView do not use it; only the requests
        // started by later taps do.
        product_id = getIntent().getStringExtra("product_id");
    }

    private void initView() {
        setTitle("人脸识别");
        layoutManager = new VirtualLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        rv.setRecycledViewPool(recycledViewPool);
        // Keeps up to 30 recycled views of view type 0 in rv's pool.
        recycledViewPool.setMaxRecycledViews(0, 30);
        delegateAdapter = new DelegateAdapter(layoutManager, true);

        waterFullAdapter = new WaterFullImageAdapter(this);
        waterFullAdapter.setOnClick(new WaterFullImageAdapter.OnClick() {
            @Override
            public void onClick(View v, AlbumInfo.DataBean.ListBean albumInfo) {
                mAlbumInfo = albumInfo;
                doRequestCheckImage(albumInfo.getId());
            }
        });
        // This grid manager replaces the VirtualLayoutManager set above, so rv lays out in two
        // columns.
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(waterFullAdapter);



        layoutManager2 = new VirtualLayoutManager(this);
        rvNomal.setLayoutManager(layoutManager2);

        // A fresh pool is assigned for rvNomal, and rv keeps the pool it was given earlier.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        rvNomal.setRecycledViewPool(recycledViewPool);

        waterFullAdapter2 = new WaterFullImage2Adapter(this);
        waterFullAdapter2.setOnClick(new WaterFullImage2Adapter.OnClick() {
            @Override
            public void onClick(View v, AlbumInfo.DataBean.ListBean albumInfo) {
                mAlbumInfo = albumInfo;
                doRequestCheckImage(albumInfo.getId());
            }
        });
        // Lays out in three columns.
        rvNomal.setLayoutManager(new GridLayoutManager(this, 3));
        rvNomal.setAdapter(waterFullAdapter2);

        // The photos are shown and the pull handlers set before the face-token search starts.
        initData();
        refreshLayout();
        doRequestFaceToken();
    }

    /**
     * 检测图片是否已购买
     */
    public void doRequestCheckImage(int id) {
        // The reply is handled in the CHECK_IMAGE_PAYINFO branch, which uses mAlbumInfo, so
        // callers set it before calling this.
        RequestParams params = new RequestParams();
        params.put("image_id", id);
        sendRequest(getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO), params);
    }
    public void doRequestFace(){
        // Sends the whole local photo as Base64 instead of a token. It goes to the same
        // SEARCH_FACE URL, so its reply takes the same branch in onRequestSuccess.
        RequestParams params = new RequestParams();
        String id = getIntent().getStringExtra("id");
        params.put("face_group_id",id);
        params.put("image_type", "BASE64");
        String localPath = getIntent().getStringExtra("localPath");
        BASE64Encoder base64Encoder =new BASE64Encoder();
        params.put("image", base64Encoder.ImageToBase64ByLocal(localPath));
        sendRequest(getRequestUrl(UrlConstants.SEARCH_FACE), params);
    }

    /**
     * 根据人脸token搜索图片
     */
    public void doRequestFaceToken(){
        // Asks for up to 60 results per page, starting at the inherited currentPage. "FACE_TOKEN"
        // marks the image field as holding the token passed in through the intent.
        RequestParams params = new RequestParams();
        String id = getIntent().getStringExtra("id");
        params.put("face_group_id",id);
        params.put("page", currentPage);
        params.put("page_size", 60);
        params.put("face_group_id",id);
        params.put("image_type", "FACE_TOKEN");
        String faceToken = getIntent().getStringExtra("faceToken");
        params.put("image", faceToken);
        sendRequest(getRequestUrl(UrlConstants.SEARCH_FACE), params);
    }

    /**
     * 收藏
     */
    public void doRequestPicCollect(int id){
        // On a result of 200, the reply shows a favorite-success toast.
        RequestParams params = new RequestParams();
        params.put("image_id", id);
        sendRequest(getRequestUrl(UrlConstants.COLLECT_IMAGE), params);
    }
    public void refreshLayout(){
        // A pull only re-notifies the adapter after 100 ms and stops the animation. It sends no
        // network request.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waterFullAdapter != null) {
                            waterFullAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.refreshComplete();
                    }
                }, 100);
            }
        });
        refreshLayoutNormal.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waterFullAdapter2 != null) {
                            waterFullAdapter2.notifyDataSetChanged();
                        }
                        refreshLayoutNormal.refreshComplete();
                    }
                }, 100);
            }
        });
    }


    private void initData() {
        String localPath = getIntent().getStringExtra("localPath");
        ImageLoaderUtils.loadFile(iv,localPath, DensityUtil.dp2px(this,120),DensityUtil.dp2px(this,120));
        locations = getIntent().getIntArrayExtra("location");
        // The crop needs 4 values. For example, {40, 60, 200, 200} cuts a 200×200 area whose
        // top-left corner is at (40, 60).
        if (locations!=null && locations.length > 3) {
            compress(localPath,locations);
        }
        // This runs after compress, so a non-null DataConstants.result replaces the crop.
        if(DataConstants.result!=null){
            ivFace.setImageBitmap(DataConstants.result);
        }
    }

    /**
     * 压缩切图
     */
    public void compress(String path,int[] locations){
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeFile(path);
            if (b != null) {
                // createBitmap throws when the rectangle falls outside the decoded image. The
                // catch below then shows the whole file instead.
                Bitmap bm = Bitmap.createBitmap(b, locations[0], locations[1], locations[2], locations[3]);
                ivFace.setImageBitmap(bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback path: shows the full local file through a file URI.
            ivFace.setImageURI(Uri.parse("file:///" + path));
        } finally {
            // Only the full decoded source is recycled here, and the cropped bitmap stays in
            // ivFace.
            if (b != null && !b.isRecycled()) {
                b.recycle();
                b = null;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void findView() {
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        ivFace = (RoundRectImageView) findViewById(R.id.iv_face);
        tvSimilarPic = findViewById(R.id.tv_similar_pic);
        findViewById(R.id.text_other_face).setOnClickListener(this);
        tvSimilarPic.setOnClickListener(this);
        ivWaterfull = (ImageView) findViewById(R.id.iv_waterfull);
        rv = (RecyclerView) findViewById(R.id.rv);
        rvNomal = (RecyclerView) findViewById(R.id.rv_nomal);
        findViewById(R.id.iv_waterfull).setOnClickListener(this);
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayoutNormal = findViewById(R.id.layout_refresh_nomal);
        emptyLayout = findViewById(R.id.layout_empty);
        emptyLayout.setBackground(ContextCompat.getColor(this, R.color.white));
        // The screen opens in two-column mode.
        setWaterFullVisible(true);
    }

    public void doRequestAblum() {
        // Loads the product's album stream, 150 per page, with is_approval_fail set to "1". The
        // reply fills both grids in the GET_ALBUM_PIC_STREAM branch.
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("page_size", 150);
        params.put("product_id", product_id);
        params.put("is_approval_fail", "1");
        LogUtils.E("234", "currentPage===" + currentPage);
        sendRequest(getRequestUrl(UrlConstants.GET_ALBUM_PIC_STREAM), params);
        VCProgressDialog.show(this, "");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_waterfull) {
            // The icon is selected while the three-column grid is showing.
            if(refreshLayout.getVisibility()==View.VISIBLE){
                setWaterFullVisible(false);
                ivWaterfull.setSelected(true);
            }else {
                setWaterFullVisible(true);
                ivWaterfull.setSelected(false);
            }
        } else if (viewId == R.id.text_other_face) {
            // Hands the face-group id and product id to the smart album and finishes this screen,
            // so Back does not return here.
            id = getIntent().getStringExtra("id");
            AblumSmartActivity.start(this,id,product_id);
            this.finish();
        } else if (viewId == R.id.tv_similar_pic) {
            String text = tvSimilarPic.getText().toString();
            // Only the exact prompt text set after an empty search makes the label load the album
            // stream. While it shows a count, taps do nothing.
            if("没有找到图片?点击查看更多图片".equals(text)){
                doRequestAblum();
            }
        }
    }
    public void setWaterFullVisible(boolean isWaterFull){
        if(isWaterFull){
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayoutNormal.setVisibility(View.GONE);
        }else{
            refreshLayout.setVisibility(View.GONE);
            refreshLayoutNormal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... extraData) {
        super.onRequestSuccess(url, response, extraData);
        // Whatever the request was, a reply dismisses the dialog and ends both pull animations.
        VCProgressDialog.dismiss();
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (refreshLayoutNormal != null) {
            refreshLayoutNormal.refreshComplete();
        }
        if (getRequestUrl(UrlConstants.SEARCH_FACE).equals(url)) { // 查看相似图片

            AlbumInfo albumInfo = JsonUtils.toBean(response, AlbumInfo.class);
            if (albumInfo != null && albumInfo.getData() != null && albumInfo.getData().getList() != null && albumInfo.getData().getList() .size() > 0) {
                if (albumInfo == null || albumInfo.getData() == null || albumInfo.getData().getList() == null || albumInfo.getData().getList().size() <= 0) {
                    return;
                }
                // The same list goes to both adapters, so switching grids shows the same images.
                waterFullAdapter.setDatas(albumInfo.getData().getList());
                waterFullAdapter2.setDatas(albumInfo.getData().getList());
                emptyLayout.setVisibility(View.GONE);
                tvSimilarPic.setText(String.format(getString(R.string.text_similar_pic),albumInfo.getData().getList().size()));
                // Clearing the paint flags removes the underline that an earlier empty result may
                // have set.
                tvSimilarPic.getPaint().setFlags(0);
            }else {
                // This text must match the string that onClick compares against, or the prompt
                // stops working.
                tvSimilarPic.setText("没有找到图片?点击查看更多图片");
                tvSimilarPic.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                //抗锯齿
                tvSimilarPic.getPaint().setAntiAlias(true);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyLayout.showError(getString(R.string.text_empty));
            }
        }else if (getRequestUrl(UrlConstants.GET_ALBUM_PIC_STREAM).equals(url)) { // 获取相册图片
            AlbumInfo albumInfo = JsonUtils.toBean(response, AlbumInfo.class);
            if (albumInfo != null && albumInfo.getData() != null && albumInfo.getData().getList() != null && albumInfo.getData().getList() .size() > 0) {
                if (albumInfo == null || albumInfo.getData() == null || albumInfo.getData().getList() == null || albumInfo.getData().getList().size() <= 0) {
                    return;
                }
                // The album stream replaces both grids' data but leaves tvSimilarPic unchanged.
                waterFullAdapter.setDatas(albumInfo.getData().getList());
                waterFullAdapter2.setDatas(albumInfo.getData().getList());
                emptyLayout.setVisibility(View.GONE);
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyLayout.showError(getString(R.string.text_empty));
            }
        }else if(getRequestUrl(UrlConstants.COLLECT_IMAGE).equals(url)){
            BaseResult baseResult = JsonUtils.toBean(response, BaseResult.class);
            // A toast appears only for a result of 200.
            if (baseResult.getResult() == 200) {
                ToastUtils.show(this, getString(R.string.favorite_success));
            }
        }else if(getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO).equals(url)){
            ImagePayInfo imagePayInfo = JsonUtils.toBean(response, ImagePayInfo.class);
            if (imagePayInfo == null || imagePayInfo.getData() == null) {
                return;
            }
            int pay =  imagePayInfo.getData().getPay();
            // A pay value of 0 opens the pay dialog for the tapped image and 1 opens it in the
            // viewer. Any other value does nothing.
            if(pay==0){
                showDialog(mAlbumInfo);
            }else if(pay==1){
                 // A null extra does nothing. An empty pic shows the text_high_image toast instead
                 // of opening the viewer.
                 if(mAlbumInfo.getExtra()!=null){
                     if (!TextUtils.isEmpty(mAlbumInfo.getPic())) {
                         ArrayList<String> urls = new ArrayList<>();
                         urls.add(mAlbumInfo.getPic());
                         // Opens a one-image list at index 0 and passes the image id as a string.
                         startActivity(ImageWatchActivity.actionToView(AblumResultActivity.this, urls, 0, "", mAlbumInfo.getId() + ""));
                     } else {
                         ToastUtils.show(AblumResultActivity.this, getString(R.string.text_high_image));
                     }
                 }
            }
        }
    }

    @Override
    public void onRequestFailure(String url, int errorNo, String strMsg, String body, Object... extraData) {
        super.onRequestFailure(url, errorNo, strMsg, body, extraData);
        // Only a failed face search shows a count of 0 with the empty layout, and other failures
        // get only the base handling.
        if (getRequestUrl(UrlConstants.SEARCH_FACE).equals(url)) { // 查看相似图片
            tvSimilarPic.setText(String.format(getString(R.string.text_similar_pic),0));
            emptyLayout.setVisibility(View.VISIBLE);
         }
    }

    /**
     * Builds a pay dialog with the image's name, formatted price and picture. Collect sends
     * COLLECT_IMAGE for that image, and Pay stores it in mAlbumInfo and opens PayActivity with its
     * pay infos and type 1.
     */
    public void showDialog(AlbumInfo.DataBean.ListBean listBean){
        PicPayDialog payDialog = new PicPayDialog(this, R.style.mydialog);
        payDialog.createDialog();
        payDialog.text(listBean.getName(), StringUtils.getPrice(listBean.getPrice()),
                listBean.getPic());
        payDialog.setOnClick(new PicPayDialog.OnClick() {
            @Override
            public void onCollect(View v) {
                if (listBean == null) {
                    return;
                }
                doRequestPicCollect(listBean.getId());
            }

            @Override
            public void onPay(View v) {
                if (listBean == null) {
                    return;
                }
                mAlbumInfo = listBean;
                PayActivity.start(AblumResultActivity.this,
                        ClassUtil.getBasePayInfos(mAlbumInfo), 1);
            }
        });
        payDialog.show();
    }
}
