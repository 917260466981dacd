/*
 * A fragment that takes click events but does nothing with them.
 */
package com.lanverio.card;

import android.view.View;
import android.view.View.OnClickListener;

import com.lanverio.BaseFragment;

public class NetImageFragment extends BaseFragment implements OnClickListener{

	@Override
	public void onClick(View v) {
	}
   
}
