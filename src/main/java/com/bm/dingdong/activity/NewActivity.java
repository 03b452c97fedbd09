/*
 * Supplies the activity_new layout to BaseActivity and leaves the view lookup, setup and listener
 * hooks empty.
 */
package com.bm.dingdong.activity;

import com.bm.dingdong.R;

public class NewActivity extends BaseActivity {

	@Override
	public int inflateContentView() {
		return R.layout.activity_new;
	}

	@Override
	public void findViews() {


	}

	@Override
	public void init() {


	}

	@Override
	public void addListeners() {

	}

}
