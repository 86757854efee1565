/*
 * Fills an ImageViewer's image and close fields from a view tree and clears them on unbind. The
 * one-argument constructor searches the viewer itself. Both lookups are required and throw if the
 * view is missing, and a second unbind throws.
 */
package com.miratia.app.reader;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.R;

public class ImageViewer_ViewBinding implements Unbinder {
    private ImageViewer target;

    public ImageViewer_ViewBinding(ImageViewer target) {
        this(target, target);
    }

    public ImageViewer_ViewBinding(ImageViewer target, View source) {
        this.target = target;

        // The image id comes from the com.facebook R class imported above, while close uses the
        // app's own R class.
        target.expandedImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'expandedImageView'", AppCompatImageView.class);
        target.close = Utils.findRequiredView(source, com.solvavia.miratia.R.id.close, "field 'close'");
    }

    @Override
    public void unbind() {
        ImageViewer target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.expandedImageView = null;
        target.close = null;
    }
}
