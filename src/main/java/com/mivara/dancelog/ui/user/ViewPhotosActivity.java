/*
 * Shows a swipeable pager of images taken from a serialized VideoInfo list passed in the intent,
 * starting at a given index, with a dot indicator and an optional page count in the title.
 * ViewPagerAdapter inflates one image view per page and loads each pic through ImageLoader,
 * limited to the screen size. The page-change listener keeps the dots and the title counter in
 * step with the current page.
 */
package com.mivara.dancelog.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseActivity;
import com.mivara.dancelog.model.VideoList;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.DotView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class ViewPhotosActivity extends BaseActivity {
	private ViewPager pager;
	private ViewPagerAdapter adapter;
	private DotView dotView;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private List<VideoList.VideoInfo> images;
	private int pWidth;
	private int pHeight;
	/**
	 * Start index from the intent; initData falls back to 0 when it lies outside the list.
	 */
	private int position;

	//标题，为空时不显示页码
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_photos_layout);
		findView();
		initView();
	}

	private void findView() {
		pager = (ViewPager) findViewById(R.id.pager);
		dotView = (DotView) findViewById(R.id.dotview);
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		mImageLoader = ImageLoader.getInstance();
		pWidth = DeviceUtils.getResolution(this)[0];
		pHeight = DeviceUtils.getResolution(this)[1];
		// Cast to ArrayList; the actionToView builder accepts only an ArrayList for this extra.
		images = (ArrayList<VideoList.VideoInfo>) getIntent().getSerializableExtra("images");
		position = getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");
		// This plain title is replaced by the counted form in updateTitle when the title is
		// non-empty.
		setTitle(title);
		initData(images);
	}

	private void initData(List<VideoList.VideoInfo> images) {
		int size = images.size();
		adapter = new ViewPagerAdapter(images);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		dotView.setNum(size > 0 ? size : 0);
		if (size > 0) {
			// For example, position 5 with 3 images opens on image 0; an empty list skips this
			// call.
			pager.setCurrentItem(position >= 0 && position < images.size() ? position : 0);//默认从第一张图片开始
		}
		// Runs after setCurrentItem, so the counter shows the starting page, not page 1.
		updateTitle();
	}

		/**
     * 更新title
     */
    private void updateTitle() {
        if (!TextUtils.isEmpty(title)) {
            // For example, title "Photos" on the second of three pages gives "Photos（2/3）", using
            // full-width parentheses.
            setTitle(new StringBuffer(title).append("\uff08").append(pager.getCurrentItem() + 1).append("/").append(adapter.getCount()).append("\uff09").toString());
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// This is the only place the dots and the counter update when the user swipes.
			dotView.setSelected(position);
            updateTitle();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * The initial empty list is always replaced by the constructor argument.
		 */
		private List<VideoList.VideoInfo> images = new ArrayList<>();
		private ImageLoader imageLoader;

		public ViewPagerAdapter(List<VideoList.VideoInfo> images) {
			this.images = images;
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent, then added to the container by hand; the same view is
			// returned as the page key.
			View parentView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_photos_item, null);
			ImageView iv = (ImageView) parentView.findViewById(R.id.iv);
			iv.setMaxWidth(pWidth);
			iv.setMaxHeight(pHeight);
			imageLoader.displayImage(Utils.getImgUrl(images.get(position).pic), iv);
			container.addView(parentView);
			return parentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the page view itself, so identity comparison is enough.
			return view == object;
		}
	}

	public static Intent actionToView(Context context, ArrayList<VideoList.VideoInfo> images, int position, String title) {
		Intent intent = new Intent(context, ViewPhotosActivity.class);
		// Goes through the Serializable overload, so every VideoInfo in the list must be
		// serializable.
		intent.putExtra("images", images);
		intent.putExtra("position", position);
		intent.putExtra("title", title);
		return intent;
	}
}
