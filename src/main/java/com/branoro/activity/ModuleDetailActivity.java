/*
 * Shows one store module, passed as a parcelable extra, with its icon, name, version and summary.
 * It has one button whose text and action follow isFavorite: open the module when set, otherwise
 * add it through ModuleBean. A click does not redraw the button. That happens when any of the four
 * module events arrives and ModuleBean finds a stored copy by identifier, which replaces the
 * module field.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.connect.R;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One module of the app store: what it is, and the button that adds it to the apps tab or, once
 * added, opens it.
 */
public class ModuleDetailActivity extends McBaseActivity {
    /**
     * Key of the parcelable extra; start() is the helper that fills it.
     */
    private static final String MODULE_EXTRA = "module";

    private ModuleInfo module;
    private Button button;

    public static void start(Context context, ModuleInfo module) {
        context.startActivity(new Intent(context, ModuleDetailActivity.class).putExtra(MODULE_EXTRA, module));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_detail);
        module = getIntent().getParcelableExtra(MODULE_EXTRA);
        setTitle(module.getName());
        // The icon value is made into a download URL by URL.getDownloadUrl before Glide loads it
        // into icon_iv.
        Glide.with(this).load(URL.getDownloadUrl(module.getIcon())).into((ImageView) findViewById(R.id.icon_iv));
        ((TextView) findViewById(R.id.name_tv)).setText(module.getName());
        ((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.module_detail_version, module.getVersion()));
        ((TextView) findViewById(R.id.summary_tv)).setText(module.getSummary());
        button = findViewById(R.id.button);
        // The field is read at click time, so once an event swaps in the stored copy the action
        // follows its current favorite state.
        button.setOnClickListener(v -> {
            if (module.isFavorite()) {
                ModuleUIHelper.openModule(this, module);
            } else {
                // The button is not redrawn here; its text changes only when a module event
                // reloads the stored copy.
                ModuleBean.getInstance(this).addFavorite(module);
            }
        });
        showButton();
    }

    private void showButton() {
        button.setText(module.isFavorite() ? R.string.module_detail_open : R.string.module_detail_add);
    }

    /**
     * The module's progress, change, failure and interruption: the events the app's bus index gives
     * this screen (it is put on the bus only with all four), each read back from the stored module.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // The event is never read, which lets the other three handlers pass null.
        ModuleInfo stored = ModuleBean.getInstance(this).getModuleByIdentifier(module.getIdentifier());
        // While the module is not stored, the current copy and button text stay as they are.
        if (stored != null) {
            module = stored;
            showButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        // A change is handled by the same refresh, passing null since the argument is ignored.
        onEvent((RefreshModuleProgressEvent) null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        onEvent((RefreshModuleProgressEvent) null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        onEvent((RefreshModuleProgressEvent) null);
    }
}
