/*
 * Search screen with a keyword box and a list of past keywords, stored as a JSON array in the
 * config table. commonSearch puts the caller's listener in a static field and starts the screen. A
 * search moves the keyword to the front of the history, saves it, hands it to the listener and
 * closes the screen. Leaving any other way goes through finish, which reports a cancel instead.
 * The listener is cleared before either call, so each opened screen reports at most one result or
 * cancel.
 */
package com.quaralia.frame.actys.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.db.service.FrmDBService;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用搜索：输入框和搜索过的关键字，搜索结果交给监听后关闭
 */
public class EpointCommonSearchActivity extends BaseActivity {

	public interface EpointCommonSearchListener {
		void searchResult(String keyWord);

		void searchCancel();
	}

	private static final String HISTORY_KEY = "FrmConfigKeys_SearchHistory";

	/**
	 * Static so the listener survives the hand-off to the new activity. A second commonSearch
	 * replaces it.
	 */
	private static EpointCommonSearchListener listener;

	private EditText etSearch;
	private List<String> history = new ArrayList<String>();

	public static void commonSearch(Context context, String hint, EpointCommonSearchListener searchListener) {
		listener = searchListener;
		Intent intent = new Intent(context, EpointCommonSearchActivity.class);
		intent.putExtra("hint", hint);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.ctl_search);
		getNbBar().setNBTitle(getString(R.string.ctl_search));
		etSearch = (EditText) findViewById(R.id.ctl_search_et);
		etSearch.setHint(getIntent().getStringExtra("hint"));
		findViewById(R.id.ctl_search_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search(etSearch.getText().toString());
			}
		});
		// When nothing has been saved yet, the stored value does not parse as a JSON array and the
		// history stays empty.
		try {
			JSONArray array = new JSONArray(FrmDBService.getConfigValue(HISTORY_KEY));
			for (int i = 0; i < array.length(); i++) {
				history.add(array.getString(i));
			}
		}
		catch (JSONException e) {
			// 还没有搜索记录
		}
		ListView lv = (ListView) findViewById(R.id.ctl_search_list);
		// The adapter shows the history list itself, newest keyword first.
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, history));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(history.get(position));
			}
		});
	}

	private void search(String keyWord) {
		// Blank or whitespace-only input is ignored and the screen stays open.
		keyWord = keyWord.trim();
		if (keyWord.length() == 0) {
			return;
		}
		// Removing before inserting keeps keywords unique: with history [a, b], searching b gives
		// [b, a]. The list has no size limit.
		history.remove(keyWord);
		history.add(0, keyWord);
		FrmDBService.setConfigValue(HISTORY_KEY, new JSONArray(history).toString());
		// Clearing the field before the callback and before finish stops finish from also
		// reporting a cancel.
		EpointCommonSearchListener l = listener;
		listener = null;
		if (l != null) {
			l.searchResult(keyWord);
		}
		finish();
	}

	@Override
	public void finish() {
		// 没有搜索就离开：取消
		EpointCommonSearchListener l = listener;
		// The field is null after a search, so only leaving without a search calls searchCancel.
		listener = null;
		if (l != null) {
			l.searchCancel();
		}
		super.finish();
	}
}
