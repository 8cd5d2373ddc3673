/* Stand-in for RxPermissions (runtime permission requests as an Observable): checks the permissions
   with the framework and requests the missing ones through a headless fragment; emits once whether
   all of them are granted. */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                // Each request adds a fragment of its own that removes itself once answered; the
                // library instead keeps one headless fragment in the activity for all requests.
                RequestFragment fragment = new RequestFragment();
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
                fragment.requestPermissions(missing.toArray(new String[0]), RequestFragment.REQUEST_CODE);
            }
        });
    }

    /** Receives the answer to one request, passes it on and removes itself. */
    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (emitter != null) {
                emitter.onNext(granted);
                emitter.onComplete();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
