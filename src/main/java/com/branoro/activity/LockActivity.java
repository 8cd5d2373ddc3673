/*
 * Hosts a PatternLockFragment full screen with no action bar. The "mode" and "force" extras are
 * passed on as fragment arguments, defaulting to 0 and false. Back presses go to the fragment
 * first, and the activity handles one only when the fragment returns false. IntentBuilder sets the
 * two extras and starts the screen.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branoro.fragment.PatternLockFragment;

/**
 * Draws a new unlock pattern (PatternLockFragment) in the mode and force given through
 * intent(context).mode(..).force(..).start().
 */
public class LockActivity extends McBaseActivity {

    private PatternLockFragment fragment;

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        fragment = new PatternLockFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mode", getIntent().getIntExtra("mode", 0));
        arguments.putBoolean("force", getIntent().getBooleanExtra("force", false));
        fragment.setArguments(arguments);
        // The fragment replaces android.R.id.content directly, so the activity needs no layout of
        // its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // True from the fragment means it consumed the press, and the activity stays open.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        /**
         * Package-private; callers outside get a builder through LockActivity.intent(context).
         */
        IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, LockActivity.class);
        }

        public IntentBuilder mode(int mode) {
            intent.putExtra("mode", mode);
            return this;
        }

        public IntentBuilder force(boolean force) {
            intent.putExtra("force", force);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }
    }
}
