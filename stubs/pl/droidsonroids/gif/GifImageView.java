// Stand-in for android-gif-drawable's GifImageView: the served library decodes GIFs in a native
// library built for Android devices only, which Robolectric cannot load. This view shows its
// drawable as a plain ImageView does, without animation.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
