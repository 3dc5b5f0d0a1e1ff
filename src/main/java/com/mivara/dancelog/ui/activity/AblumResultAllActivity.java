/*
 * Shows face-search results for a photo on the device. initData displays the photo and a face
 * thumbnail, then doRequestFaceToken base64-encodes the file and posts it to the all-face search;
 * the matches fill the list adapter. Tapping a match copies it into mAlbumInfo and asks the server
 * whether it has been paid for. onRequestSuccess routes each reply by comparing its URL: unpaid
 * images open a pay dialog and paid ones open the image viewer. Pull-to-refresh clears the adapter
 * and repeats the search, and mAlbumInfo must be set by a tap before a pay-check reply is handled.
 */
package com.mivara.dancelog.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AblumAllInfo;
import com.mivara.dancelog.model.AlbumInfo;
import com.mivara.dancelog.model.BaseResult;
import com.mivara.dancelog.model.ImagePayInfo;
import com.mivara.dancelog.ui.adapter.AblumResultAllAdpter;
import com.mivara.dancelog.ui.views.PicPayDialog;
import com.mivara.dancelog.ui.views.RoundRectImageView;
import com.mivara.dancelog.utils.ClassUtil;
import com.mivara.dancelog.utils.DataConstants;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.ImageLoaderUtils;
import com.mivara.dancelog.utils.JsonUtils;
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

public class AblumResultAllActivity extends BaseActivity implements View.OnClickListener {

    SimpleDraweeView iv;
    RoundRectImageView ivFace;
    ImageView ivWaterfull;
    RecyclerView rvNomal;
    RefreshLayout refreshLayoutNormal;
    EmptyLayout emptyLayout;
    AblumResultAllAdpter waterFullAdapter2;
    private VirtualLayoutManager layoutManager2;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Crop rectangle from the "location" extra, read by compress as x, y, width and height; it is
     * used only when it holds at least four values.
     */
    private int[] locations;
    /**
     * The image last tapped, or last chosen for payment in the dialog; the pay-check reply reads
     * it, so it must be assigned before doRequestCheckImage is sent.
     */
    AlbumInfo.DataBean.ListBean mAlbumInfo;

    /**
     * Puts the photo path, face token and crop rectangle into extras; initData and
     * doRequestFaceToken read "localPath" and "location" back under the same keys.
     */
    public static void start(Context context, String path,
                             String faceToken,int[] loactions) {
        Intent intent = new Intent(context, AblumResultAllActivity.class);
        intent.putExtra("faceToken", faceToken);
        intent.putExtra("location", loactions);
        intent.putExtra("localPath", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_all_result);
        findView();
        initView();
    }

    private void initView() {
        setTitle("人脸识别");
        layoutManager2 = new VirtualLayoutManager(this);
        rvNomal.setLayoutManager(layoutManager2);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        rvNomal.setRecycledViewPool(recycledViewPool);
        waterFullAdapter2 = new AblumResultAllAdpter(this);
        waterFullAdapter2.setOnClick(new AblumResultAllAdpter.OnClick() {
            @Override
            public void onClick(View v, AblumAllInfo.DataBean.ListBean.SubBean info) {
                // The tapped SubBean is copied into an AlbumInfo ListBean so the pay dialog and
                // PayActivity get the type they take. A null info.getExtra() leaves the copied
                // extra without an HD url.
                AlbumInfo.DataBean.ListBean  listBean =new  AlbumInfo.DataBean.ListBean();
                // Every SubBean field the dialog, the viewer and ClassUtil.getBasePayInfos read is
                // copied here, so a field added to SubBean but not copied will not reach them.
                listBean.setId(info.getId());
                listBean.setIs_pay(info.isIs_pay());
                listBean.setName(info.getName());
                listBean.setPic(info.getPic());
                listBean.setPrice(info.getPrice());
                listBean.setProduct_id(info.getProduct_id());
                AlbumInfo.DataBean.ListBean.ExtraBean extraBean = new AlbumInfo.DataBean.ListBean.ExtraBean();
                if (info.getExtra() != null) {
                    extraBean.setHd_image_url(info.getExtra().getHd_image_url());
                }
                // An ExtraBean is always attached, even an empty one, so the getExtra() null check
                // in the paid branch of onRequestSuccess passes for every tapped image.
                listBean.setExtra(extraBean);
                mAlbumInfo = listBean;
                doRequestCheckImage(info.getId());
            }
        });
        // Only the last setLayoutManager call takes effect, so this LinearLayoutManager replaces
        // the VirtualLayoutManager set above; the shared RecycledViewPool stays attached.
        rvNomal.setLayoutManager(new LinearLayoutManager(this));

        rvNomal.setAdapter(waterFullAdapter2);

        // The local images and the refresh handler are set up before the first search, and the
        // progress dialog shown next is dismissed by either request callback.
        initData();
        refreshLayout();

        VCProgressDialog.show(AblumResultAllActivity.this, "");
        doRequestFaceToken();
    }

    public void doRequestCheckImage(int id) {
        RequestParams mRp = new RequestParams();
        mRp.put("image_id", id);
        sendRequest(getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO), mRp);
    }

    /**
     * Reads the path from the launching intent on every call, so a pull-to-refresh resends the
     * same photo under the "image" parameter.
     */
    public void doRequestFaceToken() {
        RequestParams mRp = new RequestParams();
        String path = getIntent().getStringExtra("localPath");

        BASE64Encoder encoder = new BASE64Encoder();
        String base64 = encoder.ImageToBase64ByLocal(path);
        mRp.put("image", base64);
        sendRequest(getRequestUrl(UrlConstants.SEARCH_ALL_FACE), mRp);
    }

    /**
     * Sends the favourite request; only a reply whose result code is 200 shows the success toast.
     */
    public void doRequestPicCollect(int id) {
        RequestParams mRp = new RequestParams();
        mRp.put("image_id", id);
        sendRequest(getRequestUrl(UrlConstants.COLLECT_IMAGE), mRp);
    }

    public void refreshLayout() {
        refreshLayoutNormal.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms the old matches are cleared, so setDatas in the search reply
                // receives only the fresh list.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        waterFullAdapter2.getDatas().clear();
                        doRequestFaceToken();
                    }
                }, 100);
            }
        });
    }

    private void initData() {
        String path = getIntent().getStringExtra("localPath");
        ImageLoaderUtils.loadFile(iv, path, DensityUtil.dp2px(this, 120), DensityUtil.dp2px(this, 120));
        locations = getIntent().getIntArrayExtra("location");
        // Four values are needed; for example {10, 20, 100, 120} crops a 100 by 120 region whose
        // top-left corner is at (10, 20).
        if (locations != null && locations.length > 3) {
            compress(path, locations);
        }
        // This runs after compress, so a bitmap in DataConstants.result replaces the cropped face
        // in ivFace.
        if (DataConstants.result != null) {
            ivFace.setImageBitmap(DataConstants.result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        iv = (SimpleDraweeView) findViewById(R.id.iv);
        ivFace = (RoundRectImageView) findViewById(R.id.iv_face);
        findViewById(R.id.text_other_face).setOnClickListener(this);
        ivWaterfull = (ImageView) findViewById(R.id.iv_waterfull);
        rvNomal = (RecyclerView) findViewById(R.id.rv_nomal);
        refreshLayoutNormal = (RefreshLayout) findViewById(R.id.layout_refresh_nomal);
        emptyLayout = (EmptyLayout) findViewById(R.id.layout_empty);

        emptyLayout.setBackground(ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void onClick(View v) {
        // Opens AblumSmartActivity with empty arguments and closes this screen, so back navigation
        // does not return here.
        if (v.getId() == R.id.text_other_face) {

            AblumSmartActivity.start(this, "", "");
            finish();
        }
    }

    @Override
    public void onRequestSuccess(String url, String response, Object... args) {
        super.onRequestSuccess(url, response, args);
        // The dialog and the refresh spinner are stopped for every successful reply, including the
        // favourite and pay-check replies.
        VCProgressDialog.dismiss();
        if (refreshLayoutNormal != null) {
            refreshLayoutNormal.refreshComplete();
        }
        if (getRequestUrl(UrlConstants.SEARCH_ALL_FACE).equals(url)) {

            AblumAllInfo bean = JsonUtils.toBean(response, AblumAllInfo.class);

            // A reply that does not parse, has no data or has an empty list shows the empty layout
            // with the text_empty message.
            if (bean != null && bean.getData() != null
                    && bean.getData().getList().size() > 0) {
                if (bean != null && bean.getData() != null && bean.getData().getList().size() > 0) {
                    waterFullAdapter2.setDatas(bean.getData().getList());
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyLayout.showError(getString(R.string.text_empty));
            }

        } else if (getRequestUrl(UrlConstants.COLLECT_IMAGE).equals(url)) {
            BaseResult result = JsonUtils.toBean(response, BaseResult.class);
            if (result != null && result.getResult() == 200) {
                ToastUtils.show(this, getString(R.string.favorite_success));
            }
        }else if (getRequestUrl(UrlConstants.CHECK_IMAGE_PAYINFO).equals(url)) {
            ImagePayInfo info = JsonUtils.toBean(response, ImagePayInfo.class);
            if (info != null && info.getData() != null) {
                // A value of 0 opens the pay dialog and 1 opens the viewer; any other value does
                // nothing.
                int pay = info.getData().getPay();
                if (pay == 0) {
                    final AlbumInfo.DataBean.ListBean listBean = mAlbumInfo;
                    showDialog(listBean);
                } else if (pay == 1) {
                    // The viewer gets a one-element list holding the thumbnail URL at index 0 and
                    // the image id as a string; an empty pic shows the text_high_image toast
                    // instead.
                    if (mAlbumInfo.getExtra() != null) {
                        if (!TextUtils.isEmpty(mAlbumInfo.getPic())) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(mAlbumInfo.getPic());

                            Intent intent = ImageWatchActivity.actionToView(AblumResultAllActivity.this,
                                    list, 0, "", mAlbumInfo.getId() + "");
                            startActivity(intent);
                        } else {
                            ToastUtils.show(this, getString(R.string.text_high_image));
                        }

                    }
                }
            }

        }


    }

    @Override
    public void onRequestFailure(String url, int errorCode, String strMsg, String responseString, Object... args) {
        super.onRequestFailure(url, errorCode, strMsg, responseString, args);
        // Only a failed search stops the refresh spinner and shows the empty layout; other failed
        // requests only dismiss the progress dialog.
        VCProgressDialog.dismiss();
        if (getRequestUrl(UrlConstants.SEARCH_ALL_FACE).equals(url)) {
            if (refreshLayoutNormal != null) {
                refreshLayoutNormal.refreshComplete();
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog shows the name, the price formatted by StringUtils.getPrice and the picture.
     * Collect sends the favourite request for this image. Pay stores it again in mAlbumInfo and
     * starts PayActivity with its converted pay info and the value 1.
     */
    public void showDialog(final AlbumInfo.DataBean.ListBean listBean) {
        final PicPayDialog dialog = new PicPayDialog(this, R.style.mydialog);
        dialog.createDialog();
        dialog.text(listBean.getName(), StringUtils.getPrice(listBean.getPrice()),
                listBean.getPic());
        dialog.setOnClick(new PicPayDialog.OnClick() {
            @Override
            public void onCollect(View v) {
                if (listBean != null) {
                    doRequestPicCollect(listBean.getId());
                }
            }

            @Override
            public void onPay(View v) {
                if (listBean != null) {
                    mAlbumInfo = listBean;
                    PayActivity.start(AblumResultAllActivity.this,
                            ClassUtil.getBasePayInfos(mAlbumInfo), 1);
                }
            }
        });
        dialog.show();
    }

    // Crops the face region (x, y, width, height) out of the image at srcPath.
    public void compress(String srcPath, int[] location) {
        Bitmap bm = null;
        try {

            // Decodes the full-size file; decodeFile returns null for a missing or unreadable
            // file, and then ivFace is left unchanged.
            bm = BitmapFactory.decodeFile(srcPath);
            if (bm != null) {
                int x = location[0];
                int y = location[1];
                int width = location[2];
                int height = location[3];

                // createBitmap throws IllegalArgumentException when the rectangle falls outside
                // the decoded image. For example, x = 900 with width = 200 on a 1000-pixel-wide
                // photo goes to the catch block.
                Bitmap bitmap = Bitmap.createBitmap(bm, x, y, width, height);
                ivFace.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If cropping fails, the whole photo is shown in ivFace from its file URI instead.
            ivFace.setImageURI(Uri.parse("file:///" + srcPath));
        } finally {
            // The decoded full-size bitmap is recycled in every case, after the crop has been
            // created from it.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }
}
