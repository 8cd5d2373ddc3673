/*
 * Lets image loading code reach a holder's image view and loading view without knowing its class;
 * an implementation may return the loading view as null.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;

public interface ImageHolderInterface {
    ImageView getImageView();
    View getLoadingView();
}
