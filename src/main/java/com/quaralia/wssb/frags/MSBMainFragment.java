/*
 * Drives the home screen. On creation it wires the shortcut tiles, a banner pager with dot
 * indicators and a hot-service grid. It then starts four background tasks: banner pictures, hot
 * services, the area list, and a re-login when the saved login flag is "1". Each task reports back
 * through refresh, which dispatches on the task id to fill the banner, the grid or a
 * navigation-bar area selector. Picking a different area logs out, broadcasts "search" and reloads
 * banners and hot services. One Handler and Runnable advance the banner every five seconds between
 * onResume and onStop.
 */
package com.quaralia.wssb.frags;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.wssb.action.MSBBanShiAction;
import com.quaralia.wssb.action.MSBCommonAction;
import com.quaralia.wssb.action.MSBLoginAction;
import com.quaralia.wssb.action.MSBMainAction;
import com.quaralia.wssb.actys.MSBBsjdActivity;
import com.quaralia.wssb.actys.MSBBsrsLobbyActivity;
import com.quaralia.wssb.actys.MSBHallActivity;
import com.quaralia.wssb.actys.MSBLoginActivity;
import com.quaralia.wssb.actys.MSBServiceGuidActiviy;
import com.quaralia.wssb.actys.MSBShiXiangDetailActivity;
import com.quaralia.wssb.actys.MSBWindowPhoneActivity;
import com.quaralia.wssb.actys.MSBZiXunTouSuActiviy;
import com.quaralia.wssb.adapter.MSBLocationAdapter;
import com.quaralia.wssb.adapter.MSBMainBannerAdapter;
import com.quaralia.wssb.adapter.MSBMainRMAdapter;
import com.quaralia.wssb.constant.MSBConfigKeys;
import com.quaralia.wssb.models.BannerModel;
import com.quaralia.wssb.models.HotserviceModel;
import com.quaralia.wssb.models.TaskKindModel;
import com.quaralia.wssb.qr.CaptureActivity;
import com.quaralia.wssb.task.Task_GetHotTask;
import com.quaralia.wssb.task.Task_GetTaskKindsByCodeName;
import com.quaralia.wssb.task.Task_GetXCPicList;
import com.quaralia.wssb.task.Task_userLogin;
import com.quaralia.wssb.widget.CustomGridView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MSBMainFragment extends MOABaseFragment
				implements View.OnClickListener, ViewPager.OnPageChangeListener, BaseTask.BaseTaskCallBack,
				AdapterView.OnItemClickListener {

	/**
	 * The Runnable below posts itself back onto this Handler to keep the banner loop going.
	 */
	Handler handler = new Handler();
	/**
	 * Banner auto-advance interval, in milliseconds.
	 */
	private static final int DELAY_TIME = 5000;
	private ViewPager vpBanner;
	/**
	 * Last selected pager page. The Runnable pre-increments it, so it keeps growing instead of
	 * wrapping, and onPageSelected maps it back to a banner with modulo.
	 */
	private int currentPos;

	private LinearLayout llPoint;
	private TextView bannerTitle;

	/**
	 * Assigned by the generated view injector.
	 */
	@InjectView(R.id.msb_main_gv_rmfw)
	CustomGridView rmGv;
	private MSBMainRMAdapter rmAdapter;
	private View alphaView;

	/**
	 * Set from the banner task's result in refresh, then read by onPageSelected to pick the title
	 * and the highlighted dot.
	 */
	private List<BannerModel> listBanner;
	/* 热门服务任务列表的集合 */
	private List<HotserviceModel> listHot;
	/**
	 * Area list from the area task, reused as the pop-up's list data.
	 */
	private List<TaskKindModel> areaArray;

	/**
	 * Created only when the area task returns a non-empty list; showPopupWindow reads its text as
	 * the current area.
	 */
	private TextView leftText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNbBar().setNBTitle(getString(R.string.main_title));
		setLayout(R.layout.msb_mainfragment);

		findViewById(R.id.msb_main_Ckdh).setOnClickListener(this);
		findViewById(R.id.msb_main_Bszn).setOnClickListener(this);
		findViewById(R.id.msb_main_Bsrs).setOnClickListener(this);
		findViewById(R.id.msb_main_Dtjj).setOnClickListener(this);
		findViewById(R.id.msb_main_Bsjd).setOnClickListener(this);
		findViewById(R.id.msb_main_Bsyy).setOnClickListener(this);
		findViewById(R.id.msb_main_Wyzx).setOnClickListener(this);
		findViewById(R.id.msb_main_Wyts).setOnClickListener(this);
		alphaView = findViewById(R.id.msb_main_alpha);

		vpBanner = (ViewPager) findViewById(R.id.msb_main_vpBanner);
		vpBanner.setOnPageChangeListener(this);
		llPoint = (LinearLayout) findViewById(R.id.msb_main_llPoint);
		bannerTitle = (TextView) findViewById(R.id.msb_main_bannerTitle);

		// Results arrive later through refresh. For the hot-service id, refresh works on listHot
		// and rmAdapter, which are created just below.
		getBannerList();
		getHotTask();
		getArea();
		// Runs only when the saved login flag is "1", resending the stored user name and password.
		login();

		listHot = new ArrayList<>();
		rmAdapter = new MSBMainRMAdapter(listHot, getActivity());
		rmGv.setAdapter(rmAdapter);
		rmGv.setOnItemClickListener(this);

		// Tapping this right-hand button calls onNBRight, which opens the QR scanner.
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		getNbBar().nbRight.setImageResource(R.drawable.msb_nav_qr);
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		Intent intent = new Intent(getActivity(), CaptureActivity.class);
		intent.putExtra("from", "main");
		startActivity(intent);
	}

	private void getBannerList() {
		Task_GetXCPicList task = new Task_GetXCPicList(TaskBannerId, this);
		task.start();
	}

	private void getHotTask() {
		Task_GetHotTask task = new Task_GetHotTask(TaskHotServiceId, this);
		task.start();
	}

	/**
	 * Each task is given one of these ids, and refresh receives it back to tell the results apart.
	 */
	private final static int TaskBannerId = 1;
	private final static int TaskHotServiceId = 2;
	private final static int TaskAreaId = 3;
	private final static int TaskId_Login = 4;

	private void login() {
		if (FrmDBService.getConfigValue(MSBConfigKeys.isLogin).equals("1")) {
			Task_userLogin task = new Task_userLogin(TaskId_Login, this);
			task.Password = FrmDBService.getConfigValue(MSBConfigKeys.password);
			task.UserName = FrmDBService.getConfigValue(MSBConfigKeys.loginId);
			task.start();
		}
	}

	private void getArea() {
		Task_GetTaskKindsByCodeName task = new Task_GetTaskKindsByCodeName(TaskAreaId, this);
		// Requests the kind list whose code name is the area category.
		task.CodeName = "区域选择";
		task.start();
	}

	/**
	 * Most tiles open their screen directly. Bsyy, Wyzx and Wyts first check the saved login flag
	 * and open the login screen when it is not "1".
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.msb_main_Ckdh:
			intent.setClass(getActivity(), MSBWindowPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.msb_main_Bszn:
			intent.setClass(getActivity(), MSBServiceGuidActiviy.class);
			startActivity(intent);
			break;
		case R.id.msb_main_Bsrs:
			intent.setClass(getActivity(), MSBBsrsLobbyActivity.class);
			startActivity(intent);
			break;
		case R.id.msb_main_Dtjj:
			intent.setClass(getActivity(), MSBHallActivity.class);
			startActivity(intent);
			break;
		case R.id.msb_main_Bsjd:
			intent.setClass(getActivity(), MSBBsjdActivity.class);
			startActivity(intent);
			break;
		case R.id.msb_main_Bsyy:
			if (!isLogin()) {
				intent.setClass(getContext(), MSBLoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), MSBServiceGuidActiviy.class);
				intent.putExtra("from", "bsyy");
				startActivity(intent);
			}
			break;
		case R.id.msb_main_Wyzx:
			if (isLogin()) {
				intent.setClass(getActivity(), MSBZiXunTouSuActiviy.class);
				// Wyzx and Wyts open the same activity with type "21" and "31" respectively, each
				// with an empty TaskGuid.
				intent.putExtra("type", "21");
				intent.putExtra("TaskGuid", "");
				startActivity(intent);
			} else {
				intent.setClass(getContext(), MSBLoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.msb_main_Wyts:
			if (isLogin()) {
				intent.setClass(getActivity(), MSBZiXunTouSuActiviy.class);
				intent.putExtra("type", "31");
				intent.putExtra("TaskGuid", "");
				startActivity(intent);
			} else {
				intent.setClass(getContext(), MSBLoginActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * position keeps growing as the Runnable advances, so position % size picks the banner. With 3
	 * banners, page 7 gives 7 % 3 = 1: the second banner's title shows and the second dot lights.
	 */
	@Override
	public void onPageSelected(int position) {
		currentPos = position;

		String title = listBanner.get(position % listBanner.size()).PicTitle;
		bannerTitle.setText(title);

		// Each dot is a LinearLayout whose first child is the ImageView. Every dot is reset to
		// plain, and only the one at the banner index is set to selected.
		for (int i = 0; i < llPoint.getChildCount(); i++) {
			ImageView iv = (ImageView) ((LinearLayout) llPoint.getChildAt(i)).getChildAt(0);
			iv.setImageResource(R.drawable.msb_main_point);
			if (i == position % listBanner.size()) {
				iv.setImageResource(R.drawable.msb_main_point_selected);
			}
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// The repost comes before the page change, so the loop continues even if
				// setCurrentItem throws. The catch keeps that exception from escaping the Handler.
				handler.postDelayed(this, DELAY_TIME);
				vpBanner.setCurrentItem(++currentPos, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (handler != null && runnable != null) {
			// Removing first means repeated resumes never queue a second loop, which would advance
			// the banner twice as often.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, DELAY_TIME);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the auto-advance while the fragment is stopped; onResume starts it again.
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		new FrmTaskDealFlow((BaseActivity) getActivity(), (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				switch (taskId) {
				case TaskBannerId:
					listBanner = MSBMainAction.getXCPicList(obj);
					// A null or empty banner list leaves the pager, dots and title untouched.
					if (listBanner != null && listBanner.size() > 0) {
						vpBanner.setAdapter(new MSBMainBannerAdapter(getActivity(), listBanner, vpBanner));
						// Old dots are removed first, so a reload after an area change does not
						// double them. The new list gets one dot per banner, with the first one
						// highlighted to match page 0.
						llPoint.removeAllViews();
						for (int i = 0; i < listBanner.size(); i++) {
							View point = LayoutInflater.from(getActivity()).inflate(R.layout.msb_main_iv_point, null);
							if (i == 0) {
								((ImageView) point.findViewById(R.id.ivPoint))
										.setImageResource(R.drawable.msb_main_point_selected);
							}
							llPoint.addView(point);
						}
						// The "" + prefix turns a null PicTitle into the text "null".
						bannerTitle.setText("" + listBanner.get(0).PicTitle);
					}
					break;
				case TaskHotServiceId:
					// The list is refilled in place because rmAdapter holds this same list object.
					listHot.clear();
					listHot.addAll(MSBMainAction.getHotserviceList(obj));
					rmAdapter.notifyDataSetChanged();
					break;
				case TaskAreaId:
					areaArray = MSBBanShiAction.getKindNameList(obj);
					if (areaArray != null && areaArray.size() > 0) {
						leftText = new TextView(getActivity());
						getNbBar().navLeftCustom.setVisibility(View.VISIBLE);
						// A saved area name takes priority; when the stored name is empty, the
						// first area in the list is shown.
						if (FrmDBService.getConfigValue(MSBConfigKeys.AreaName).equals("")) {
							leftText.setText(areaArray.get(0).ItemText);
						} else {
							leftText.setText(FrmDBService.getConfigValue(MSBConfigKeys.AreaName));
						}
						leftText.setTextColor(Color.WHITE);
						leftText.setTextSize(16);
						leftText.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						leftText.setGravity(Gravity.CENTER);
						getNbBar().navLeftCustom.setPadding(30, 0, 0, 0);
						getNbBar().navLeftCustom.addView(leftText);
						getNbBar().navLeftCustom.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showPopupWindow(v);
								alphaView.setVisibility(View.VISIBLE);
							}
						});
					}
					break;
				default:
					break;
				}
			}
		}, null, null, null).dealFlow();
		// The login result is checked outside deal, after the flow has run for this id.
		if (taskId == TaskId_Login) {
			MSBLoginAction.checkReturn(obj, false, getActivity());
		}
	}

	private boolean isLogin() {
		return FrmDBService.getConfigValue(MSBConfigKeys.isLogin).equals("1");
	}

	/** 弹出区域选择 */
	private void showPopupWindow(View view) {
		// Builds the area pop-up: its header shows the current area, and its list shows areaArray.
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.msb_main_pop_window, null);
		final TextView textView = (TextView) contentView.findViewById(R.id.msb_main_current_location);
		textView.setText(leftText.getText());
		ListView listView = (ListView) contentView.findViewById(R.id.msb_main_area_listView);
		// Gives the adapter an empty list when the area task has not filled areaArray.
		if (areaArray == null) {
			areaArray = new ArrayList<TaskKindModel>();
		}
		MSBLocationAdapter locationAdapter = new MSBLocationAdapter(areaArray, getActivity());
		listView.setAdapter(locationAdapter);
		// The fourth argument makes the window focusable. Together with the background set below,
		// this lets outside taps and Back dismiss it.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a different area counts as a change, which logs out and broadcasts "search"
				// before saving. The change also reloads banners and hot services after
				// dismissing. Choosing the current area again just re-saves it and closes the
				// pop-up.
				boolean isChange = false;
				if (!leftText.getText().toString().equals(areaArray.get(position).ItemText)) {
					MSBCommonAction.quitAcount();
					Intent it = new Intent("search");
					getActivity().sendBroadcast(it);
					isChange = true;
				}
				// These saved values are read back by refresh on the next area result to label the
				// selector.
				FrmDBService.setConfigValue(MSBConfigKeys.AreaUrl, areaArray.get(position).ItemValue);
				FrmDBService.setConfigValue(MSBConfigKeys.AreaName, areaArray.get(position).ItemText);
				leftText.setText(areaArray.get(position).ItemText);
				textView.setText(areaArray.get(position).ItemText);
				popupWindow.dismiss();
				// alphaView is hidden here and again in the dismiss listener, so every way of
				// closing the pop-up clears it.
				alphaView.setVisibility(View.GONE);
				if (isChange) {
					getBannerList();
					getHotTask();
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				alphaView.setVisibility(View.GONE);
			}
		});
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);
	}

	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if (position == 7) {
			intent.setClass(getActivity(), MSBServiceGuidActiviy.class);
			startActivity(intent);
		} else {
			intent.setClass(getActivity(), MSBShiXiangDetailActivity.class);
			intent.putExtra("TaskGuid", listHot.get(position).TaskGuid);
			startActivity(intent);
		}
	}
}
