/*
 * Declares a BaseFragment subclass that listens for view clicks and ignores them.
 */
package com.lanverio.wallpaper;

import android.view.View;

import com.lanverio.BaseFragment;

public class NetImageFragment extends BaseFragment implements View.OnClickListener{

	@Override
	public void onClick(View view) {
	}

}
