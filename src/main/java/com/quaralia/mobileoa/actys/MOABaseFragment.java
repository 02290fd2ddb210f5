/*
 * Hosts subclass content below a navigation bar. onCreateView inflates the frame and builds the
 * bar with this fragment as its listener. setLayout then inflates the subclass layout into the
 * content area and binds its views, so it only works once getView() is non-null.
 */
package com.quaralia.mobileoa.actys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseNavigationBar;

/**
 * 带导航栏的基础 Fragment，内容放在导航栏下方。
 */
public class MOABaseFragment extends Fragment implements BaseNavigationBar.NBListener {

	private BaseNavigationBar nbBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frm_base, container, false);
		// Passing this makes the bar's back and right taps arrive at onNBBack and onNBRight.
		nbBar = new BaseNavigationBar(view.findViewById(R.id.frm_nb_root), this);
		return view;
	}

	public BaseNavigationBar getNbBar() {
		return nbBar;
	}

	public void setLayout(int layoutId) {
		ViewGroup content = (ViewGroup) getView().findViewById(R.id.frm_base_content);
		// Attached directly to the content container, and ButterKnife injects fields from the
		// inflated view.
		View view = LayoutInflater.from(getActivity()).inflate(layoutId, content, true);
		ButterKnife.inject(this, view);
	}

	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	@Override
	public void onNBBack() {
		getActivity().finish();
	}

	@Override
	public void onNBRight() {
	}
}
