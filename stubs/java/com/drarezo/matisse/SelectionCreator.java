/* Stand-in for Matisse (renamed com.drarezo.matisse): the picking asked for, handed to the system's
   document picker (ACTION_GET_CONTENT over the chosen image types). */
package com.drarezo.matisse;

import android.content.Intent;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> types;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> types) {
        this.matisse = matisse;
        this.types = types;
    }

    /**
     * This setter is ignored here, as are thumbnailScale, showSingleMediaType, checkOrigin and
     * restrictOrientation. Matisse applies them in its own gallery screen.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator checkOrigin(boolean checkOrigin) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public Intent getIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        String[] mimeTypes = new String[types.size()];
        int i = 0;
        for (MimeType type : types) {
            mimeTypes[i++] = type.type;
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // Matisse caps the picks at maxSelectable. Here the value only allows multiple picks, with
        // no cap.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        return intent;
    }

    public void forResult(int requestCode) {
        matisse.startForResult(getIntent(), requestCode);
    }
}
