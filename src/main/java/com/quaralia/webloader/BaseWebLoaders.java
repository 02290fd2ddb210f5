/*
 * Shows one or more web pages as tabs inside a single activity, with a segmented control in the
 * navigation bar to switch between them. onCreate reads the page settings from the launching
 * intent into a shared EJSModel and applies its navigation-bar options. It then builds one
 * EJSFragment per URL, each with its own copy of the model. segAction switches tabs through
 * showWhich and records the current index in which. The navigation-bar, back-key and lifecycle
 * handlers all act on that current tab's web view, mostly by calling JavaScript functions in the
 * page.
 */
package com.quaralia.webloader;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.webloader.view.EJSFragment;
import com.selectphotos.action.SelectPhotosAction;

public class BaseWebLoaders extends EJSBaseActivity implements SegActionCallBack {

	/**
	 * Index of the tab on screen. It starts at 0 and is changed only by segAction, so every
	 * handler below targets the tab the user last picked.
	 */
	private int which;
	/**
	 * One fragment per URL, in the same order as PAGE_URLS. Each index also becomes the suffix of
	 * that fragment's tag.
	 */
	private EJSFragment[] webLoaders;
	private EJSModel model;
	
	public static final String PAGE_TITLES = "PAGE_TITLES";
	public static final String PAGE_URLS = "PAGE_URLS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.frm_ejs_webloader);

		String[] pageTitles = this.getIntent().getStringArrayExtra(PAGE_TITLES);
		String[] pageUrls = this.getIntent().getStringArrayExtra(PAGE_URLS);
		// The plural PAGE_TITLES and PAGE_URLS keys are read here separately, because getEJSModel
		// reads only the singular PAGE_TITLE and PAGE_URL keys.
		model = WebloaderAction.getEJSModel(getActivity().getIntent());
		
		if (!model.showNavigation) {
			getNbBar().hide();
		}
		if (!TextUtils.isEmpty(model.pageTitle)) {
			getNbBar().setNBTitle(model.pageTitle);
		}
		if (!model.showBackButton) {
			getNbBar().nbBack.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(model.nbRightText)) {
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
			getNbBar().nbRightText.setText(model.nbRightText);
		}
		// 导航条右侧按钮显示图标
		if (!TextUtils.isEmpty(model.nbRightImage)) {
			getNbBar().nbRight.setVisibility(View.VISIBLE);
			// The extra holds a drawable name, which ResManager turns into a resource id.
			getNbBar().nbRight.setImageResource(ResManager.getDrawableInt(model.nbRightImage));
		}

		if (pageUrls.length > 0) {
			//网页切换
			ActionBarSeg actionBarSeg = new ActionBarSeg(getActivity(), this, pageTitles, R.drawable.frm_nav_tab_bg, 0);
			getNbBar().addNBCustomView(actionBarSeg.create());

			webLoaders = new EJSFragment[pageUrls.length];
			for (int i = 0; i < pageUrls.length; i++) {
				// A page restored after recreation is kept, so the one shown is the one acted on.
				EJSFragment restored = (EJSFragment) getFragmentManager().findFragmentByTag(EJSFragment.class.getName() + i);
				webLoaders[i] = restored != null ? restored : new EJSFragment();
				// Each page gets a copy so it can carry its own URL without changing the
				// activity's model. Navigation is turned off for the page because the activity's
				// bar is already shown.
				EJSModel pageModel = model.copy();
				pageModel.pageUrl = pageUrls[i];
				pageModel.showNavigation = false;
				webLoaders[i].model = pageModel;
			}

			// The first tab is shown at start, which matches the initial value of which.
			showWhich(0);
		}
		
	}
	

	/**
	 * Tags are the class name plus the index, so tab 2 is tagged "…EJSFragment2". A tab is added
	 * the first time it is shown and only shown after that. Every other tab that has been added is
	 * hidden, all in one transaction.
	 */
	private void showWhich(int which) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		Fragment fragment = webLoaders[which];
		Fragment fragmentFound = getFragmentManager().findFragmentByTag(fragment.getClass().getName() + which);
		if (fragmentFound == null) {
			transaction.add(R.id.frgContent, fragment, fragment.getClass().getName() + which);
		} else {
			transaction.show(fragment);
		}

		for (int i = 0; i < webLoaders.length; i++) {
			if (i != which) {
				Fragment otherFound = getFragmentManager().findFragmentByTag(webLoaders[i].getClass().getName() + i);
				if (otherFound != null) {
					transaction.hide(otherFound);
				}
			}
		}

		transaction.commit();
	}
	
	@Override
	public void segAction(int i) {
	    	if(webLoaders!=null){
	    		showWhich(i);
	    		
	    		// The web view may not exist yet if the fragment has not built its view, so the
	    		// page is notified only when it does exist. For example, tab 1 receives
	    		// onChangeSegEJS('1').
	    		if(webLoaders[i].wv!=null){
					webLoaders[i].wv.loadUrl("javascript:onChangeSegEJS('"+ i + "')");  
	    		}
	    		
	    		which = i;
	    	}
	}
	
	
	@Override
	public void onNBRight() {
		super.onNBRight();
		
		webLoaders[which].wv.loadUrl("javascript:onClickNBRightEJS()"); 
		
	}
	
	@Override
	public void onNBBack() {
		super.onNBBack();
		
		// The argument tells the page where the back action came from: '0' is the navigation-bar
		// button here, and '1' is the system back key.
		if(model.isListenerNBBack){
			webLoaders[which].wv.loadUrl("javascript:onClickBackEJS('0')");  
		}
		else{
			finish();
		}
	}
	
	   
	@Override
	public void onBackPressed() {
		
		// An open custom view is closed first, so one back press only dismisses it and leaves the
		// page and activity alone.
		if (webLoaders[which].customView != null) {
			webLoaders[which].hideCustomView();
		} else {
			if(model.isListenerSysBack){
				webLoaders[which].wv.loadUrl("javascript:onClickBackEJS('1')");  
			}
			else{
				super.onBackPressed();
			}
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		SelectPhotosAction.finishActys();
		
		// Only the visible tab's web view is resumed here and paused in onPause.
		if(webLoaders[which].wv != null){
			webLoaders[which].wv.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(webLoaders[which].wv != null){
			webLoaders[which].wv.onPause();
		}
	}
	
}
