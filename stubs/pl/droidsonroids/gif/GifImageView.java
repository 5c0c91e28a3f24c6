// Stand-in for android-gif-drawable's GifImageView, whose GIF decoder is a native library built
// for Android devices and so does not load here: a plain ImageView that shows the image it is given.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
