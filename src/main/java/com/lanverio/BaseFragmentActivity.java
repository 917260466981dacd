package com.lanverio;

/**
 * Base of the screens that host support fragments: BaseActivity already is a FragmentActivity,
 * so these get its title bar, share, menu and analytics as they are.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
