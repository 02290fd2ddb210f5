/*
 * Butter Knife injector for MSBMainFragment. inject finds the required grid view by id in source,
 * casts it to CustomGridView and stores it in rmGv; a missing view makes findRequiredView fail.
 * reset clears the field again.
 */
package com.quaralia.wssb.frags;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.quaralia.wssb.widget.CustomGridView;

public class MSBMainFragment$$ViewInjector<T extends MSBMainFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msb_main_gv_rmfw, "field 'rmGv'");
    target.rmGv = (CustomGridView) finder.castView(view, R.id.msb_main_gv_rmfw, "field 'rmGv'");
  }

  @Override public void reset(T target) {
    target.rmGv = null;
  }
}
