/*
 * Contract pairing the panoramic PTZ view, which shows per-position images and the finished set,
 * with the presenter that creates the panorama.
 */
package com.sydevia.devset.panoramic.listener;

import java.util.ArrayList;

public class PanoramicPTZContract {

    public interface IPanoramicPTZView {
        void showPanormicPic(ArrayList<String> picList);
        void updateImage(int position, String imgName);
        void loadingImage(int position);
    }

    public interface IPanoramicPTZPresenter {
        void createPanoramicPTZ();
    }
}
