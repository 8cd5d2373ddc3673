package com.branoro.commonui.fragment;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * The app's fragments: Rx calls bound to the fragment's life.
 */
public class BaseFragment extends RxFragment {
}
