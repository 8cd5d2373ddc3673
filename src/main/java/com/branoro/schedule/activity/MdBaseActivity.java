package com.branoro.schedule.activity;

import com.branoro.commonui.activity.BaseActivity;

/**
 * Base of the schedule screens.
 */
public class MdBaseActivity extends BaseActivity {
}
