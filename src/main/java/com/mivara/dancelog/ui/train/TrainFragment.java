/*
 * Shows a dance-training dashboard, either for the signed-in user or, when a group or user id is
 * passed in, for another person. onViewCreated binds the views and then fires requests for profile
 * and rank data, a chart report and, for the user's own view only, tasks and ad banners. Each
 * response returns through onRequestSuccess or onRequestFailure, which pick a handler by comparing
 * the URL and then end the pull-to-refresh. Sharing runs in this order: storage permission, a QR
 * code built on a background task, a one-second wait, and a composed screenshot saved to a file. A
 * handler message then restores the views and opens the share dialog, and the isShare flag blocks
 * a second share while one is in progress.
 */
package com.mivara.dancelog.ui.train;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.mivara.dancelog.App;
import com.mivara.dancelog.R;
import com.mivara.dancelog.base.BaseFragment;
import com.mivara.dancelog.http.UrlConstants;
import com.mivara.dancelog.model.AdInfo;
import com.mivara.dancelog.model.GroupDetailData;
import com.mivara.dancelog.model.IndexInfo;
import com.mivara.dancelog.model.LineChartList;
import com.mivara.dancelog.model.MyTaskList;
import com.mivara.dancelog.model.NoticeData;
import com.mivara.dancelog.ui.MainActivity;
import com.mivara.dancelog.ui.WebActivity;
import com.mivara.dancelog.ui.adapter.AdAdapter;
import com.mivara.dancelog.ui.adapter.MyTaskListAdapter;
import com.mivara.dancelog.ui.group.GroupDetailCreateActivity;
import com.mivara.dancelog.ui.group.GroupDetailJoinActivity;
import com.mivara.dancelog.ui.user.UserDetailActivity;
import com.mivara.dancelog.ui.views.ShareDialog;
import com.mivara.dancelog.utils.DeviceUtils;
import com.mivara.dancelog.utils.DialogUtils;
import com.mivara.dancelog.utils.DensityUtil;
import com.mivara.dancelog.utils.FileUtils;
import com.mivara.dancelog.utils.JsonUtils;
import com.mivara.dancelog.utils.LogUtils;
import com.mivara.dancelog.utils.PreferencesUtils;
import com.mivara.dancelog.utils.StringUtils;
import com.mivara.dancelog.utils.ToastUtils;
import com.mivara.dancelog.utils.Utils;
import com.mivara.dancelog.views.DotView;
import com.mivara.dancelog.views.EmptyLayout;
import com.mivara.dancelog.views.ListLayout.ListLayout;
import com.mivara.dancelog.views.MultiScrollNumber;
import com.mivara.dancelog.views.NumberView;
import com.mivara.dancelog.views.refreshLayout.RefreshLayout;
import com.mivara.dancelog.views.banner.SliderBanner;
import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the views wired in findViews, as the listener for both radio
 * groups, and as the receiver of EasyPermissions results.
 */
public class TrainFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

	private MultiScrollNumber danceNumberView;
	private NumberView weekDanceNumberView, dayDanceNumberView, trainDurationNumberView, provinceNumberView, worldNumberView;
	private TextView weekDurationTv, tv_blue_status, provinceRankTitleTv, myDataTv;
	private View line_blue_status, myDataDivider, myDataLayout, layout_dance_tips, line_divider_status;
	private ImageView provinceTrendIv, worldTrendIv;
	private View provinceLayout, provinceDivider, taskTitleLayout, taskDivider, myDataHistoryLayout;
	private ListLayout taskLayout;
	private SliderBanner adLayout;
	private SimpleDraweeView portraitIv;
	private TextView nameTv, levelNameTv, levelStartTv, levelEndTv, danceTv, distanceNextLevelTv, tv_dance_average,
			tv_dance_average_title;
	private ProgressBar levelProgress;
	private LineChart lineChart;
	private String[] xValues;
	private RadioGroup dataTypeRgroup, chartTypeRgroup;
	private TextView tv_dance_tips, tv_sys_datetime;
	private RadioButton dataTypeWeekRb, dataTypeMonthRb;
	private View noticeLayout, noticeDelView;
	private TextView noticeTv;
	private MyTaskListAdapter taskAdapter;
	private ImageView vipIv;
	private EmptyLayout emptyLayout;
	private View dataLayout;
	private DotView dotView;
	private ScrollView scrollLayout;
	private View trainDataLayout;
	private RefreshLayout refreshLayout;
	private String groupId, userId;
	private View userInfoLayout;
	/**
	 * Write access to storage must be granted before the composed share image can be saved to a
	 * file.
	 */
	private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public final static int REQUEST_CODE_STORAGE_PERMISSIONS = 13;
	private ShareDialog shareDialog;
	private ProgressDialog shareProgress;
	private String downloadUrl;
	/**
	 * Set true in doShareNext and cleared when the progress dialog is cancelled, when QR encoding
	 * returns null, or when message 1 reaches the handler.
	 */
	private boolean isShare = false;


	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that constructs the
	 * fragment. Message what 1 carries the saved image path in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (1 == msg.what) {
				// Restore the views hidden while the share image was drawn
				DialogUtils.dismissDialog(shareProgress);
				myDataDivider.setVisibility(View.VISIBLE);
				myDataLayout.setVisibility(View.VISIBLE);
				chartTypeRgroup.setVisibility(View.VISIBLE);
				dataTypeWeekRb.setVisibility(View.VISIBLE);
				dataTypeMonthRb.setVisibility(View.VISIBLE);

				// A null or empty path means the share image could not be produced, so only a
				// failure toast is shown.
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					// Dismisses any share dialog that is still open so that only one is shown at a
					// time.
					if (null != shareDialog && null != shareDialog.getDialog() && shareDialog.getDialog().isShowing()) {
						shareDialog.dismiss();
					}
					shareDialog = new ShareDialog(mContext);
					// Both title arguments use the train string, and the last argument is the file
					// path produced by getSharePic.
					shareDialog.setData(2, Utils.getSafeString(R.string.train), Utils.getSafeString(R.string.train), "", msg.obj.toString());
					shareDialog.show();
				} else {
					ToastUtils.show(mContext, Utils.getSafeString(R.string.get_share_bitmap_fail));
				}
				isShare = false;
			}
		}
	};

	/**
	 * Pass null or empty ids for the user's own dashboard. A non-empty groupId or userId switches
	 * the fragment into the other-person mode checked by isOtherPeople.
	 */
	public static TrainFragment newInstance(String groupId, String userId) {
		Bundle args = new Bundle();
		args.putString("groupId", groupId);
		args.putString("userId", userId);
		TrainFragment fragment = new TrainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_ attributes are not resolved against
		// container.
		return inflater.inflate(R.layout.train_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Expects the bundle set by newInstance; a fragment built any other way has no arguments
		// here.
		Bundle args = getArguments();
		groupId = args.getString("groupId");
		userId = args.getString("userId");

		// findViews must run first, because initView reads the bound fields and starts requests
		// whose callbacks update those views.
		findViews(view);
		initView();
	}

	private void findViews(View view) {
		weekDanceNumberView = (NumberView) view.findViewById(R.id.numberview_week_dance);
		dayDanceNumberView = (NumberView) view.findViewById(R.id.numberview_day_dance);
		trainDurationNumberView = (NumberView) view.findViewById(R.id.numberview_train_duration);

		danceNumberView = (MultiScrollNumber) view.findViewById(R.id.numberview_dance_total);
		danceNumberView.setScrollVelocity(100);
		provinceNumberView = (NumberView) view.findViewById(R.id.numberview_province_rank);
		worldNumberView = (NumberView) view.findViewById(R.id.numberview_world_rank);
		weekDurationTv = (TextView) view.findViewById(R.id.tv_week_duration);
		tv_blue_status = (TextView) view.findViewById(R.id.tv_blue_status);
		line_blue_status = view.findViewById(R.id.line_blue_status);
		line_divider_status = view.findViewById(R.id.line_divider_status);
		provinceTrendIv = (ImageView) view.findViewById(R.id.iv_province_trend);
		worldTrendIv = (ImageView) view.findViewById(R.id.iv_world_trend);
		worldTrendIv = (ImageView) view.findViewById(R.id.iv_world_trend);
		myDataTv = (TextView) view.findViewById(R.id.tv_my_data);
		// The same click is also triggered from code by doShareFinal, which expands the history
		// panel before the capture.
		view.findViewById(R.id.layout_my_data).setOnClickListener(this);
		line_blue_status.setOnClickListener(this);
		provinceRankTitleTv = (TextView) view.findViewById(R.id.tv_province_rank_title);
		provinceDivider = view.findViewById(R.id.divider_province);
		provinceLayout = view.findViewById(R.id.layout_province);
		myDataHistoryLayout = view.findViewById(R.id.layout_my_data_history);
		// The history panel starts collapsed and is toggled by the layout_my_data click case.
		myDataHistoryLayout.setVisibility(View.GONE);
		myDataLayout = view.findViewById(R.id.layout_my_data);
		myDataDivider = view.findViewById(R.id.divider_my_data);
		layout_dance_tips = view.findViewById(R.id.layout_dance_tips);
		taskLayout = (ListLayout) view.findViewById(R.id.layout_task);
		taskTitleLayout = view.findViewById(R.id.tv_task_title);
		taskDivider = view.findViewById(R.id.divider_task);
		adLayout = (SliderBanner) view.findViewById(R.id.layout_ad);
		dotView = (DotView) view.findViewById(R.id.slider_banner_indicator);
		portraitIv = (SimpleDraweeView) view.findViewById(R.id.iv_portrait);
		nameTv = (TextView) view.findViewById(R.id.tv_name);
		levelNameTv = (TextView) view.findViewById(R.id.tv_level_name);
		levelStartTv = (TextView) view.findViewById(R.id.tv_level_start);
		levelEndTv = (TextView) view.findViewById(R.id.tv_level_end);
		danceTv = (TextView) view.findViewById(R.id.tv_dance);
		distanceNextLevelTv = (TextView) view.findViewById(R.id.tv_distance);
		vipIv = (ImageView) view.findViewById(R.id.iv_vip);
		levelProgress = (ProgressBar) view.findViewById(R.id.progress);
		tv_dance_average = (TextView) view.findViewById(R.id.tv_dance_average);
		tv_dance_average_title = (TextView) view.findViewById(R.id.tv_dance_average_title);

		lineChart = (LineChart) view.findViewById(R.id.layout_line_chart);
		dataTypeRgroup = (RadioGroup) view.findViewById(R.id.rgroup_data_type);
		chartTypeRgroup = (RadioGroup) view.findViewById(R.id.rgroup_chart_type);
		tv_dance_tips = (TextView) view.findViewById(R.id.tv_dance_tips);
		tv_sys_datetime = (TextView) view.findViewById(R.id.tv_sys_datetime);
		dataTypeRgroup.setOnCheckedChangeListener(this);
		chartTypeRgroup.setOnCheckedChangeListener(this);
		dataTypeWeekRb = (RadioButton) view.findViewById(R.id.rb_week);
		dataTypeMonthRb = (RadioButton) view.findViewById(R.id.rb_month);

		noticeLayout = view.findViewById(R.id.layout_notice);
		noticeTv = (TextView) view.findViewById(R.id.tv_notice);
		noticeDelView = view.findViewById(R.id.iv_del_notice);
		noticeDelView.setOnClickListener(this);
		view.findViewById(R.id.ll_headtop).setOnClickListener(this);
		view.findViewById(R.id.ll_exchange).setOnClickListener(this);
		emptyLayout = (EmptyLayout) view.findViewById(R.id.layout_empty);

		// Another person's view never shows tasks or ads. The user's own view shows the task block
		// and sizes the banner, but keeps the banner hidden until initDataBanner receives at least
		// one ad.
		if (isOtherPeople()) {
			taskLayout.setVisibility(View.GONE);
			taskTitleLayout.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
			taskDivider.setVisibility(View.GONE);
		} else {
			taskLayout.setVisibility(View.VISIBLE);
			taskTitleLayout.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.VISIBLE);
			taskDivider.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
			int width = DeviceUtils.getResolution(mContext)[0];
			// The banner is half as tall as the screen width; for example, a screen 1080 px wide
			// gives a 1080 x 540 px banner.
			layoutParams.height = (width * 1) / 2;
			layoutParams.width = width;
			adLayout.setLayoutParams(layoutParams);
			adLayout.setVisibility(View.GONE);
		}

		dataLayout = view.findViewById(R.id.layout_data);
		scrollLayout = (ScrollView) view.findViewById(R.id.layout_scroll);
		trainDataLayout = view.findViewById(R.id.layout_train_data);
		userInfoLayout = view.findViewById(R.id.layout_user_info);
		view.findViewById(R.id.layout_content);
		// role_id is a string in task items: "3" opens the create-side group screen, "1" or "2"
		// opens the join-side screen, and any other value does nothing.
		taskLayout.setOnItemClickListener(new ListLayout.OnItemClickListener() {
			@Override
			public void onItemClicked(View v, Object item, int position) {
				if (item instanceof MyTaskList.MyTaskInfo) {
					MyTaskList.MyTaskInfo myTaskInfo = (MyTaskList.MyTaskInfo) item;
					String roleId = myTaskInfo.role_id;
					if ("3".equals(roleId)) {
						startActivity(GroupDetailCreateActivity.actionToView(mContext, myTaskInfo.group_id, myTaskInfo.name, "task"));
					} else if ("1".equals(roleId) || "2".equals(roleId)) {
						startActivity(GroupDetailJoinActivity.actionToView(mContext, myTaskInfo.group_id, myTaskInfo.name, myTaskInfo.role_id, "task"));
					}
				}
			}
		});

		// With a userId this opens that user's details. Otherwise it opens the help page whose URL
		// initDataUser stored in preferences, and does nothing if no URL has been stored yet.
		portraitIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(userId)) {
					mContext.startActivity(UserDetailActivity.actionToView(mContext, userId));
				} else {
					String helpUrl = PreferencesUtils.getString(getActivity(), "help_url");
					if (TextUtils.isEmpty(helpUrl)) {
						return;
					}
					startActivity(WebActivity.actionToView(getActivity(), helpUrl, getString(R.string.scoring_standard)));
				}
			}
		});

		refreshLayout = (RefreshLayout) view.findViewById(R.id.layout_refresh);
		// Each refresh sends two or three requests. Every success or failure callback calls
		// refreshComplete, so the first response to arrive ends the pull animation.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				doRequestUserInfo();
				doRequestReport();
				// Only when hosted by MainActivity does a refresh also flag a first run and
				// restart the Bluetooth scan.
				if ((getActivity() instanceof MainActivity)) {
					((MainActivity) getActivity()).setIsfrist(true);
					((MainActivity) getActivity()).startScanBlue();
				}
				// Task and banner data belong to the user's own view only, matching the visibility
				// set earlier in findViews.
				if (!isOtherPeople()) {
					doRequestSecondScreenData();
				}
			}
		});
	}

	/**
	 * s must be a decimal count of milliseconds since the epoch; a non-numeric string throws
	 * NumberFormatException. The result is hour and minute only, in the default time zone.
	 */
	public static String stampToTime(String s) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		long lt = new Long(s);
		Date date = new Date(lt);
		res = simpleDateFormat.format(date);
		return res;
	}

	/**
	 * Reads two values from preferences that were written elsewhere: the points just gained and a
	 * sync time in seconds. Each is reset to zero after it is read, so a banner or time line
	 * appears once per stored value.
	 */
	private void initDatatips(IndexInfo indexInfo) {
		float DANCE_NUM_TIPS = PreferencesUtils.getFloat(getActivity(), "DATA_NU_TIPS", 0f);
		long DATA_TIME_TIPS = PreferencesUtils.getLong(getActivity(), "DATA_TIME_TIPS", 0L);

		if (indexInfo != null && indexInfo.obj != null) {
			// Starts the scroll counter from its previous target, so it animates only the
			// difference. dance_num must be an integer string, because Integer.valueOf throws on
			// text such as "12.5".
			danceNumberView.setFromNu(danceNumberView.getToNu());
			danceNumberView.setNumber(danceNumberView.getToNu(), Integer.valueOf(indexInfo.obj.dance_num));
		}
		if (DATA_TIME_TIPS > 0) {
			tv_sys_datetime.setVisibility(View.VISIBLE);
			// The stored value is in seconds and is scaled to milliseconds; for example, 1500
			// becomes "1500000" before stampToTime formats it.
			tv_sys_datetime.setText(getResources().getString(R.string.sys_data_time, stampToTime(DATA_TIME_TIPS * 1000L + "")));
		}
		// Cleared whether or not it was shown, so later responses do not show the sync time again.
		PreferencesUtils.putLong(getActivity(), "DATA_TIME_TIPS", 0L);

		// When no points were gained, the rest of the method is skipped and the tip banner stays
		// as it was.
		if (DANCE_NUM_TIPS <= 0) {
			return;
		}

		// Reset before the animation starts, so a response that arrives during the animation does
		// not replay the tip.
		PreferencesUtils.putFloat(getActivity(), "DATA_NU_TIPS", 0f);
		Animation enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_top);
		layout_dance_tips.setVisibility(View.VISIBLE);
		layout_dance_tips.startAnimation(enterAnimation);
		// The float is joined as text; for example, 3.0 shows as "+ 3.0" inside the dance_tips
		// markup.
		tv_dance_tips.setText(Html.fromHtml(getResources().getString(R.string.dance_tips, "+ " + DANCE_NUM_TIPS)));
		// Slide the tip out again five seconds after it has slid in
		enterAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The hold starts only when the enter animation ends, so the tip stays fully shown
				// for five seconds before the exit animation starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Animation exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_top);
						layout_dance_tips.startAnimation(exitAnimation);
						exitAnimation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// GONE is set only after the exit animation finishes, so the
								// slide-out stays visible while it plays.
								layout_dance_tips.setVisibility(View.GONE);
							}
						});
					}
				}, 5 * 1000);
			}
		});
	}

	/**
	 * Either id alone is enough; TextUtils.isEmpty treats null and "" alike.
	 */
	private boolean isOtherPeople() {
		return !TextUtils.isEmpty(groupId) || !TextUtils.isEmpty(userId);
	}

	private void initView() {
		setTitle("");
		if (isOtherPeople()) {
			// Only another person's view shows the toolbar, where the share menu item can be
			// chosen.
			getToolbar().setVisibility(View.VISIBLE);
		} else {
			getToolbar().setVisibility(View.GONE);
		}
		// Shows zero until initDataUser replaces it with the weekly total from the index response.
		weekDurationTv.setText(getSafeString(R.string.week_train_total_duration, String.valueOf(0)));

		// Notices are hidden only when a userId is given, so a view opened with just a groupId can
		// still show them.
		if (!TextUtils.isEmpty(userId)) {
			noticeLayout.setVisibility(View.GONE);
		}
		// The chart is styled before the first report request, so the data that arrives is drawn
		// with these settings.
		initLineChart();

		doRequestUserInfo();
		doRequestReport();
		if (!isOtherPeople()) {
			doRequestSecondScreenData();
		}
	}

	/**
	 * Reloads profile and chart only; tasks and banners are not requested again here.
	 */
	public void updateUserData() {
		doRequestUserInfo();
		doRequestReport();
	}

	/**
	 * Maps the MainActivity status constants to a label and a colour. Any value that matches none
	 * of them falls through to the "open Bluetooth" prompt in red2.
	 */
	public void updateBlueData(int blueStatus) {
		if (blueStatus == MainActivity.BLUE_STATUS_scanning) {
			tv_blue_status.setText(getSafeString(R.string.scanning));
			tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.red2));


		} else if (blueStatus == MainActivity.BLUE_STATUS_connecting) {
			tv_blue_status.setText(getSafeString(R.string.connecting));
			tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.blue));

		} else if (blueStatus == MainActivity.BLUE_STATUS_connected) {
			tv_blue_status.setText(getSafeString(R.string.connected));
			tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.green));

		} else if (blueStatus == MainActivity.BLUE_STATUS_data_updating) {
			tv_blue_status.setText(getSafeString(R.string.data_updating));
			tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.blue));

		} else if (blueStatus == MainActivity.BLUE_STATUS_data_updating_success) {
			tv_blue_status.setText(getSafeString(R.string.data_updating_success));
			tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.green));

		} else if (blueStatus == MainActivity.BLUE_STATUS_start) {
			tv_blue_status.setText(getSafeString(R.string.data_start));
			tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.red2));

		} else {
			tv_blue_status.setText(getSafeString(R.string.data_open_blue));
			tv_blue_status.setTextColor(App.getContext().getResources().getColor(R.color.red2));
		}
	}

	/**
	 * status is passed straight to setVisibility, so callers must pass a View visibility constant.
	 * The null check covers calls that arrive before findViews has bound these views.
	 */
	public void updateBlueUistatus(int status) {
		if (null != line_blue_status && null != line_divider_status) {
			line_blue_status.setVisibility(status);
			line_divider_status.setVisibility(status);
		}
	}


	/**
	 * Sets static chart styling once: no description, legend, right axis, borders or scaling, with
	 * a left axis that starts at zero.
	 */
	private void initLineChart() {
		lineChart.setBorderColor(Color.parseColor("#efefef"));
		lineChart.getDescription().setEnabled(false);
		lineChart.setNoDataText("");
		lineChart.setNoDataTextColor(App.getContext().getResources().getColor(R.color.text_light_gray));
		lineChart.setDrawBorders(false);
		lineChart.setScaleEnabled(false);

		lineChart.getAxisRight().setEnabled(false);
		lineChart.getLegend().setEnabled(false);

		YAxis yAxis = lineChart.getAxisLeft();
		yAxis.setDrawGridLines(true);
		yAxis.setGridColor(Color.parseColor("#e9e9e9"));
		// Converts one pixel to dp and uses the result as the grid line width.
		yAxis.setGridLineWidth(DensityUtil.px2dp(mContext, 1.0f));
		yAxis.setAxisLineColor(Color.TRANSPARENT);
		yAxis.setTextColor(Color.parseColor("#b0b0b0"));
		yAxis.setTextSize(10f);
		// The second argument forces exactly five evenly spaced labels, instead of letting the
		// chart choose rounded steps.
		yAxis.setLabelCount(5, true);
		yAxis.setAxisMinimum(0f);
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10f);
		xAxis.setDrawGridLines(false);
		xAxis.setAxisLineColor(Color.parseColor("#e9e9e9"));
		xAxis.setAxisLineWidth(DensityUtil.px2dp(mContext, 1.0f));
		xAxis.setTextColor(Color.parseColor("#b0b0b0"));
		// The two-second X and Y animation plays when data is first drawn.
		lineChart.animateXY(2000, 2000);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The listener is shared by the chart-type and period groups, and either change reloads
		// the report with both current selections.
		RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
		if (radioButton.isChecked()) {
			doRequestReport();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_del_notice:
				noticeLayout.setVisibility(View.GONE);
				// The tag holds the JSON notice list that showNoticeLayout built. Saving it on
				// close marks every notice in it as seen, so they are not shown again.
				if (noticeLayout.getTag() != null) {
					PreferencesUtils.putString(mContext, "noticeList", noticeLayout.getTag().toString());
				}
				break;
			case R.id.layout_my_data:
				// Toggles the history panel and swaps the selected state and label text to match,
				// so doShareFinal can read the visibility to know the current state.
				if (myDataHistoryLayout.getVisibility() == View.VISIBLE) {
					myDataHistoryLayout.setVisibility(View.GONE);
					myDataLayout.setSelected(false);
					myDataTv.setText(getSafeString(R.string.my_data_visible));
				} else {
					myDataHistoryLayout.setVisibility(View.VISIBLE);
					myDataLayout.setSelected(true);
					myDataTv.setText(getSafeString(R.string.my_data_gone));
				}
				break;
			case R.id.line_blue_status:
				if (null != getActivity() && getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).gotoScanDevicesearh();
				}
				break;

			case R.id.ll_headtop:
				// Same help-page flow as the portrait tap without a userId; returns early while no
				// URL is stored.
				String helpUrl = PreferencesUtils.getString(getActivity(), "help_url");
				if (TextUtils.isEmpty(helpUrl)) {
					return;
				}
				startActivity(WebActivity.actionToView(getActivity(), helpUrl, getString(R.string.scoring_standard)));
				break;
		}
	}

	private void initSocket() {
		// Only a MainActivity host can open the socket; under any other host this does nothing.
		if (null != getActivity() && getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).initSocket();
		}
	}

	/**
	 * Returns early on a missing response or a missing obj. Otherwise it stores the help URL and
	 * the user id and picture in App, and then opens the socket, which happens again on every
	 * index response.
	 */
	private void initDataUser(IndexInfo indexInfo) {
		if (indexInfo == null || indexInfo.obj == null) {
			return;
		}

		PreferencesUtils.putString(getContext(), "help_url", indexInfo.help_url);
		App.getInstance().setUserId(indexInfo.obj.user_id);
		App.getInstance().setHeaderUrl(indexInfo.obj.pic);
		initSocket();
		IndexInfo.ObjInfo.WeekDataInfo weekDataInfo = indexInfo.obj.week_data;
		if (weekDataInfo != null) {
			weekDanceNumberView.setText(String.valueOf(weekDataInfo.dance_num));
			// time_num is shown as sent with "h" appended, without any unit conversion here.
			weekDurationTv.setText(getSafeString(R.string.week_train_total_duration, weekDataInfo.time_num + "h"));
		}
		dayDanceNumberView.setText(String.valueOf(indexInfo.obj.today_dance_num));
		trainDurationNumberView.setText(Utils.getFriendlyTime2(indexInfo.obj.time_num, true));

		provinceRankTitleTv.setText(getSafeString(R.string.province_ranking_title, indexInfo.obj.province_name));
		IndexInfo.ObjInfo.RankInfo rankInfo = indexInfo.obj.rank;
		if (rankInfo != null) {
			// is_province_rank equal to 1 shows the province block. In both rank blocks a status
			// of 1 picks the rise icon, and any other value picks the drop icon.
			if (1 == rankInfo.is_province_rank) {
				provinceLayout.setVisibility(View.VISIBLE);
				provinceDivider.setVisibility(View.VISIBLE);
				provinceTrendIv.setImageResource(1 == rankInfo.province_rank_status ? R.mipmap.ic_rise : R.mipmap.ic_drop_green);
				provinceNumberView.setText(String.valueOf(rankInfo.province_rank));
			} else {
				provinceLayout.setVisibility(View.GONE);
				provinceDivider.setVisibility(View.GONE);
			}
			worldTrendIv.setImageResource(1 == rankInfo.world_rank_status ? R.mipmap.ic_rise : R.mipmap.ic_drop_green);
			worldNumberView.setText(String.valueOf(rankInfo.world_rank));
		} else {
			// Without rank data the province block is hidden and the world rank views keep their
			// previous values.
			provinceLayout.setVisibility(View.GONE);
			provinceDivider.setVisibility(View.GONE);
		}
		portraitIv.setImageURI(Uri.parse(indexInfo.obj.pic));
		nameTv.setText(indexInfo.obj.username);
		danceTv.setText(String.valueOf(indexInfo.obj.dance_num));
		vipIv.setVisibility("1".equals(indexInfo.obj.vip) ? View.VISIBLE : View.GONE);
		IndexInfo.ObjInfo.LevelInfo levelInfo = indexInfo.obj.level;
		if (levelInfo != null) {
			levelNameTv.setText(levelInfo.name);
			levelStartTv.setText(levelInfo.start_total_num);
			levelEndTv.setText(levelInfo.end_total_num);
			// Both values pass through String2Double and are truncated to int; for example, end
			// "500" and dance "320.5" give max 500 and progress 320, while the distance below is
			// 179.5 before removeZero formats it.
			levelProgress.setMax((int) Utils.String2Double(levelInfo.end_total_num));
			levelProgress.setProgress((int) Utils.String2Double(indexInfo.obj.dance_num));
			// Points still missing to reach the next level
			distanceNextLevelTv.setText(StringUtils.removeZero(Utils.String2Double(levelInfo.end_total_num) - Utils.String2Double(indexInfo.obj.dance_num)));
		}
	}


	/**
	 * A null list, which is passed on failure, hides the task block and returns without touching
	 * the banner. A parsed response always updates the banner, replacing a missing ad list with an
	 * empty one so the banner is hidden.
	 */
	private void initDataTask(MyTaskList myTaskList) {
		if (myTaskList == null) {
			taskLayout.setVisibility(View.GONE);
			taskTitleLayout.setVisibility(View.GONE);
			taskDivider.setVisibility(View.GONE);
			return;
		}

		if (myTaskList.my_task_list != null && myTaskList.my_task_list.size() != 0) {
			taskLayout.setVisibility(View.VISIBLE);
			taskTitleLayout.setVisibility(View.VISIBLE);
			taskDivider.setVisibility(View.VISIBLE);
			List<MyTaskList.MyTaskInfo> list = myTaskList.my_task_list;
			// A new adapter is built for each response, which replaces the previous rows.
			taskAdapter = new MyTaskListAdapter(mContext, list);
			taskLayout.setAdapter(taskAdapter);
		} else {
			taskLayout.setVisibility(View.GONE);
			taskTitleLayout.setVisibility(View.GONE);
			taskDivider.setVisibility(View.GONE);
		}

		if (myTaskList.ads_list == null) {
			myTaskList.ads_list = new ArrayList<>();
		}
		initDataBanner(myTaskList.ads_list);
	}

	/**
	 * An empty or null list hides the banner. Autoplay and the dot indicator are turned on only
	 * when there is more than one ad.
	 */
	private void initDataBanner(List<AdInfo> bannerList) {
		if (bannerList == null || bannerList.size() == 0) {
			adLayout.setVisibility(View.GONE);
			return;
		}
		adLayout.setVisibility(View.VISIBLE);
		AdAdapter adapter = new AdAdapter(mContext, bannerList);
		adLayout.setAdapter(adapter);
		adLayout.setDotNum(bannerList.size());
		if (bannerList.size() > 1) {
			adLayout.beginPlay();
			dotView.setVisibility(View.VISIBLE);
		} else {
			dotView.setVisibility(View.GONE);
		}
	}

	/**
	 * Point i has x equal to i and y equal to that day's num, and the labels go into the xValues
	 * field for the axis formatter to read. A null or empty report returns at once and leaves the
	 * previous chart drawn.
	 */
	private void initLineChartData(LineChartList info, String field) {
		if (info == null || info.list == null || info.list.size() == 0) {
			return;
		}
		int size = info.list.size();
		xValues = new String[size];
		int maxDanceNum = 0;
		double totalDanceNum = 0;
		List<Entry> entries = new ArrayList<>();

		LineChartList.LineInfo lineInfo;
		for (int i = 0; i < size; i++) {
			lineInfo = info.list.get(i);
			// Dashes in the date text become slashes for the axis labels.
			xValues[i] = lineInfo.date.replace("-", "/");
			entries.add(new Entry(i, lineInfo.num));
			if (lineInfo.num > maxDanceNum) {
				maxDanceNum = lineInfo.num;
			}
			totalDanceNum += lineInfo.num;
		}

		// A 30-point series gets exactly six forced, evenly spaced labels. Any other size gets six
		// as a maximum, which the chart may lower.
		if (size == 30) {
			lineChart.getXAxis().setLabelCount(6, true);
		} else {
			lineChart.getXAxis().setLabelCount(6);
		}

		LineDataSet lineDataSet = new LineDataSet(entries, "");
		lineDataSet.setDrawCircles(false);
		lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

		lineDataSet.setDrawFilled(true);
		// Red and primary are the defaults here. An unknown field keeps these defaults and leaves
		// the average title unchanged.
		lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.red_translucent));

		lineDataSet.setColor(App.getContext().getResources().getColor(R.color.colorPrimary));
		lineDataSet.setLineWidth(1.5f);
		lineDataSet.setDrawValues(false);
		lineDataSet.setHighlightEnabled(false);

		// Average over every point, zeros included; for example, nums 2, 4 and 9 give 15 / 3 = 5,
		// which is formatted and then passed through removeZero.
		tv_dance_average.setText(StringUtils.removeZero(StringUtils.formatDecimal(totalDanceNum / (double) size)));
		// Title and colours depend on the selected chart field
		if ("dance_num".equals(field)) {
			tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_average_Points));
			lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.red_translucent));
			lineDataSet.setColor(App.getContext().getResources().getColor(R.color.colorPrimary));
		} else if ("explosion_num".equals(field)) {
			tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_Average_Explosive_movement));
			lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.green_translucent));
			lineDataSet.setColor(App.getContext().getResources().getColor(R.color.green));
		} else if ("time_num".equals(field)) {
			tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_Average_Duration));
			lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.blue_translucent));
			lineDataSet.setColor(App.getContext().getResources().getColor(R.color.blue));
		} else if ("bounce_num".equals(field)) {
			tv_dance_average_title.setText(Utils.getSafeString(R.string.dance_Average_Calories));
			lineDataSet.setFillColor(App.getContext().getResources().getColor(R.color.orange_translucent));
			lineDataSet.setColor(App.getContext().getResources().getColor(R.color.orange));
		}

		LineData lineData = new LineData(lineDataSet);
		lineChart.setData(lineData);

		// Notifies the data and the chart so the axis ranges are recomputed for the new set before
		// it is redrawn.
		lineChart.getData().notifyDataChanged();
		lineChart.notifyDataSetChanged();
		lineChart.invalidate();

		// Casts the axis value to an index into xValues, which relies on entry x values running
		// from 0 to size - 1 as built above.
		lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				return xValues[(int) value];
			}
		});

		// Blanks the left axis labels while its grid lines stay drawn.
		lineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				return "";
			}
		});
		// Redraws once more so the formatters set after setData take effect.
		lineChart.invalidate();
	}

	/**
	 * In other-person mode both ids are required; if either is empty an error is shown and no
	 * request is sent. The user's own view hides the empty layout, while another person's view
	 * shows progress until the response arrives.
	 */
	public void doRequestUserInfo() {
		RequestParams params = new RequestParams();
		boolean isOtherPeople = isOtherPeople();
		if (isOtherPeople) {
			params.put("group_id", groupId);
			params.put("user_id", userId);
			if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)) {
				emptyLayout.showError(getSafeString(R.string.load_error));
				return;
			}
		}
		sendRequest(getRequestUrl(UrlConstants.INDEX_INDEX), params);
		if (isOtherPeople) {
			emptyLayout.showProgress();
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sent without parameters; the response is handled by initDataTask.
	 */
	private void doRequestSecondScreenData() {
		sendRequest(getRequestUrl(UrlConstants.INDEX_SECONDSCREENDATA), null);
	}

	private void doRequestReport() {
		// Both radio groups need a checked button that has a tag, because the tags supply the
		// field and day_num parameters.
		final View view = chartTypeRgroup.findViewById(chartTypeRgroup.getCheckedRadioButtonId());
		final String field = view.getTag().toString();
		RequestParams params = new RequestParams();
		params.put("field", field);
		final View view2 = dataTypeRgroup.findViewById(dataTypeRgroup.getCheckedRadioButtonId());
		final String day_num = view2.getTag().toString();
		params.put("day_num", day_num);
		if (isOtherPeople()) {
			params.put("group_id", groupId);
			params.put("user_id", userId);
		}
		// field is added as an extra callback argument, so it comes back as args[0] in both result
		// callbacks and selects the chart colours.
		sendRequest(getRequestUrl(UrlConstants.INDEX_REPORT), params, "", field);
	}

	/**
	 * Shows a loading message while the group is fetched; the GROUP_GET branch of onRequestSuccess
	 * opens a screen chosen by role.
	 */
	private void doRequestGetGroup(String groupId) {
		RequestParams params = new RequestParams();
		params.put("group_id", groupId);
		sendRequest(getRequestUrl(UrlConstants.GROUP_GET), params, Utils.getSafeString(R.string.get_data_loading));
	}

	@Override
	public void onRequestSuccess(String url, String data, Object... args) {
		super.onRequestSuccess(url, data, args);
		// Each branch compares the full endpoint URL, so a URL that matches none of them only ends
		// the refresh.
		if (getRequestUrl(UrlConstants.INDEX_INDEX).equals(url)) {
			IndexInfo indexInfo = JsonUtils.toBean(data, IndexInfo.class);
			initDataUser(indexInfo);

			// Kept for the QR code in GetShareQrcodeAsync; it becomes "" when the response cannot
			// be parsed.
			downloadUrl = indexInfo != null ? indexInfo.download : "";

			// The empty layout is visible only in other-person mode, so only that mode checks for
			// obj.id and shows an error when it is missing.
			if (emptyLayout.getVisibility() == View.VISIBLE) {
				if (indexInfo == null || indexInfo.obj == null || TextUtils.isEmpty(indexInfo.obj.id)) {
					emptyLayout.showError(getSafeString(R.string.load_error));
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			} else {
				emptyLayout.setVisibility(View.GONE);
			}

			// Called after the user data is applied; initDatatips still reads and clears the
			// stored tips when indexInfo is null.
			initDatatips(indexInfo);

		} else if (getRequestUrl(UrlConstants.INDEX_SECONDSCREENDATA).equals(url)) {
			MyTaskList myTaskList = JsonUtils.toBean(data, MyTaskList.class);
			initDataTask(myTaskList);
		} else if (getRequestUrl(UrlConstants.INDEX_REPORT).equals(url)) {

			// args[0] is the field that doRequestReport attached to this request.
			String field = args[0].toString();

			LineChartList lineChartInfo = JsonUtils.toBean(data, LineChartList.class);

			initLineChartData(lineChartInfo, field);
		} else if (getRequestUrl(UrlConstants.GROUP_GET).equals(url)) {
			GroupDetailData groupDetailData = JsonUtils.toBean(data, GroupDetailData.class);
			if (groupDetailData != null && groupDetailData.obj != null) {
				// role_id is an int in this response, unlike the string role_id in task items, but
				// the same 3 versus 1 or 2 split applies.
				int roleId = groupDetailData.obj.role_id;
				if (3 == roleId) {
					startActivity(GroupDetailCreateActivity.actionToView(mContext, groupDetailData.obj.id, groupDetailData.obj.name, "task"));
				} else if (1 == roleId || 2 == roleId) {
					startActivity(GroupDetailJoinActivity.actionToView(mContext, groupDetailData.obj.id, groupDetailData.obj.name, "task"));
				}
			}
		}
		refreshLayout.refreshComplete();
	}

	@Override
	public void onRequestFailure(String url, int errno, String error, String data, Object... args) {
		super.onRequestFailure(url, errno, error, data, args);
		if (getRequestUrl(UrlConstants.INDEX_INDEX).equals(url)) {
			// Only the other-person view, where the empty layout is visible, shows the failure;
			// the user's own view keeps whatever was loaded before.
			if (emptyLayout.getVisibility() == View.VISIBLE) {
				emptyLayout.showError(Utils.getRespError(errno, error, getSafeString(R.string.load_error)));
			}
		} else if (getRequestUrl(UrlConstants.INDEX_REPORT).equals(url)) {
			// Passing null returns at once from initLineChartData, so the previous chart stays.
			initLineChartData(null, args[0].toString());
		} else if (getRequestUrl(UrlConstants.INDEX_SECONDSCREENDATA).equals(url)) {
			// Hides the task block and leaves the banner as it was.
			initDataTask(null);
		}

		refreshLayout.refreshComplete();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The share item starts the same guarded flow as doShare, then the event is still passed
		// to the superclass.
		if (item.getItemId() == R.id.action_share) {
			doShare();
		}
		return super.onMenuItemClick(item);
	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}

	/**
	 * Ignored while a share is in progress. Otherwise the permission check decides whether
	 * doShareNext runs now or after the system prompt.
	 */
	public void doShare() {
		if (isShare) {
			return;
		}
		requestPermissions();
	}

	private void doShareNext() {
		// Cancelling the progress dialog clears isShare only; the QR task and the delayed capture
		// keep running.
		shareProgress = DialogUtils.progress(mContext, Utils.getSafeString(R.string.get_share_bitmap_loading));
		shareProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isShare = false;
			}
		});
		isShare = true;
		// The flag is set before the task starts, so repeated taps return early in doShare and
		// requestPermissions.
		new GetShareQrcodeAsync().execute();
	}

	/**
	 * Encodes downloadUrl into a 68 dp black QR bitmap off the UI thread, then continues on the UI
	 * thread in onPostExecute. A null bitmap ends the share with a failure toast.
	 */
	class GetShareQrcodeAsync extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... voids) {
			return QRCodeEncoder.syncEncodeQRCode(downloadUrl, BGAQRCodeUtil.dp2px(mContext, 68.0F), Color.parseColor("#000000"));
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				doShareFinal(bitmap);
			} else {
				DialogUtils.dismissDialog(shareProgress);
				ToastUtils.show(mContext, Utils.getSafeString(R.string.get_share_bitmap_fail));
				isShare = false;
			}
		}
	}

	private void doShareFinal(final Bitmap qrcodeBmp) {
		// Show the history data and hide the controls before taking the screenshot
		if (myDataHistoryLayout.getVisibility() != View.VISIBLE) {
			myDataLayout.performClick();
		}
		myDataDivider.setVisibility(View.GONE);
		myDataLayout.setVisibility(View.GONE);
		chartTypeRgroup.setVisibility(View.GONE);
		// Only the checked period button stays visible, so the image shows which period the chart
		// covers.
		dataTypeWeekRb.setVisibility(dataTypeWeekRb.isChecked() ? View.VISIBLE : View.GONE);
		dataTypeMonthRb.setVisibility(dataTypeMonthRb.isChecked() ? View.VISIBLE : View.GONE);
		// The one-second delay lets the visibility changes above be laid out and drawn before
		// dataLayout is captured on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String sharePicPath = getSharePic(qrcodeBmp);
				// Message 1 takes the saved path to the handler, where the views are restored and
				// the share dialog opens.
				handler.sendMessage(Message.obtain(handler, 1, sharePicPath));
			}
		}, 1000);
	}

	// Draws the data layout plus title, text, QR code and tip into one image and saves it
	private String getSharePic(final Bitmap qrcodeBmp) {
		// Gaps of 10 dp and margins of 20 dp; the 74 dp frame less a 3 dp inset on each side
		// leaves 68 dp, the same size used to encode the QR code.
		int multi_ffc_height = DensityUtil.dp2px(mContext, 10);
		int multi_height = DensityUtil.dp2px(mContext, 20);
		int _qrcode_size = DensityUtil.dp2px(mContext, 74);
		int _qrcode_stroke = DensityUtil.dp2px(mContext, 3);

		String title = Utils.getSafeString(R.string.train_share_title);
		TextPaint titlePaint = new TextPaint();
		titlePaint.setTextSize(getResources().getDimension(R.dimen.text_content));
		titlePaint.setColor(Color.parseColor("#1d1d1d"));
		titlePaint.setAntiAlias(true);
		Rect titleRect = new Rect();
		titlePaint.getTextBounds(title, 0, title.length(), titleRect);
		// The *_height and *_width values are text bounds from getTextBounds; the height and
		// centring sums below rely on them.
		int title_height = titleRect.height();
		int title_width = titleRect.width();

		String title2 = Utils.getSafeString(R.string.train_share_content);
		Paint title2Paint = new Paint();
		title2Paint.setTextSize(getResources().getDimension(R.dimen.text_small));
		title2Paint.setColor(Color.parseColor("#878787"));
		title2Paint.setAntiAlias(true);
		Rect titleRect2 = new Rect();
		title2Paint.getTextBounds(title2, 0, title2.length(), titleRect2);
		int title2_height = titleRect2.height();
		int title2_width = titleRect2.width();

		String downloadText = Utils.getSafeString(R.string.train_share_tip);
		Paint downloadPaint = new Paint();
		downloadPaint.setTextSize(getResources().getDimension(R.dimen.text_xSmall));
		downloadPaint.setColor(Color.parseColor("#878787"));
		downloadPaint.setAntiAlias(true);
		Rect downloadRect = new Rect();
		downloadPaint.getTextBounds(downloadText, 0, downloadText.length(), downloadRect);
		int download_height = downloadRect.height();
		int download_width = downloadRect.width();

		Paint _qrcode_Paint = new Paint();
		_qrcode_Paint.setColor(Color.parseColor("#eeeeee"));

		// Image height is the data layout plus three text heights, three gaps, two margins and the
		// frame. At density 3, with a 1200 px layout and texts of 40, 30 and 25 px, this is
		// 1200+40+30+25+90+120+222 = 1727 px.
		int finalHeight = (dataLayout.getHeight() + title_height + title2_height + download_height + multi_ffc_height * 3 + multi_height * 2 + _qrcode_size);
		// RGB_565 has no alpha channel, so the canvas is filled with white before the layout is
		// drawn.
		Bitmap finalBitmap = Bitmap.createBitmap(dataLayout.getWidth(), finalHeight, Bitmap.Config.RGB_565);
		Canvas finalCanvas = new Canvas(finalBitmap);
		// Offsets by the layout's scroll so its visible content starts at the image origin.
		finalCanvas.translate(-dataLayout.getScrollX(), -dataLayout.getScrollY());
		finalCanvas.drawColor(Color.WHITE);
		dataLayout.draw(finalCanvas);
		int orgBitmapHeight = dataLayout.getHeight();
		int orgBitmapWidth = dataLayout.getWidth();
		Log.i("info", "height:===>" + finalHeight + ",orginbmp===>" + orgBitmapHeight);
		// The centring uses integer division before the float conversion. Continuing the example,
		// the title baseline falls at 1200 + 60 + 40 = 1300.
		float title_x = (orgBitmapWidth - title_width) / 2;
		float title_y = orgBitmapHeight + multi_height + title_height;
		finalCanvas.drawText(title, title_x, title_y, titlePaint);
		float title2_x = (orgBitmapWidth - title2_width) / 2;
		// In the example, this baseline is 1300 + 30 + 30 = 1360, the frame spans 1390 to 1612,
		// and the tip's top lands one gap lower at 1642.
		float title2_y = title_y + multi_ffc_height + title2_height;
		finalCanvas.drawText(title2, title2_x, title2_y, title2Paint);
		float qrcode_x_left = (orgBitmapWidth - _qrcode_size) / 2;
		float qrcode_y_top = title2_y + multi_ffc_height;
		float qrcode_x_right = (orgBitmapWidth + _qrcode_size) / 2;
		float qrcode_y_bottom = qrcode_y_top + _qrcode_size;
		Rect rect = new Rect((int) qrcode_x_left, (int) qrcode_y_top, (int) qrcode_x_right, (int) qrcode_y_bottom);
		// The grey frame is drawn first, and the QR code is then drawn on top of it, inset on all
		// four sides.
		finalCanvas.drawRect(rect, _qrcode_Paint);
		if (qrcodeBmp != null) {
			// QR code inside the grey frame, inset by the stroke width
			Rect rect2 = new Rect(rect.left + _qrcode_stroke, rect.top + _qrcode_stroke, rect.right - _qrcode_stroke, rect.bottom - _qrcode_stroke);
			Paint FFFPaint = null;
			FFFPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			FFFPaint.setFilterBitmap(true);
			FFFPaint.setDither(true);
			finalCanvas.drawBitmap(qrcodeBmp, null, rect2, FFFPaint);
		}
		float download_x = (orgBitmapWidth - download_width) / 2;
		// The tip baseline sits one margin above the bottom; in the example that is 1727 - 60 =
		// 1667.
		float download_y = finalHeight - multi_height;
		finalCanvas.drawText(downloadText, download_x, download_y, downloadPaint);
		finalCanvas.save();
		finalCanvas.restore();
		// The returned path travels to the handler as message 1, which treats a null or empty path
		// as failure.
		String shareImgUrl = FileUtils.saveBitmap2File(finalBitmap);
		LogUtils.i("filePath:" + shareImgUrl);
		return shareImgUrl;
	}

	/**
	 * With EasyPermissions, onPermissionsGranted runs before this annotated method is invoked
	 * again, so isShare is already true by then and doShareNext does not start twice.
	 */
	@AfterPermissionGranted(REQUEST_CODE_STORAGE_PERMISSIONS)
	public void requestPermissions() {
		if (EasyPermissions.hasPermissions(mContext, perms)) {
			if (!isShare) {
				doShareNext();
			}
		} else {
			// Shows the rationale string and asks for storage access; the result comes back
			// through onRequestPermissionsResult.
			EasyPermissions.requestPermissions(this, getString(R.string.get_share_img_authority), REQUEST_CODE_STORAGE_PERMISSIONS, perms);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		LogUtils.w("onPermissionsGranted==>");
		// Only the storage request code starts the share here.
		if (REQUEST_CODE_STORAGE_PERMISSIONS == requestCode) {
			doShareNext();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// When access is still missing, a dialog offers to open the app's settings page; choosing
		// cancel only closes the dialog.
		if (!EasyPermissions.hasPermissions(mContext, this.perms)) {
			doShareNext();
			DialogUtils.dialogBuilder(mContext, getString(R.string.apply_permissions), getString(R.string.get_share_img_settings, getString(R.string.app_name)), getString(R.string.go_to_set), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeviceUtils.startAppSettings(mContext);
				}
			}, getString(R.string.cancel), null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// EasyPermissions needs the raw result to call onPermissionsGranted, onPermissionsDenied
		// and the annotated method.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	// Shows notices that have not been dismissed before; the seen list is stored on close
	public void showNoticeLayout(List<NoticeData.NoticeInfo> noticeList) {
		if (noticeLayout == null) {
			return;
		}
		// Hidden first, so the layout stays hidden when nothing new is found.
		noticeLayout.setVisibility(View.GONE);

		if (noticeList != null && noticeList.size() > 0) {
			// A missing or empty stored list is treated as no notices seen.
			List<NoticeData.NoticeInfo> localeNoticeList = JsonUtils.toList(PreferencesUtils.getString(mContext, "noticeList"), NoticeData.NoticeInfo.class);

			if (localeNoticeList != null && localeNoticeList.size() != 0) {
				boolean equ = false;
				for (int i = 0; i < noticeList.size(); i++) {
					equ = false;
					for (int j = 0; j < localeNoticeList.size(); j++) {
						if (noticeList.get(i).equals(localeNoticeList.get(j))) {
							equ = true;
							break;
						}
					}
					if (!equ) {
						noticeLayout.setVisibility(View.VISIBLE);
						noticeTv.setText(noticeList.get(i).msg);
						localeNoticeList.add(noticeList.get(i));
						noticeLayout.setTag(JsonUtils.toJSONString(localeNoticeList));
					}
				}
			} else {
				// With no stored list, only the first incoming notice is shown and put in the tag,
				// so the others count as unseen on a later call.
				noticeLayout.setVisibility(View.VISIBLE);
				noticeTv.setText(noticeList.get(0).msg);
				List<NoticeData.NoticeInfo> myNotice = new ArrayList<NoticeData.NoticeInfo>();
				myNotice.add(noticeList.get(0));
				noticeLayout.setTag(JsonUtils.toJSONString(myNotice));
			}
		}
	}

}
