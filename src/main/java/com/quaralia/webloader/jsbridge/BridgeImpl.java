/*
 * Implements the native side of the JavaScript bridge as static handlers that all take the hosting
 * EJSFragment, its WebView, the call's JSON parameters and a Callback for the reply. Parameters
 * are read from the JSON on the calling thread; work that touches views, dialogs or activities is
 * then posted to the WebView so it runs on the UI thread, while database and network work runs on
 * a new plain Thread. Replies are JSON objects from JSBridge's success and failure helpers passed
 * to callback.apply, and several handlers answer more than once or later, either from dialog
 * listeners or by handing the callback to the fragment through setIntentRequestCode or
 * setEjsCallback. Picture selection and preview also share static state on SelectPhotosAction with
 * the screens they start.
 */
package com.quaralia.webloader.jsbridge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.action.FrmUpdateAction;
import com.quaralia.frame.action.FrmUpdateAction.NewestDeal;
import com.quaralia.frame.action.theme.ThemeConfig;
import com.quaralia.frame.action.theme.ThemeItem;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity.EpointCommonSearchListener;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.EpointSideMenu;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.io.Service;
import com.quaralia.frame.core.res.ResManager;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOADownLoadAction;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.mobileoa.utils.FrmPhotoAlbumActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.BaseWebLoaders;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.webloader.view.VideoPlayActivity;
import com.quaralia.wssb.qr.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selectphotos.action.SelectPhotosAction;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSBridge的接口实现类，JS方法于此实现。
 * 
 */
public class BridgeImpl implements IBridge {

    /**
     * 导航栏显示
     */
    public static void showNavigation(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Posting to the WebView runs the body on the thread that owns the views, which is needed
        // because the bar's show() changes view state.
        wv.post(new Runnable() {
            @Override
            public void run() {
                // When the fragment sits inside the multi-page host activity, the navigation bar
                // belongs to that activity rather than to the fragment, so it is fetched from the
                // host; otherwise the fragment's own bar is used.
                if(webLoader.getActivity() instanceof BaseWebLoaders){
                    ((BaseWebLoaders)webLoader.getActivity()).getNbBar().show();
                }else{
                    webLoader.getNbBar().show();
                }
                // Success is applied inside the posted runnable, so the page is answered only
                // after the bar has actually changed.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });

    }

    /**
     * 隐藏导航栏
     */
    public static void hideNavigation(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Same host check as showNavigation: the multi-page host owns the bar, a single
                // page uses the fragment's bar.
                if(webLoader.getActivity() instanceof BaseWebLoaders){
                    ((BaseWebLoaders)webLoader.getActivity()).getNbBar().hide();
                }else{
                    webLoader.getNbBar().hide();
                }
                // Reply only after hide() has run on the UI thread.
                callback.apply(JSBridge.getSuccessJSONObject());

            }
        });
    }

    /**
     * 设置屏幕方向
     */
    public static void setOrientation(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // optString returns an empty string for a missing key, so an absent orientation falls to
        // the last branch below.
        String orientation = jsonObject.optString("orientation");

        wv.post(new Runnable() {
            @Override
            public void run() {
                // "1" locks portrait, "0" locks landscape, and any other value, including missing,
                // hands orientation back to the system; for example {"orientation":"0"} gives
                // landscape and {} gives unspecified.
                if ("1".equals(orientation)) {
                    webLoader.getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else if ("0".equals(orientation)) {
                    webLoader.getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else {
                    webLoader.getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 设置标题
     */
    public static void setNaigationTitle(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // A missing PAGE_TITLE yields an empty string, so the call then sets an empty title.
        String title = jsonObject.optString("PAGE_TITLE");

        wv.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the show and hide handlers, this uses the fragment's own bar without
                // checking for the multi-page host.
                webLoader.getNbBar().setNBTitle(title);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 按单个或多个JSONObject的array打开一个新页面.<br>
     * single json 方式打开单个页面<br>
     * jsonArray 方式有多项时以多页面展示
     */
    public static void openPage(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Only the exact string "1" turns this on; "true", "0" or a missing key all leave the
        // current page open.
        final boolean finishAfterOpen = "1".equals(jsonObject.optString("finishAfterOpen"));
        // Kept as a string so an empty value can mean a plain start and a non-empty value a start
        // for result; it is parsed to an int only inside the runnable.
        final String requestCode = jsonObject.optString("requestCode");
        // data holds JSON text, either one page object or an array of page objects, and is parsed
        // later on the UI thread.
        final String jsonStr = jsonObject.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // code stays 1 unless a check or parse fails; only failures are answered here, a
                // plain start gets no reply, and a start with requestCode is answered later
                // through the callback registered on the fragment.
                int code = 1;
                String msg = "";
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // nextValue inspects the first JSON value so the text can be handled as an
                        // object or an array without knowing its shape in advance.
                        Object json = new JSONTokener(jsonStr).nextValue();
                        if (json instanceof JSONObject) {
                            // A single page object opens the one-page loader, with the object's
                            // fields copied into intent extras by WebloaderAction.putIntentExtra.
                            intent.setClass(webLoader.getActivity(), BaseWebLoader.class);
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            WebloaderAction.putIntentExtra(jsonObj, intent);
                        }
                        else if (json instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) json;
                            // More than one entry opens the multi-page host; every entry's extras
                            // go into the same intent, and because an Intent keeps one value per
                            // key a later entry replaces any same-named key written by an earlier
                            // one.
                            if (jsonArray.length() > 1) {//有多页
                                intent.setClass(webLoader.getActivity(), BaseWebLoaders.class);
                                String[] pageTitles = new String[jsonArray.length()];
                                String[] pageUrls = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = (JSONObject) jsonArray.get(i);
                                    WebloaderAction.putIntentExtra(jo, intent);
                                    // Titles and URLs are kept in parallel arrays by index, so
                                    // [{PAGE_TITLE:"A",PAGE_URL:"u1"},{PAGE_TITLE:"B",PAGE_URL:"u2"}]
                                    // yields PAGE_TITLES ["A","B"] and PAGE_URLS ["u1","u2"].
                                    pageTitles[i] = jo.optString("PAGE_TITLE");
                                    pageUrls[i] = jo.optString("PAGE_URL");
                                }
                                intent.putExtra(BaseWebLoaders.PAGE_TITLES, pageTitles);
                                intent.putExtra(BaseWebLoaders.PAGE_URLS, pageUrls);
                            }
                            else if (jsonArray.length() == 1) {//就一页
                                // A one-element array is treated exactly like a single page
                                // object.
                                intent.setClass(webLoader.getActivity(), BaseWebLoader.class);
                                WebloaderAction.putIntentExtra((JSONObject) jsonArray.get(0), intent);
                            }
                        }
                        if (TextUtils.isEmpty(requestCode)) {
                            webLoader.startActivity(intent);
                        }
                        else {
                            // A non-numeric requestCode such as "abc" throws NumberFormatException
                            // here, which the catch below turns into a failure reply before
                            // anything is started.
                            int intCode = Integer.parseInt(requestCode);
                            // The callback is registered under the code before starting, so the
                            // fragment can match the later activity result to it by that code.
                            webLoader.setIntentRequestCode(intCode, callback, "openPage");
                            webLoader.startActivityForResult(intent, intCode);
                        }
                        // Finishing happens after the start call, so the new page is launched from
                        // a still-running activity.
                        if (finishAfterOpen) {
                            webLoader.getActivity().finish();
                        }
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                        code = 0;
                        // The failure message names the requestCode parameter as the cause.
                        msg = "requestCode参数解析错误";
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        code = 0;
                        // Malformed data text lands here, and its message names the data
                        // parameter.
                        msg = "data参数解析错误";
                    }
                }
                else {
                    // An empty or missing data parameter fails without starting anything.
                    msg = "data参数不能为空";
                    code = 0;
                }
                // The failure reply is sent only when code was reset to 0 by one of the checks
                // above.
                if (code == 0) {
                    callback.apply(JSBridge.getFailJSONObject(msg));
                }
               
            }
        });
    }

    /**
     * 打开本地页面.
     * 
     */
    public static void openLocal(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Class.forName needs a fully qualified class name, for example
        // "com.example.SomeActivity"; a short name fails with ClassNotFoundException.
        final String activityName = jsonObject.optString("localPageClassName");
        final boolean finishAfterOpen = "1".equals(jsonObject.optString("finishAfterOpen"));
        final String requestCode = jsonObject.optString("requestCode");
        // optBoolean accepts a JSON true or the string "true"; anything else, including a missing
        // key, gives false.
        final boolean openExistLocal = jsonObject.optBoolean("openExistLocal", false);
        // Optional JSON object text whose top-level fields become extras of the opened activity.
        final String jsonStr = jsonObject.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {
                int code = 1;
                String msg = "";
                try {
                    // Resolving the class at runtime lets the page open any activity class present
                    // in the app by name.
                    Class clz = Class.forName(activityName);
                    Intent intent = new Intent(webLoader.getActivity(), clz);
                    if (openExistLocal) {
                        // With CLEAR_TOP, if the target already exists in the task, the activities
                        // above it are closed instead of a further copy being stacked on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Each top-level key becomes an extra of the same name; for
                        // {"id":5,"name":"x","ok":true} the intent gets int id, String name and
                        // boolean ok.
                        Iterator<String> it = jsonObj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            Object valueObj = jsonObj.get(key);
                            // Only Boolean, String, Integer and Double values are copied; values
                            // of any other type, such as nested objects, arrays, JSON null or
                            // numbers org.json parses as Long, are not put on the intent.
                            if (valueObj instanceof Boolean) {
                                intent.putExtra(key, (Boolean) valueObj);
                            }
                            else if (valueObj instanceof String) {
                                intent.putExtra(key, valueObj.toString());
                            }
                            else if (valueObj instanceof Integer) {
                                intent.putExtra(key, ((Integer) valueObj).intValue());
                            }
                            else if (valueObj instanceof Double) {
                                intent.putExtra(key, ((Double) valueObj).doubleValue());
                            }
                        }
                    }
                    if (TextUtils.isEmpty(requestCode)) {
                        webLoader.startActivity(intent);
                    }
                    else {
                        // Same requestCode handling as openPage: a bad number fails, a valid one
                        // registers the callback under the "openLocal" name before the start.
                        int intCode = Integer.parseInt(requestCode);
                        webLoader.setIntentRequestCode(intCode, callback, "openLocal");
                        webLoader.startActivityForResult(intent, intCode);
                    }
                    if (finishAfterOpen) {
                        webLoader.getActivity().finish();
                    }
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                    code = 0;
                    msg = "requestCode参数解析错误";
                }
                catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    code = 0;
                    // The failure message includes the class name that could not be found.
                    msg = activityName + "找不到该类";
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    code = 0;
                    // Malformed data text is reported as a data parse failure.
                    msg = "data参数解析错误";
                }
                // Like openPage, a successful start sends no reply here.
                if (code == 0) {
                    callback.apply(JSBridge.getFailJSONObject(msg));
                }
                
            }
        });
    }

    /**
     * 获取服务端token.
     * 
     */
    public static void getToken(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Runs on a new worker thread instead of the UI thread, and the callback is applied from
        // that worker thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String token = MOACommonAction.getMobileOARequestToken();
                JSONObject object = new JSONObject();
                JSONObject callBackObject;
                try {
                    // The token is wrapped as {"token": value} inside the success object.
                    object.put("token", token);
                    callBackObject = JSBridge.getSuccessJSONObject(object);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A failure reply with no message is sent only if building the result object
                    // throws.
                    callBackObject = JSBridge.getFailJSONObject();
                }
                callback.apply(callBackObject);

            }
        }).start();
    }

    /**
     * 从数据库中获取配置信息.
     * 
     */
    public static void getConfigValue(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // A missing config_key becomes an empty string, which is then looked up like any other
        // key.
        final String key = jsonObject.optString("config_key");
        // The database read runs on a worker thread, and the reply is applied from it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject object = new JSONObject();
                JSONObject callBackObject;
                try {
                    // If getConfigValue returns null, org.json's put removes the key, so the
                    // success object then carries no value field.
                    object.put("value", FrmDBService.getConfigValue(key));
                    callBackObject = JSBridge.getSuccessJSONObject(object);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    callBackObject = JSBridge.getFailJSONObject();
                }
                callback.apply(callBackObject);
            }
        }).start();
    }

    /**
     * 保存数据到数据库中.
     * 
     */
    public static void setConfigValue(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Missing key or value both become empty strings before being stored.
        final String key = jsonObject.optString("config_key");
        final String value = jsonObject.optString("config_value");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The write runs on a worker thread, and success is reported once the call
                // returns; the service's outcome is not checked here.
                FrmDBService.setConfigValue(key, value);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        }).start();
    }

    /**
     * 关闭页面.
     * 
     */
    public static void closePage(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Optional string handed back to whichever activity started this page for a result.
        final String jsonStr = jsonObject.optString("resultData");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The reply is sent before finishing, while the page that asked is still alive to
                // receive it.
                callback.apply(JSBridge.getSuccessJSONObject());
                // Without resultData the activity just finishes with no result set; with it, the
                // raw string goes back under the "resultData" extra.
                if (TextUtils.isEmpty(jsonStr)) {
                    webLoader.getActivity().finish();
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("resultData", jsonStr);
                    // setResult must come before finish for the result to reach the caller that
                    // opened this page with a request code.
                    webLoader.getActivity().setResult(Activity.RESULT_OK, intent);
                    webLoader.getActivity().finish();
                }
            }
        });
    }

    /**
     * 弹出自动消失提示框.
     * 
     */
    public static void toast(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // duration is compared below as text.
        final String message = jsonObject.optString("message");
        final String duration = jsonObject.optString("duration");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The comparison ignores case, so "LONG" also picks the long toast; any other
                // value, including missing, gives the short one.
                if ("long".equalsIgnoreCase(duration)) {
                    EpointToast.showLong(webLoader.getActivity(), message);
                }
                else {
                    EpointToast.showShort(webLoader.getActivity(), message);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 隐藏返回键.
     * 
     */
    public static void hideBackButton(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // GONE removes the back button from layout entirely rather than just hiding it;
                // this uses the fragment's bar, not the multi-page host's.
                webLoader.getNbBar().nbBack.setVisibility(View.GONE);
                callback.apply(JSBridge.getSuccessJSONObject());
                
            }
        });
    }

    /**
     * 设置当前页面的界面刷新.
     * 
     */
    @Deprecated
    public static void setResumeReload(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Only sets the fragment's refresh-on-resume flag; setResumeCallback below sets
                // the same flag and also stores the callback.
                webLoader.setIsResumeRefreshPage(true);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }
    
    /**
     * 设置onResume回调
     */
    public static void setResumeCallback(final EJSFragment webLoader, WebView wv,
            JSONObject jsonObject, final Callback callback) {
       wv.post(new Runnable() {
           @Override
           public void run() {
               // The same flag as setResumeReload is set, so the fragment acts on the next resume.
               webLoader.setIsResumeRefreshPage(true);
               // The callback is stored on the fragment under the "setResumeCallback" name, so the
               // fragment can apply it again later besides the immediate success below.
               webLoader.setEjsCallback(callback, "setResumeCallback");
               callback.apply(JSBridge.getSuccessJSONObject());
           }
       });
   }

    /**
     * 刷新页面.
     * 
     */
    public static void reloadPage(final EJSFragment webLoader, final WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                
                // The WebView parameter is final here so the runnable can call reload on it
                // directly.
                wv.reload();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 隐藏进度条.
     * 
     */
    public static void hideProgress(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Delegates to the fragment's own progress indicator and then reports success.
                webLoader.hideProgress();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 显示进度条.
     * 
     */
    public static void showProgress(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Counterpart of hideProgress on the same fragment indicator.
                webLoader.showProgress();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 设置是否启用下拉刷新.
     * 
     */
    public static void setSwipeRefreshEnable(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // optBoolean gives false for a missing key, so a call without swipeRefreshEnable turns
        // pull-to-refresh off; true or "true" turns it on.
        final boolean swipeRefreshEnable = jsonObject.optBoolean("swipeRefreshEnable");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The callback and its name are handed to the fragment together with the flag, and
                // an immediate success is applied as well.
                webLoader.setSwipeRefreshEnable(swipeRefreshEnable, callback,"setSwipeRefreshEnable");
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 停止刷新动画（允许手动关闭动画）.
     * 
     */
    public static void stopSwipeRefresh(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Stops the fragment's running refresh animation so the page can end it on its own
                // schedule.
                webLoader.stopSwipeRefresh();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 弹出消息框.
     * 
     */
    public static void showMsgDialog(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String title = jsonObject.optString("title");
        final String msg = jsonObject.optString("message");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The dialog only shows a title and message; success is reported as soon as it is
                // displayed, not when it closes.
                DialogUtil.showMsgClose(webLoader.getActivity(), title, msg);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 弹出确认框.
     * 
     */
    public static void showConfirmDialog(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String title = jsonObject.optString("title");
        final String msg = jsonObject.optString("message");
        // Cancelable unless the parameter is exactly "0"; a missing key leaves the dialog
        // cancelable.
        final boolean cancelable = !"0".equals(jsonObject.optString("cancelable"));
        // Button labels are passed straight through; an empty string comes from a missing key.
        final String btn1 = jsonObject.optString("btn1");
        final String btn2 = jsonObject.optString("btn2");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Both buttons answer with the same {"which": value} shape, so the page tells them
                // apart by the which value the dialog passes to each listener.
                DialogUtil.showDialog(webLoader.getActivity(), title, msg, cancelable, btn1, btn2,
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("which", which);
                                // A reply is sent from within the button listener, so the page is
                                // answered at click time rather than when the dialog opens.
                                callback.apply(JSBridge.getSuccessJSONObject(object));
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(object));
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        });
    }

    /**
     * 弹出列表框.
     * 
     */
    public static void showSelectedDialog(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String title = jsonObject.optString("title");
        final boolean cancelable = !"0".equals(jsonObject.optString("cancelable"));
        // Items are split on commas, so an item's text cannot contain a comma; a missing items key
        // gives one empty item, because splitting an empty string yields [""].
        final String[] items = jsonObject.optString("items").split(",");
        final boolean isMultiSelect = jsonObject.optBoolean("isMultiSelect", false);
        String[] checkState = null;
        // checkState is parsed only when present; otherwise it stays null and every item starts
        // unchecked.
        if(!TextUtils.isEmpty(jsonObject.optString("checkState"))){
            checkState = jsonObject.optString("checkState").split(",");
        }
        final String[] checkStateFinal = checkState;//多选状态

        wv.post(new Runnable() {
            @Override
            public void run() {
                if (isMultiSelect) {//多选
                    // With items "A,B,C" and checkState "1,0" the counts differ and the call fails
                    // before any dialog is shown.
                    if (checkStateFinal != null && checkStateFinal.length != items.length) {
                        callback.apply(JSBridge.getFailJSONObject("参数错误"));
                    }
                    else {
                        final boolean[] isCheckeds = new boolean[items.length];
                        for (int i = 0; i < items.length; i++) {
                            // Only the exact string "1" marks an item checked, so checkState
                            // "1,0,1" gives true, false, true.
                            isCheckeds[i] = checkStateFinal != null && "1".equals(checkStateFinal[i]);
                        }
                        DialogUtil.showAlertMultiMenu(webLoader.getActivity(), title, cancelable, items, isCheckeds,
                            new OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which,
                                                    boolean isChecked) {
                                    // isCheckeds is the same array the confirm listener reads, so
                                    // each toggle recorded here is what gets reported on confirm.
                                    isCheckeds[which] = isChecked;// 标记选择状态
                                }
                            }, new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String choiceState = "";
                                        // The state is rebuilt in the input format, so
                                        // [true,false,true] becomes "1,0,1" and can be sent back
                                        // later as checkState.
                                        for (int i = 0; i < isCheckeds.length; i++) {
                                            choiceState += (isCheckeds[i] ? "1" : "0");
                                            if (i < isCheckeds.length - 1) {
                                                choiceState += ",";
                                            }
                                        }
                                        JSONObject object = new JSONObject();
                                        object.put("choiceState", choiceState);
                                        callback.apply(JSBridge.getSuccessJSONObject(object));
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, null);
                    }

                }
                else {//单选
                    // Single choice answers with the zero-based index of the tapped item.
                    DialogUtil.showAlertMenu(webLoader.getActivity(), title, cancelable, items,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("which", which);
                                    callback.apply(JSBridge.getSuccessJSONObject(object));
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                }
            }
        });
    }

    /**
     * 弹出日期选择框.
     * 
     */
    public static void showDatePickDialog(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String title = jsonObject.optString("title");
        // Only the date part is used: the string is parsed with the pattern yyyy-MM-dd.
        final String date = jsonObject.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        // An empty datetime leaves the calendar at the current moment, so the picker opens on
        // today.
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtil.convertString2Date(date, "yyyy-MM-dd"));
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDatePickDialog(webLoader.getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            String y = year + "-";
                            // DatePicker months start at 0, so 1 is added, and month and day are
                            // padded to two digits; month index 2 with day 5 gives "-03-" and
                            // "05".
                            String m = ((monthOfYear+1) > 9 ? (monthOfYear+1) : ("0" + (monthOfYear+1))) + "-";
                            String d =  (dayOfMonth<10?"0"+dayOfMonth:""+dayOfMonth);
                            JSONObject object = new JSONObject();
                            // The reply carries one string under "date" in year-month-day form.
                            object.put("date", y + m + d);
                            callback.apply(JSBridge.getSuccessJSONObject(object));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, title, calendar);

            }
        });
    }

    /**
     * 弹出时间选择框.
     * 
     */
    public static void showTimePickDialog(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String title = jsonObject.optString("title");
        final String date = jsonObject.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            // A space means a date plus time string, so the fuller pattern is used; otherwise the
            // value is parsed as time only.
            if(date.contains(" ")){//带日期带时间，取时间
                calendar.setTime(DateUtil.convertString2Date(date, "yyyy-MM-dd HH:mm"));
            }else{
                calendar.setTime(DateUtil.convertString2Date(date, "HH:mm"));
            }
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.chooseTime(webLoader.getActivity(), title, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        try {
                            // Hour and minute are padded to two digits, so hour 9 and minute 5
                            // give "09:05".
                            String h = hourOfDay < 10?"0"+hourOfDay:""+hourOfDay, m = minute < 10?"0"+minute:""+minute;
                            JSONObject object = new JSONObject();
                            object.put("time", h+":"+m);
                            callback.apply(JSBridge.getSuccessJSONObject(object));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    }
                }, calendar);
            }
        });
    }

    /**
     * 弹出日期时间选择框.
     * 
     */
   public static void showDateTimePickDialog(final EJSFragment webLoader, WebView wv,
            JSONObject jsonObject, final Callback callback) {
        final String title1 = jsonObject.optString("title1");
        final String title2 = jsonObject.optString("title2");
        final String date = jsonObject.optString("datetime");
        // The same calendar object is passed to the picker and updated in the listener, so its
        // date fields, as chooseDateAndTime leaves them, are combined with the chosen time.
        final Calendar calendar= Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            // When given, datetime must match yyyy-MM-dd HH:mm; an empty value starts from the
            // current moment.
            calendar.setTime(DateUtil.convertString2Date(date, "yyyy-MM-dd HH:mm"));
        }
       wv.post(new Runnable() {
           @Override
           public void run() {
               DialogUtil.chooseDateAndTime(webLoader.getActivity(), calendar, new TimePickerDialog.OnTimeSetListener() {

                   @Override
                   public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                       // Hour and minute are written into the shared calendar before formatting,
                       // so the reply holds its date with the new time.
                       calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                       calendar.set(Calendar.MINUTE, minute);
                       String chooseDate = DateUtil.convertDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
                       try {
                           JSONObject object = new JSONObject();
                           // The combined value is returned under "datetime" in yyyy-MM-dd HH:mm
                           // form.
                           object.put("datetime", chooseDate);
                           callback.apply(JSBridge.getSuccessJSONObject(object));
                       }
                       catch (JSONException e) {
                           e.printStackTrace();
                       }
                       
                   }
               }, title1, title2);
           }
       });
   }

    /**
     * 弹出输入框.
     * 
     */
    public static void showEditTextDialog(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final boolean cancelable = !"0".equals(jsonObject.optString("cancelable"));
        final String title = jsonObject.optString("title");
        final String hint = jsonObject.optString("hint");
        // optInt gives 0 for a missing key, so lines and maxLength of 0 mean a default single-line
        // field with no length limit.
        final int lines = jsonObject.optInt("lines");
        final int maxLength = jsonObject.optInt("maxLength");
        final String text = jsonObject.optString("text");
        // The field is built here and captured by the confirm listener, which reads its text when
        // the button is pressed.
        final EditText et = new EditText(webLoader.getActivity());
        et.setText(text);
        // Places the cursor after any preset text so typing continues at the end.
        et.setSelection(text.length());
        // Only more than one line switches to the multi-line look with padding, an edit-box
        // background and text aligned to the top.
        if (lines > 1) {
            et.setLines(lines);
            et.setPadding(10, 20, 10, 20);
            et.setBackgroundResource(android.R.drawable.editbox_background_normal);
            et.setGravity(Gravity.TOP);
        }
        if (maxLength > 0) {
            // LengthFilter stops input beyond maxLength characters; a value of 0 or below adds no
            // filter.
            et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showEditTextDialog(webLoader.getActivity(), title, hint, cancelable, et,
                    new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("which", which);
                                // The first button answers with which plus the trimmed text under
                                // "content".
                                object.put("content", et.getText().toString().trim());
                                callback.apply(JSBridge.getSuccessJSONObject(object));
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject object = new JSONObject();
                                // The second button answers with which only, without the typed
                                // text.
                                object.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(object));
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        });

    }

    /**
     * 显示ios风格的ActionSheet菜单
     * 
     */
    public static void showActionsheet(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Items are comma-separated like showSelectedDialog's, and a missing key gives one empty
        // item.
        final String[] items = jsonObject.optString("items").split(",");
        final boolean cancelable = !"0".equals(jsonObject.optString("cancelable"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                ActionSheet menuView = new ActionSheet(webLoader.getActivity());
                // The sheet always gets a cancel button with a fixed label in addition to the
                // given items.
                menuView.setCancelButtonTitle("取消");
                menuView.addItems(items);
                menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {

                    @Override
                    public void onItemClick(int index) {
                        try {
                            JSONObject object = new JSONObject();
                            // The reply's which is the index of the tapped item among the given
                            // items.
                            object.put("which", index);
                            callback.apply(JSBridge.getSuccessJSONObject(object));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // cancelable controls whether a touch outside the menu closes it; it is true
                // unless the parameter is exactly "0".
                menuView.setCancelableOnTouchMenuOutside(cancelable);
                menuView.showMenu();
            }
        });
    }

    /**
     * 显示toppopwindow.
     * 
     */
    public static void showPopupWindow(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String title = jsonObject.optString("titleItems");
        final String icon = jsonObject.optString("iconItems");
        // Only the exact string "horizontal" picks the grid popup; any other value picks the side
        // menu.
        final boolean isHorizontal = "horizontal".equals(jsonObject.optString("orientation"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                // titleItems is required; without it the call fails before any popup is built.
                if (TextUtils.isEmpty(title)) {
                    callback.apply(JSBridge.getFailJSONObject("titleItems参数不能为空"));
                }
                else {
                    final String[] titleItems = title.split(",");
                    // Titles and icons must have the same count after splitting; String.split
                    // drops trailing empty entries, so "A,B" with icons "ic," fails, while ",ic"
                    // gives ["","ic"] and passes.
                    String[] iconItems = icon.split(",");
                    if (titleItems.length != iconItems.length) {
                        callback.apply(JSBridge.getFailJSONObject("参数不合法"));
                    }
                    else {
                        int[] images = new int[iconItems.length];
                        for (int i = 0; i < iconItems.length; i++) {
                            if (TextUtils.isEmpty(iconItems[i])) {
                                // An empty icon entry maps to 0, meaning that item has no
                                // drawable; other entries are looked up as drawable resource
                                // names.
                                images[i] = 0;
                            }
                            else {
                                images[i] = ResManager.getDrawableInt(iconItems[i]);
                            }
                        }
                        // Same host check as showNavigation: the multi-page host owns the bar.
                        BaseNavigationBar nbBar = null;
                        if(webLoader.getActivity() instanceof BaseWebLoaders){
                            nbBar = ((BaseWebLoaders)webLoader.getActivity()).getNbBar();
                        }else{
                            nbBar = webLoader.getNbBar();
                        }
                        // The popup anchors to the right icon when visible, otherwise to the right
                        // text when visible, otherwise to the whole bar.
                        View locationView = nbBar.nbRight;
                        if(locationView.getVisibility() == View.VISIBLE){//当右边图标可见时以右边为锚点
                        }else{//右边无图标
                            locationView = nbBar.nbRightText;
                            if(locationView.getVisibility() == View.VISIBLE){//当右边文字可见时以右边文字为锚点
                                
                            }else{//无右边图标与文字时以导航栏为锚点
                                locationView = nbBar.root;
                            }
                        }
                        // Both popup kinds use the same anchor, titles, images and click reply;
                        // only the layout differs.
                        if (isHorizontal) {
                            EpointGridPopView popupWindow = new EpointGridPopView(
                            		webLoader.getActivity(),locationView, titleItems, images, new IconClickListener() {

                                @Override
                                public void iconClick(int index) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("which", index);
                                        // The reply's which is the index of the tapped entry.
                                        callback.apply(JSBridge.getSuccessJSONObject(object));
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Setting the column count to the item count places every item in one
                            // row.
                            popupWindow.setNumColumns(titleItems.length);
                            popupWindow.showOrDismiss();
                        }
                        else {
                            EpointSideMenu popupWindow = new EpointSideMenu(
                            		webLoader.getActivity(),locationView, titleItems, images, new IconClickListener() {

                                @Override
                                public void iconClick(int index) {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("which", index);
                                        callback.apply(JSBridge.getSuccessJSONObject(object));
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            popupWindow.showOrDismiss();

                        }

                    }
                }
            }
        });

    }

    /**
     * 设置导航栏右边文字.
     * 
     */
    public static void setNBRightText(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // A missing value gives empty text, which is still shown in place of the icon.
        final String nbRightText = jsonObject.optString("nbRightText");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Same host check as showNavigation to pick the right bar.
                BaseNavigationBar nbBar = null;
                if(webLoader.getActivity() instanceof BaseWebLoaders){
                    nbBar = ((BaseWebLoaders)webLoader.getActivity()).getNbBar();
                }else{
                    nbBar = webLoader.getNbBar();
                }
                // Any animation on the right icon is cleared and the view redrawn before it is
                // hidden; INVISIBLE keeps the icon's layout space.
                nbBar.nbRight.clearAnimation();
                nbBar.nbRight.invalidate();
                nbBar.nbRight.setVisibility(View.INVISIBLE);
                // The text is shown in the place of the icon, so icon and text are not visible
                // together.
                nbBar.nbRightText.setVisibility(View.VISIBLE);
                nbBar.nbRightText.setText(nbRightText);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 设置导航栏右边图片.
     * 
     */
    public static void setNBRightImage(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Drawable resource name looked up through ResManager.
        final String nbRightImage = jsonObject.optString("nbRightImage");
        wv.post(new Runnable() {
            @Override
            public void run() {
                BaseNavigationBar nbBar = null;
                if(webLoader.getActivity() instanceof BaseWebLoaders){
                    nbBar = ((BaseWebLoaders)webLoader.getActivity()).getNbBar();
                }else{
                    nbBar = webLoader.getNbBar();
                }
                // The right text is hidden first so that at most the image remains on the right.
                nbBar.nbRightText.setVisibility(View.INVISIBLE);
                // An empty name hides the icon as well, which clears the right side of the bar
                // entirely.
                if (!TextUtils.isEmpty(nbRightImage)) {
                    nbBar.nbRight.setVisibility(View.VISIBLE);
                    nbBar.nbRight.setImageResource(ResManager.getDrawableInt(nbRightImage));
                }
                else {
                    nbBar.nbRight.setVisibility(View.INVISIBLE);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * 获取手机deviceid.
     * 
     */
    public static void getDeviceid(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
       wv.post(new Runnable() {
           @Override
           public void run() {
               try {
                   JSONObject object = new JSONObject();
                   // The reply is {"deviceId": value} inside the success object.
                   object.put("deviceId", PhoneUtil.getDeviceId(webLoader.getActivity()));
                   callback.apply(JSBridge.getSuccessJSONObject(object));
               }
               catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       });
   }
    
    /** 
     * 获取手机的macAddress.
     * 
     */
   public static void getMacAddress(final EJSFragment webLoader, WebView wv,
            JSONObject jsonObject, final Callback callback) {
       wv.post(new Runnable() {
           @Override
           public void run() {
               try {
                   JSONObject object = new JSONObject();
                   // The reply is {"macAddress": value} inside the success object.
                   object.put("macAddress", PhoneUtil.getMacAddress(webLoader.getActivity()));
                   callback.apply(JSBridge.getSuccessJSONObject(object));
               }
               catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       });
   }
   
   /**
    * 获取app的guid.
    * 
    */
  public static void getAppGuid(final EJSFragment webLoader, WebView wv,
           JSONObject jsonObject, final Callback callback) {
      wv.post(new Runnable() {
          @Override
          public void run() {
              try {
                  JSONObject object = new JSONObject();
                  // The reply is {"appGuid": value} inside the success object.
                  object.put("appGuid", MOABaseInfo.getAppGuid());
                  callback.apply(JSBridge.getSuccessJSONObject(object));
              }
              catch (JSONException e) {
                  e.printStackTrace();
              }
          }
      });
  }
    
    /** 
     * 下载文件.
     * 
     */
    public static void downloadFile(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String url = jsonObject.optString("url");
        final String fileName = jsonObject.optString("fileName");
        final String type = jsonObject.optString("type");
        // Like the other flags in this class, only the exact string "1" switches background
        // download or forced re-download on.
        final boolean isBackground = "1".equals(jsonObject.optString("isBackground"));
        final boolean reDownloaded = "1".equals(jsonObject.optString("reDownloaded"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                //对下载路径作encode编码操作，保留":"、"/"、"?"、"="、"&"与已有的"%"编码
                String urlEncode = null; 
                try {
                    // URLEncoder turns a space into "+", so each "+" is replaced with "%20"; a
                    // literal plus in the input was already encoded as "%2B" and stays that way.
                    urlEncode = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");                    
                    // The characters URLEncoder escaped that belong to URL structure are restored,
                    // and "%25" goes back to "%" so text that was already percent-encoded is not
                    // encoded twice; "a b/c?x=1" becomes "a%20b/c?x=1".
                    urlEncode = urlEncode.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?")
                            .replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // isBackground chooses between the two download methods, which take the same
                // arguments.
                MOADownLoadAction downLoadAction = new MOADownLoadAction(webLoader.getActivity());
                if(isBackground){
                    downLoadAction.downloadInBackground(urlEncode, fileName, type, reDownloaded);
                }else{
                    downLoadAction.download(urlEncode, fileName, type, reDownloaded);
                }
                // Success is reported once the download has been started, not when it completes.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
        
    }
    
    /** 
     * 选择手机中的pic
     */
    public static void selectPics(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // At most nine pictures by default; zero or negative values are rejected below.
        final int maxPic = jsonObject.optInt("maxPic", 9);
        wv.post(new Runnable() {
            @Override
            public void run() {
                if(maxPic < 1){
                    callback.apply(JSBridge.getFailJSONObject("最大可选数不能小于1"));
                }else{
                    // The limit is passed to the album screen through the static
                    // SelectPhotosAction.num field rather than through the intent.
                    SelectPhotosAction.num = maxPic;
                    // The callback is stored on the fragment under "selectPics" before the album
                    // opens, because startActivity returns no result here and no reply is sent
                    // from this method.
                    webLoader.setEjsCallback(callback, "selectPics");
                    Intent intent = new Intent(webLoader.getActivity(), FrmPhotoAlbumActivity.class);
                    webLoader.startActivity(intent);
                }
            }
        });
        
    }

    /** 
     * 预览图片
     */
    public static void previewPics(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // The value is either a single path or JSON array text of paths.
        final String url = jsonObject.optString("url");
        // Zero-based position of the picture the preview opens on.
        final int index = jsonObject.optInt("index", 0);
       wv.post(new Runnable() {
           @Override
           public void run() {
               try {
                   List<ImageItem> imageList = new ArrayList<>();
                   // Text that parses as a JSON array is used as a list; text that tokenizes as a
                   // bare string, such as a single path, is used whole as one path; any other
                   // value gives an empty list. Empty text makes nextValue throw, which the catch
                   // below turns into a failure.
                   Object json = new JSONTokener(url).nextValue();
                   String[] paths;
                   if(json instanceof String){
                       paths = new String[]{url};
                   }else if(json instanceof JSONArray){
                       JSONArray jsonArray = (JSONArray)json;
                       paths = new String[jsonArray.length()];
                       for(int j = 0;j < jsonArray.length(); j ++){
                           paths[j] = jsonArray.optString(j);
                       }
                   }else{
                       paths = new String[0];
                   }
                   // The start index must be below the number of paths, so three paths with index
                   // 3 fail.
                   if(index >= paths.length){
                       callback.apply(JSBridge.getFailJSONObject("序号超出图片数量"));
                   }else{
                       for(String path : paths){
                           ImageItem imageItem = new ImageItem();
                           if(path.startsWith("http://") || path.startsWith("https://")){//网络图片
                               imageItem.type = 0;
                               imageItem.imagePath = path;
                           }else if(path.startsWith("file://")){//本地图片
                               imageItem.type = 1;
                               imageItem.imagePath = path.substring(7);
                           }else if(path.startsWith("drawable://")){//drawable
                               imageItem.type = 2;
                               imageItem.imagePath = path.substring(11);
                               imageItem.imagePath = ResManager.getDrawableInt(imageItem.imagePath)+"";
                           }else if(path.startsWith("assets://")){
                               imageItem.type = 3;//assets
                               imageItem.imagePath = path.substring(9);
                           }
                           
                           imageList.add(imageItem);
                       }
                       
                   
                       // The preview screen takes its images from the static tempSelectBitmap
                       // list, so it is cleared and refilled before each preview.
                       SelectPhotosAction.tempSelectBitmap.clear();
                       SelectPhotosAction.tempSelectBitmap.addAll(imageList);
                       Intent intent = new Intent(webLoader.getActivity(), FrmGalleryPreviewActivity.class);
                       // The preview is opened without its operation buttons and is asked by extra
                       // to clear the cached list when it closes; the starting index travels under
                       // "ID".
                       intent.putExtra("clearCachAfterClose", true);
                       intent.putExtra("showOperationBtn", false);
                       intent.putExtra("ID", index);
                       webLoader.getActivity().startActivity(intent);
                   }
               }
               catch (Exception e) {
                   e.printStackTrace();
                   callback.apply(JSBridge.getFailJSONObject("图片预览失败"));
               }
               
           }
       });
   }

    /**
     * 拨打电话.
     * 
     */
    public static void call(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String phoneNum = jsonObject.optString("phoneNum");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Service.Call receives the raw phone number, and success is reported right after
                // the call returns.
                Service.Call(webLoader.getActivity(), phoneNum);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }
    
    /** 
     * 发送短信.
     * 
     */
    public static void sendMsg(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String phoneNum = jsonObject.optString("phoneNum");
        final String message = jsonObject.optString("message");
        
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The number and message are passed straight to PhoneUtil, and success is reported
                // once it returns.
                PhoneUtil.sendMsgUsePhoneSelf(webLoader.getActivity(), phoneNum, message);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }
    
    /** 
     * 检测是否是平板.
     * 
     */
    public static void isTablet(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    // The reply is {"isTablet": boolean} inside the success object.
                    object.put("isTablet", PhoneUtil.isTablet(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(object));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /** 
     * 调用系统分享.
     * 
     */
    public static void sysShare(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String shareTitle = jsonObject.optString("shareTitle");
        final String shareURL = jsonObject.optString("shareURL");
        final String shareImgBase64 = jsonObject.optString("shareImgBase64");
        final String sdPath = jsonObject.optString("SDPath");
        
        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The text defaults to the title alone and becomes title, newline, URL when a URL
                // is given, so "T" with "u" shares "T\nu".
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                if(!TextUtils.isEmpty(shareURL)){
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle+"\n"+shareURL);
                }
                sendIntent.setType("text/plain");
                if(!TextUtils.isEmpty(shareImgBase64)){
                    try {
                        String path = AppUtil.getStoragePath()+"/cash/"+DateUtil.convertDate(new Date(), "yyyy-MM-ddHH:mm:ss")+".jpg";
                        byte[] bitmapArray = Base64.decode(shareImgBase64,Base64.DEFAULT);
                        IOHelp.byte2file(bitmapArray, path);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                        sendIntent.setType("image/*");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // SDPath is handled after the base64 image, so when both are given its file
                // replaces the decoded one in EXTRA_STREAM, while the MIME type stays as set
                // above.
                if(!TextUtils.isEmpty(sdPath)){
                    Uri imageUri = Uri.fromFile(new File(sdPath));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
                
                // The chooser lets the user pick the target app; success is reported once the
                // chooser is started, not when sharing completes.
                webLoader.startActivity(Intent.createChooser(sendIntent, "发送"));
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }
    
    /** 
     * 获取网络类型：0移动数据 1wifi -1无网络.
     * 
     */
    public static void getNetWorkType(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
       wv.post(new Runnable() {
           @Override
           public void run() {
               // -1 means no network; a connected Wi-Fi network gives 1 and a connected mobile
               // network 0, while other connected types keep -1.
               int netWorkType = -1;   
               ConnectivityManager manager = (ConnectivityManager) webLoader.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);   
               NetworkInfo info = manager.getActiveNetworkInfo();   
               if (info != null && info.isConnected()) {   
                 if (info.getType() == ConnectivityManager.TYPE_WIFI) {   
                     netWorkType = 1;   
                 } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {   
                     netWorkType = 0;   
                   }   
               } else {
                   netWorkType = -1;   
               }
               JSONObject object = new JSONObject();
               try {
                   object.put("NetWorkType", netWorkType);
               }
               catch (JSONException e) {
                   e.printStackTrace();
               }
               // The reply is sent even if put fails, in which case the object carries no
               // NetWorkType.
               callback.apply(JSBridge.getSuccessJSONObject(object));
           }
       });
   }
    
    /** 
     * 获取本地图文收藏列表.
     * 
     */
    public static void getLocalCollections(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Paging defaults to twenty items on page 1 when the parameters are missing.
        final int pageSize = jsonObject.optInt("pageSize", 20);
        final int pageIndex = jsonObject.optInt("pageIndex", 1);
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // Collections are stored per user, keyed by the user guid read from the stored
                // config.
                String userguid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                List<Map<String, String>> list = FrmDBService.getLocalCollections(userguid, pageSize, pageIndex);
                try {
                    JSONObject object = new JSONObject();
                    // Gson serializes the list of maps to JSON text, which is reparsed into a
                    // JSONArray so the reply holds real JSON, for example
                    // {"collectionInfo":[{"Title":"t"}]}.
                    object.put("collectionInfo", new JSONArray(new Gson().toJson(list)));
                    callback.apply(JSBridge.getSuccessJSONObject(object));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // A failure reply is sent if the serialized list cannot be parsed back.
                    callback.apply(JSBridge.getFailJSONObject("数据解析失败"));
                }
            }
        }).start();
    }
    
    /** 
     * 保存本地图文收藏列表.
     * 
     */
    public static void saveLocalCollections(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Every field is a string from the page, missing ones become empty, and all are stored
        // under the current user.
        final String MsgGuid = jsonObject.optString("MsgGuid");
        final String Title = jsonObject.optString("Title");
        final String DateTime = jsonObject.optString("DateTime");
        final String Publisher = jsonObject.optString("Publisher");
        final String Type = jsonObject.optString("Type");
        final String URL = jsonObject.optString("URL");
        final String Remark = jsonObject.optString("Remark");
        final String Flag = jsonObject.optString("Flag");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String userguid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                // The collection time is taken when the save runs on the worker thread.
                String CollectionTime = DateUtil.getCurrentTime();
                int result = FrmDBService.saveLocalCollection(userguid, MsgGuid, Title, DateTime, Publisher, Type, URL, Remark, Flag, CollectionTime);
                // A positive return from the save counts as success; zero or below is reported as
                // failure.
                callback.apply(result > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }
    
    /** 
     * 删除本地收藏.
     * 
     */
    public static void delCollection(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String MsgGuid = jsonObject.optString("MsgGuid");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String userguid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                // Deletion is limited to the current user's collection with that MsgGuid; a
                // positive return counts as success.
                int result = FrmDBService.delLocalCollection(userguid, MsgGuid);
                callback.apply(result > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }
    
    /** 
     * 删除全部本地收藏.
     * 
     */
    public static void delAllCollections(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String userguid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                // Removes all of the current user's collections; as above, only a positive return
                // is reported as success.
                int result = FrmDBService.delAllLocalCollections(userguid);
                callback.apply(result > 0 ? JSBridge.getSuccessJSONObject() : JSBridge.getFailJSONObject());
            }
        }).start();
    }
    
    /** 
     * 是否被收藏.
     * 
     */
    public static void isCollection(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String MsgGuid = jsonObject.optString("MsgGuid");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String userguid = FrmDBService.getConfigValue("MOA_KEY_UserGuid");
                boolean result = FrmDBService.isCollection(userguid, MsgGuid);
                try {
                    JSONObject object = new JSONObject();
                    // The flag is returned as the string "1" or "0", not as a JSON boolean.
                    object.put("isCollection", result ? "1" : "0");
                    callback.apply(JSBridge.getSuccessJSONObject(object));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    
    /** 
     * 打开app
     * <p>
     * 优先以包名打开
     */
    public static void openApp(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String packageName = jsonObject.optString("PackageName");
        final String className = jsonObject.optString("ClassName");
        final String actionName = jsonObject.optString("ActionName");
        final String scheme = jsonObject.optString("Scheme");
        final String data = jsonObject.optString("Param");
        
        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                try{
                    // Precedence is package with class, then package alone, then action, then
                    // scheme; the first non-empty option decides and later ones are ignored.
                    if(!TextUtils.isEmpty(packageName)){
                        if(!TextUtils.isEmpty(className)){//按包名打开
                            // With both names given, the component is targeted directly as a
                            // launcher entry.
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName(packageName, className);
                            intent.setComponent(cn);
                        }else{
                            // With only a package, the package manager supplies that app's launch
                            // intent, which is null when the package has no launcher activity or
                            // is not installed.
                            intent = webLoader.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        }
                    }else if(!TextUtils.isEmpty(actionName)){//按action打开
                        intent = new Intent(actionName);
                    }else if(!TextUtils.isEmpty(scheme)){//按scheme打开
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
                    }
                    // A null intent skips the start and falls through to the failure reply at the
                    // end.
                    if(intent != null){//传递参数
                        if(!TextUtils.isEmpty(data)){
                            // Param is passed to the target app as a single string extra named
                            // "param".
                            intent.putExtra("param", data);
                        }
                        webLoader.getActivity().startActivity(intent);
                        callback.apply(JSBridge.getSuccessJSONObject());
                        // Returning here keeps the failure reply below from also being sent after
                        // success.
                        return;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when no intent could be built or when starting it threw, for example
                // because no activity handles it.
                callback.apply(JSBridge.getFailJSONObject("打开失败"));
            }
        });
    }
    
    /** 
     * 设置超应用页面背景颜色
     */
    public static void setBgColor(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // The colour is given without the leading #, which is added before checking and storing.
        final String color = jsonObject.optString("Color");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                try{
                    if(!TextUtils.isEmpty(color)){
                        // Validation runs only for a non-empty value; parseColor accepts forms
                        // such as RRGGBB or AARRGGBB after the added #, and throws for anything
                        // else, which the catch turns into a failure.
                        Color.parseColor("#"+color);//不合法的color会抛异常
                    }
                    // The value is stored as config, so it affects pages that read this key
                    // afterwards rather than changing the current view here.
                    FrmDBService.setConfigValue("FrmConfigKeys_EjsBgColor", "#"+color);
                    callback.apply(JSBridge.getSuccessJSONObject());
                }catch (Exception e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject("背景色设置失败"));
                }
            }
        }).start();
    }
    
    /** 
     * 设置导航栏主题
     */
    public static void setNbBarTheme(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String themeId = jsonObject.optString("ThemeId");
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // The theme is applied only if the id matches one of the configured themes; an
                // unknown id changes nothing.
                List<ThemeItem> themeItems = ThemeConfig.getThemes();
                for (ThemeItem item : themeItems) {
                    if(themeId.equals(item.themeId)){
                        ThemeConfig.setThemeConfig(themeId);
                        break;
                    }
                }
                // Success is judged by reading the stored theme key back, so the reply reflects
                // what is actually saved.
                if(themeId.equals(FrmDBService.getConfigValue(ThemeConfig.getThemeKey()))){
                    callback.apply(JSBridge.getSuccessJSONObject());
                    // The bar is rebuilt with initNB on the UI thread, posted after the success
                    // reply has been sent.
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            webLoader.initNB();
                        }
                    });
                }else{
                    callback.apply(JSBridge.getFailJSONObject("主题设置失败"));
                }
            }
        }).start();
    }
    
    /** 
     * 历史搜索
     */
    public static void historySearch(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String hint = jsonObject.optString("hint");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The search screen reports back through the listener, so the reply is sent only
                // when the user searches or cancels.
                EpointCommonSearchActivity.commonSearch(webLoader.getActivity(), hint, new EpointCommonSearchListener() {
                    
                    @Override
                    public void searchResult(String keyWord) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("keyWord", keyWord);
                            // A search result is sent with code 4 built through getJSONObject
                            // rather than with the plain success helper.
                            callback.apply(JSBridge.getJSONObject(4, "", object));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void searchCancel() {
                        // Cancelling the search is reported as a failure.
                        callback.apply(JSBridge.getFailJSONObject("取消搜索"));
                    }
                });
            }
        });
    }
    
    /** 
     * 选择联系人
     */
    public static void selectContact(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // Single choice unless the parameter is exactly "0"; a missing key means single choice.
        final boolean isSingle = !"0".equals(jsonObject.optString("isSingle"));
        final String selectedInfo = jsonObject.optString("selectedInfo");
        final String transFilterNames = jsonObject.optString("transFilterNames");
        final String transFilterGuids = jsonObject.optString("transFilterGuids");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // guids and names are parallel lists by index, and the dialog's item positions
                // index into both.
                final List<String> guids = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                // checkedGuids starts with a comma so every guid in it is surrounded by commas, as
                // the lookups below require.
                String checkedGuids = ",";
                boolean ok = false;
                try {
                    // The contact list is requested on this worker thread before any dialog is
                    // shown.
                    JsonObject reply = MOACommonAction.request(new JsonObject(),
                        "Contact/GetContactList");
                    // Only a reply whose Code is "1" is treated as success; its Data array holds
                    // people with UserGuid and DisplayName fields.
                    if (reply != null && "1".equals(reply.get("Code").getAsString())) {
                        JSONArray people = new JSONObject(reply.toString()).getJSONArray("Data");
                        for (int i = 0; i < people.length(); i++) {
                            String guid = people.getJSONObject(i).optString("UserGuid");
                            String name = people.getJSONObject(i).optString("DisplayName");
                            // Wrapping both lists and the value in commas makes the test match
                            // whole entries only: filter "g1,g2" becomes ",g1,g2," and excludes
                            // "g2" but not "g".
                            if (!("," + transFilterGuids + ",").contains("," + guid + ",")
                                && !("," + transFilterNames + ",").contains("," + name + ",")) {
                                guids.add(guid);
                                names.add(name);
                            }
                        }
                        // Preselected people come as a JSON array of objects with UserGuid; their
                        // guids are appended so the string reads like ",g1,g3,".
                        if (!TextUtils.isEmpty(selectedInfo)) {
                            JSONArray selected = new JSONArray(selectedInfo);
                            for (int i = 0; i < selected.length(); i++) {
                                checkedGuids += selected.getJSONObject(i).optString("UserGuid") + ",";
                            }
                        }
                        ok = true;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // ok stays false if the request failed or parsing threw, and the UI step then
                // sends a failure instead of a dialog.
                final boolean success = ok;
                final String[] items = names.toArray(new String[names.size()]);
                final boolean[] isCheckeds = new boolean[items.length];
                for (int i = 0; i < items.length; i++) {
                    // An item starts checked when its comma-wrapped guid appears in checkedGuids.
                    isCheckeds[i] = checkedGuids.contains("," + guids.get(i) + ",");
                }
                // Dialogs must be shown on the UI thread, so the results are handed over by
                // posting to the WebView.
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            callback.apply(JSBridge.getFailJSONObject("获取人员失败"));
                        }
                        else if (isSingle) {//单选
                            DialogUtil.showAlertMenu(webLoader.getActivity(), "选择人员", true, items,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            JSONObject person = new JSONObject();
                                            // which is the tapped position, used in both the guid
                                            // list and the name array.
                                            person.put("UserGuid", guids.get(which));
                                            person.put("DisplayName", items[which]);
                                            JSONObject object = new JSONObject();
                                            // Single choice still answers with an array, holding
                                            // one {UserGuid, DisplayName} object, in the same
                                            // shape as the selectedInfo input.
                                            object.put("selectedInfo", new JSONArray().put(person));
                                            callback.apply(JSBridge.getSuccessJSONObject(object));
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        }
                        else {//多选
                            DialogUtil.showAlertMultiMenu(webLoader.getActivity(), "选择人员", true, items, isCheckeds,
                                new OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // The shared isCheckeds array records each toggle for the
                                        // confirm listener to read.
                                        isCheckeds[which] = isChecked;// 标记选择状态
                                    }
                                }, new OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            JSONArray selected = new JSONArray();
                                            // Only checked people are collected, so confirming
                                            // with none checked returns an empty selectedInfo
                                            // array.
                                            for (int i = 0; i < items.length; i++) {
                                                if (isCheckeds[i]) {
                                                    JSONObject person = new JSONObject();
                                                    person.put("UserGuid", guids.get(i));
                                                    person.put("DisplayName", items[i]);
                                                    selected.put(person);
                                                }
                                            }
                                            JSONObject object = new JSONObject();
                                            object.put("selectedInfo", selected);
                                            callback.apply(JSBridge.getSuccessJSONObject(object));
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);
                        }
                    }
                });
            }
        }).start();
   }
    
    /** 
     * 扫码
     *
     */
    public static void openScan(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        // The scanner keeps its orientation locked unless the parameter is exactly "0".
        final boolean isOrientationLocked = !"0".equals(jsonObject.optString("isOrientationLocked"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(webLoader.getActivity(), CaptureActivity.class);
                intent.putExtra("isOrientationLocked", isOrientationLocked);
                // The scanner's own request code is used, and the callback is registered under
                // "openScan" before starting, because no reply is sent here and the fragment
                // answers when the scan result returns.
                int code = CaptureActivity.REQUEST_CODE_SCAN;
                webLoader.setIntentRequestCode(code, callback, "openScan");
                webLoader.startActivityForResult(intent, code);
            }
        });
    }
    
    /** 
     * 播放视频
     * 依赖JCVideoPlayer播放器视频组件
     * 使用第三方JCVideoPlayer，不用则无法播放
     */
    public static void playVideo(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        final String url = jsonObject.optString("videoUrl");
        final String thumb = jsonObject.optString("thumbUrl");
        final String title = jsonObject.optString("title");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // An empty videoUrl fails before any encoding or lookup.
                if(TextUtils.isEmpty(url)){
                    callback.apply(JSBridge.getFailJSONObject("播放地址不能为空"));
                }else{
                  //对播放路径作encode编码操作，保留":"与"/"
                    String urlEncode = null; 
                    try {
                        // Spaces are turned into "%20" the same way as in downloadFile.
                        urlEncode = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");                    
                        // Only ":" and "/" are restored here, so "a b/c?x=1" becomes
                        // "a%20b/c%3Fx%3D1" with the query characters left encoded.
                        urlEncode = urlEncode.replaceAll("%3A", ":").replaceAll("%2F", "/");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Probing for the player class at runtime checks whether the video library
                        // is bundled; if it is missing, ClassNotFoundException leads to the
                        // failure reply below.
                        Class jc = Class.forName("fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard");
                        if(jc != null){
                            // The encoded URL, title and thumbnail go to the video screen as
                            // extras named "url", "title" and "thumbUrl".
                            Intent intent = new Intent(webLoader.getActivity(), VideoPlayActivity.class);
                            intent.putExtra("url", urlEncode);
                            intent.putExtra("title", title);
                            intent.putExtra("thumbUrl", thumb);
                            webLoader.getActivity().startActivity(intent);
                            callback.apply(JSBridge.getSuccessJSONObject());
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        callback.apply(JSBridge.getFailJSONObject("请先整合JCVideoPlayer视频组件"));
                    }
                }
                
            }
        });
        
    }
    
    /** 
     * 检查应用更新
     * 
     */
    public static void updateApp(final EJSFragment webLoader, WebView wv,
             JSONObject jsonObject, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The update check is started on the UI thread; the NewestDeal listener shows a
                // toast only for the case where the app is already at the latest version.
                FrmUpdateAction.updateActionDeal(webLoader.getActivity(), new NewestDeal() {
                    
                    @Override
                    public void deal() {
                        EpointToast.showShort(webLoader.getActivity(), "当前已经是最新版本");
                    }
                });
                // Success is reported once the check has been started, not after its outcome is
                // known.
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }
}
