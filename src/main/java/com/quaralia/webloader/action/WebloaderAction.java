/*
 * Moves page settings between JSON, Intent extras and the EJSModel read by the web loader screens.
 * putIntentExtra copies simple JSON values into an intent, and getEJSModel builds a model from an
 * intent's extras. getEJSModel accepts each flag either as a real boolean or as a string. The
 * constants name the extras and the accepted picker kinds, each kind paired with its display
 * title.
 */
package com.quaralia.webloader.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.webloader.model.EJSModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebloaderAction {
	
	/**
	 * Singular keys read by getEJSModel for a one-page loader.
	 */
	public static final String PAGE_TITLE = "PAGE_TITLE";
	public static final String PAGE_URL = "PAGE_URL";
	
	public static final String BRIDGE_API_NAME = "epoint_bridge";
	public static final String CUSTOMBRIDGE_API_NAME= "custom_epoint_bridge";
	public static final String EJS_SCHEME = "EpointJSBridge";
	
	public static final String RESULT_DATA = "resultData";
	
	/**
	 * Each accept kind below is paired with the display title that follows it in the next group.
	 */
	public static final String ACCEPT_CAMERA = "camera";
	public static final String ACCEPT_FILE = "file";
	public static final String ACCEPT_IMAGE = "image";
	
	public static final String ACCEPT_CAMERA_TITLE = "拍照";
	public static final String ACCEPT_FILE_TITLE = "文件";
	public static final String ACCEPT_IMAGE_TITLE = "相册";	
	
	/**
	 * Copies each top-level JSON entry into the given intent under the same key and returns that
	 * intent. It returns null if either argument is null.
	 */
	public static Intent putIntentExtra(JSONObject extraObject ,Intent intent){
        try {
        	if(extraObject!=null && intent != null){
        		 Iterator<String> it = extraObject.keys();
                 while(it.hasNext()){
               	     String key = it.next();
                     Object value = extraObject.get(key);
                     // Only Boolean, String, Integer and Double values are copied, and entries of
                     // any other type are skipped. For example,
                     // {"showNavigation":false,"pageTitle":"A","n":3} gives a boolean, a string
                     // and an int extra.
                     if(value instanceof Boolean){
                    	 intent.putExtra(key, (Boolean) value );
                     }
                     else if(value instanceof String){
                    	 intent.putExtra(key, value.toString() );
                     }
                     else if (value instanceof Integer){
                    	 intent.putExtra(key, (Integer) value );
                     }
                     else if (value instanceof Double){
                    	 intent.putExtra(key, (Double) value );
                     }
                 }
        	}
        	else{
        		intent = null;
        	}

         } catch (JSONException e) {
             e.printStackTrace();
         }
		return intent;
	}

	public static EJSModel getEJSModel(Intent intent){
		// A model is returned even for a null intent, and then it keeps all of EJSModel's own
		// defaults.
		EJSModel model = new EJSModel();
		if(intent!=null){
			model.customAPIPath = intent.getStringExtra("customAPIPath");
			model.nbRightText = intent.getStringExtra("nbRightText");
			model.nbRightImage = intent.getStringExtra("nbRightImage");

			model.pageUrl = intent.getStringExtra(PAGE_URL);
			model.orientation = intent.getStringExtra("orientation");
			// A missing or empty orientation becomes "1".
			if (TextUtils.isEmpty(model.orientation)) {
				model.orientation = "1";
			}
			
			model.pageTitle = intent.getStringExtra(PAGE_TITLE);
			// getExtras is null when the intent has no extras, so an empty bundle is used instead
			// and each lookup below then yields null.
			Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();

			// Each flag follows the same rule: a Boolean is used as is, and a String is parsed so
			// that "true" in any letter case gives true and "yes" gives false. A missing value or
			// a value of another type leaves the field as it was.
			Object showSearchBar = extras.get("showSearchBar");
			if (showSearchBar instanceof Boolean) {
				model.showSearchBar = (Boolean) showSearchBar;
			} else if (showSearchBar instanceof String) {
				model.showSearchBar = Boolean.valueOf(String.valueOf(showSearchBar));
			}
			Object isListenerNBBack = extras.get("isListenerNBBack");
			if (isListenerNBBack instanceof Boolean) {
				model.isListenerNBBack = (Boolean) isListenerNBBack;
			} else if (isListenerNBBack instanceof String) {
				model.isListenerNBBack = Boolean.valueOf(String.valueOf(isListenerNBBack));
			}
			Object isListenerSysBack = extras.get("isListenerSysBack");
			if (isListenerSysBack instanceof Boolean) {
				model.isListenerSysBack = (Boolean) isListenerSysBack;
			} else if (isListenerSysBack instanceof String) {
				model.isListenerSysBack = Boolean.valueOf(String.valueOf(isListenerSysBack));
			}

			Object showNavigation = extras.get("showNavigation");
			if (showNavigation instanceof Boolean) {
				model.showNavigation = (Boolean) showNavigation;
			} else if (showNavigation instanceof String) {
				model.showNavigation = Boolean.valueOf(String.valueOf(showNavigation));
			}
			Object showBackButton = extras.get("showBackButton");
			if (showBackButton instanceof Boolean) {
				model.showBackButton = (Boolean) showBackButton;
			} else if (showBackButton instanceof String) {
				model.showBackButton = Boolean.valueOf(String.valueOf(showBackButton));
			}

			Object showLoadProgress = extras.get("showLoadProgress");
			if (showLoadProgress instanceof Boolean) {
				model.showLoadProgress = (Boolean) showLoadProgress;
			} else if (showLoadProgress instanceof String) {
				model.showLoadProgress = Boolean.valueOf(String.valueOf(showLoadProgress));
			}

			Object autoHideLoading = extras.get("autoHideLoading");
			if (autoHideLoading instanceof Boolean) {
				model.autoHideLoading = (Boolean) autoHideLoading;
			} else if (autoHideLoading instanceof String) {
				model.autoHideLoading = Boolean.valueOf(String.valueOf(autoHideLoading));
			}

			Object hrefEnable = extras.get("hrefEnable");
			if (hrefEnable instanceof Boolean) {
				model.hrefEnable = (Boolean) hrefEnable;
			} else if (hrefEnable instanceof String) {
				model.hrefEnable = Boolean.valueOf(String.valueOf(hrefEnable));
			}
		}
		// Any field not supplied in the intent keeps the default set by EJSModel.
		return model;
	}
	
}
