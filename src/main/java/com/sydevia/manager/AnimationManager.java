/*
 * Builds an AnimationSet for a requested animation type; the enum has only ROTATE. For
 * counter-clockwise, the set holds one decelerating full turn from 0 to -360 degrees around the
 * view's centre, lasting 1500 ms and keeping its end state. For clockwise, or any other direction,
 * the set comes back empty. The caller must attach and start the returned set, because nothing
 * here starts it.
 */
package com.sydevia.manager;

import android.graphics.Path;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationManager {

    public enum AnimationType{
        ROTATE
    }

    /**
     * Holds the rotation from the most recent counter-clockwise call; each such call replaces it.
     */
    private Animation animation;

    public AnimationSet addAnimation(AnimationType type,Path.Direction direction){
        AnimationSet animationSet = null;
        switch (type){
            case ROTATE:
                // False means each child animation keeps its own interpolator instead of sharing
                // the set's.
                animationSet = new AnimationSet(false);
                if (direction == Path.Direction.CW){

                }else if (direction == Path.Direction.CCW){
                    // Pivot values of 0.5 relative to self put the rotation centre at the middle
                    // of the view.
                    animation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    //设置动画执行之后是否停留在执行结束的状态 true停留在动画结束的状态
                    animation.setFillAfter(true);
                    //设置动画的持续时间 毫秒
                    animation.setDuration(1500);
                    //设置动画重复执行的次数 0只执行一次 -1无限执行
                    animation.setRepeatCount(0);
                    //设置动画播放的插值器
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            //设置动画执行之后是否停留在执行结束的状态 true停留在动画结束的状态
                            rotate.setFillAfter(false);
                            //设置动画的持续时间 毫秒
                            rotate.setDuration(200);
                            //设置动画重复执行的次数 0只执行一次 -1无限执行
                            rotate.setRepeatCount(-1);
                            //设置重新开始的方式
                            rotate.setRepeatMode(-1);
                            //设置动画播放的插值器
                            rotate.setInterpolator(new LinearInterpolator());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // Only the counter-clockwise branch adds a child, so a clockwise request
                    // returns a set with no animations.
                    animationSet.addAnimation(animation);
                }
                break;
        }
        // A new set is built on every call, so callers do not share one set between views.
        return animationSet;
    }

}
