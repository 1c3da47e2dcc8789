// Stand-in for the SDK's hardware video decoder view (com.lib.decoder.VideoDecoder): a plain view, nothing decoded.
package com.lib.decoder;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class VideoDecoder extends SurfaceView {

    public interface OnHardDecorderResultListener {
        void onError(int error);
    }

    public VideoDecoder(Context context) {
        super(context);
    }

    /** Keeps the picture's aspect: the view asks for a new layout. */
    public void change_RawPicture_Size(View view, int width, int height) {
        // Width and height are ignored; the view is never sized to the picture, it only asks for a
        // new layout.
        view.requestLayout();
    }
}
