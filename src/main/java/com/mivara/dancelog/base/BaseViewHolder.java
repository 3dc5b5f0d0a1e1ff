/*
 * RecyclerView holder that caches child views by id and offers chained setters for text, colour,
 * images and visibility. It also loads a local image file through Fresco at a fixed size, and
 * makes a tap on a view open a user's home page in WebFullActivity, or the login screen when
 * logged out. Every helper goes through getView, so each id is searched in the item view only
 * until it is found, then served from the SparseArray.
 */
package com.mivara.dancelog.base;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mivara.dancelog.App;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.ui.activity.WebFullActivity;
import com.mivara.dancelog.ui.login.LoginActivity;
import com.mivara.dancelog.utils.LoginUtils;
import com.mivara.dancelog.utils.PreferencesUtils;

public class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Map from view id to child view, filled lazily by getView and kept for the life of the
         * holder.
         */
        private SparseArray<View> views;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.views = new SparseArray<>();
        }

        /**
         * Setters return this so calls chain, e.g. holder.setText(a, "x").setTextColor(a, c).
         */
        public BaseViewHolder setTextColor(int viewId, int color) {
            TextView textView = getView(viewId);
            textView.setTextColor(color);
            return this;
        }

        public BaseViewHolder setImageResource(int viewId, int resId) {
            ImageView imageView = getView(viewId);
            imageView.setImageResource(resId);
            return this;
        }


        public BaseViewHolder setSimpleDraweeView(int viewId, String url) {
            SimpleDraweeView draweeView = getView(viewId);
            // An empty url clears the previous image, so a recycled row shows no old picture.
            if (!TextUtils.isEmpty(url)) {
                draweeView.setImageURI(url);
            } else {
                draweeView.setImageURI((Uri) null);
            }
            return this;
        }

        public BaseViewHolder setSimpleDraweeView(int viewId, int resId) {
            SimpleDraweeView draweeView = getView(viewId);
            draweeView.setImageResource(resId);
            return this;
        }

        public BaseViewHolder setText(int viewId, String text) {
            TextView show_name = getView(viewId);
            // Empty or null text clears the previous text, so a recycled row shows none of it.
            show_name.setText(text);
            return this;
        }

        /**
         * The first call for an id runs findViewById and stores the result, and later calls return
         * the stored view. A miss stores null, which get returns the same as an absent key, so the
         * search runs again next time. The cast is unchecked: asking for the wrong type fails with
         * ClassCastException where the result is assigned.
         */
        public <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public void setVisible(int viewId, int visibility) {
            // views is set in the constructor and never reassigned, so this check passes for every
            // holder.
            if (views != null) {
                getView(viewId).setVisibility(visibility);
            }
        }

        public static void loadFile(final SimpleDraweeView img, String filePath, final int reqWidth, final int reqHeight) {
            // An empty path leaves the view showing whatever it had before.
            if (TextUtils.isEmpty(filePath))
                return;
            // The URI is a file URI for the local filePath.
            Uri uri = Uri.fromFile(new File(filePath));
            // autoRotate turns the image by its orientation metadata, and ResizeOptions lets
            // Fresco decode it down toward reqWidth by reqHeight instead of at full size.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setResizeOptions(new ResizeOptions(reqWidth, reqHeight))
                    .build();
            // Passing the old controller lets Fresco reuse it when a recycled row's view is bound
            // again.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(img.getController());
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                    // Resizing waits for a decoded image. On success the view gets exactly the
                    // requested size, so 300 and 200 become its layout width and height whatever
                    // the image's aspect ratio.
                    if (imageInfo == null) {
                        return;
                    }
                    ViewGroup.LayoutParams vl = img.getLayoutParams();
                    vl.width = reqWidth;
                    vl.height = reqHeight;
                    img.requestLayout();
                }
            });
            DraweeController controller = controllerBuilder.build();
            img.setController(controller);
        }


        /**
         * Same steps as the static loadFile, but the view is found by id, and the method returns
         * quietly when the item has no such view.
         */
        public void loadFile(int viewId,String filePath, final int reqWidth, final int reqHeight) {
            if (TextUtils.isEmpty(filePath))
                return;

            final SimpleDraweeView img = getView(viewId);
            if (img == null) return;
            Uri uri = Uri.fromFile(new File(filePath));
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setResizeOptions(new ResizeOptions(reqWidth, reqHeight))
                    .build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(img.getController());
            controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo == null) {
                        return;
                    }
                    ViewGroup.LayoutParams vl = img.getLayoutParams();
                    vl.width = reqWidth;
                    vl.height = reqHeight;
                    img.requestLayout();
                }
            });
            DraweeController controller = controllerBuilder.build();
            img.setController(controller);
        }

        /**
         * Binding replaces any earlier listener on the view, so a recycled row never keeps the
         * previous user's tap action.
         */
        public void jumpMainPage(int viewId, int user_id, Context mContext) {
            // User 0 gets no listener; any listener from a previous binding is removed.
            if (user_id == 0) {
                getView(viewId).setOnClickListener(null);
                return;
            }
            getView(viewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state and token are read at tap time, not at bind time, so a login
                    // after binding takes effect without rebinding.
                    if (LoginUtils.getInstance().isLogin()) {
                        if (!TextUtils.isEmpty(LoginUtils.getToken(mContext))) {
                            String token = LoginUtils.getToken(mContext);
                            String h5Url = "";
                            // The URL is built only when an "h5_url" preference exists: that
                            // value, HOME_HEAD, the user id, OTHER_HOME and the token are joined
                            // in order, so user 42 puts "42" between the two constants. Without
                            // the preference the tap does nothing.
                            if (!TextUtils.isEmpty(PreferencesUtils.getString(App.getContext(), "h5_url"))) {
                                h5Url = PreferencesUtils.getString(App.getContext(), "h5_url") + UrlConstants.HOME_HEAD + user_id + UrlConstants.OTHER_HOME + token;
                                mContext.startActivity(WebFullActivity.actionToView(mContext, h5Url, "", true));
                            }
                        }
                    } else {
                        // A logged-out user is sent to LoginActivity instead of the home page.
                        mContext.startActivity(LoginActivity.actionToView(mContext, true));
                    }
                }
            });
        }
    }
