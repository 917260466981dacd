/*
 * Abstract fragment base exposing a public Activity field to subclasses.
 */
package com.lanverio;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{

	public Activity mActivity;
}
