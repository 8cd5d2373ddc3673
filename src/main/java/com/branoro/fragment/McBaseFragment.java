package com.branoro.fragment;

import com.branoro.commonui.fragment.BaseFragment;

/**
 * Base of the app's own fragments; what they share (context, loading dialog, subscriptions) comes
 * from the common BaseFragment.
 */
public abstract class McBaseFragment extends BaseFragment {
}
