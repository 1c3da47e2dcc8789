/*
 * Wraps a BubbleSeekBar between a left and a right label and a left and a right image, all taken
 * from an inflated layout. The constructor only reads XML attributes into fields; onFinishInflate
 * then finds the child views and applies those values, so the child references stay null until it
 * has run. Zero means "not set" for text size, colour, image width and height, and non-positive
 * resource ids are skipped, so the layout's own values stay in place. After inflation, setters go
 * straight to the child views.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class XMSeekBar extends RelativeLayout {
    private BubbleSeekBar seekBar;
    private TextView tvLeft;
    private TextView tvRight;
    private ImageView ivLeft;
    private ImageView ivRight;
    private String leftText;
    private String rightText;
    private float textSize;
    private int textColor;
    private float imageWidth;
    private float imageHeight;
    private int imageLeftResId;
    private int imageRightResId;
    private int progress;
    private int max;

    public XMSeekBar(Context context) {
        this(context, null);
    }

    public XMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Because the root is non-null, the layout is attached to this RelativeLayout, so its
        // children can be found in onFinishInflate.
        LayoutInflater.from(context).inflate(R.layout.layout_xm_seekbar, this);
        // 填充在系统参数中便于进行类似属性color等系统参数的获取
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XMSeekBar);
        leftText = typedArray.getString(R.styleable.XMSeekBar_leftText);
        rightText = typedArray.getString(R.styleable.XMSeekBar_rightText);
        // max defaults to 100 and progress to 0. Both are pushed to the seek bar in
        // onFinishInflate, overriding its layout values.
        max = typedArray.getInteger(R.styleable.XMSeekBar_android_max, 100);
        progress = typedArray.getInteger(R.styleable.XMSeekBar_android_progress, 0);
        // The default of 0 serves as the unset marker tested in onFinishInflate, so a fully
        // transparent colour given in XML is never applied.
        textColor = typedArray.getColor(R.styleable.XMSeekBar_android_textColor, 0);
        textSize = typedArray.getDimension(R.styleable.XMSeekBar_android_textSize, 0);
        imageWidth = typedArray.getDimension(R.styleable.XMSeekBar_imageWidth, 0);
        imageHeight = typedArray.getDimension(R.styleable.XMSeekBar_imageHeight, 0);
        // getResourceId returns 0 when the attribute is absent, which the > 0 checks below treat
        // as no image.
        imageLeftResId = typedArray.getResourceId(R.styleable.XMSeekBar_leftSrc, 0);
        imageRightResId = typedArray.getResourceId(R.styleable.XMSeekBar_rightSrc, 0);

        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvLeft = (TextView) findViewById(R.id.seekbar_left_tv);
        tvRight = (TextView) findViewById(R.id.seekbar_right_tv);
        seekBar = (BubbleSeekBar) findViewById(R.id.bottom_seekbar);
        ivLeft = (ImageView) findViewById(R.id.seekbar_left_iv);
        ivRight = (ImageView) findViewById(R.id.seekbar_right_iv);

        tvRight.setText(rightText); 
        tvLeft.setText(leftText);
        seekBar.setMax(max);
        seekBar.setProgress(progress);

        // Uses the pixel unit because textSize came from getDimension and is already in px. The
        // same size is applied to both labels.
        if (textSize != 0) {
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            tvRight.setTextColor(textColor);
            tvLeft.setTextColor(textColor);
        }
        if (imageWidth != 0) {
            // Mutates each image's existing layout params in place, giving both images the same
            // width. A view without params is skipped.
            ViewGroup.LayoutParams params = ivLeft.getLayoutParams();
            if (null != params) {
                params.width = (int) imageWidth;
            }
            params = ivRight.getLayoutParams();
            if (null != params) {
                params.width = (int) imageWidth;
            }
        }
        if (imageHeight != 0) {
            ViewGroup.LayoutParams params = ivLeft.getLayoutParams();
            if (null != params) {
                params.height = (int) imageHeight;
            }
            params = ivRight.getLayoutParams();
            if (null != params) {
                params.height = (int) imageHeight;
            }
        }

        // A positive id replaces the layout's image; otherwise the image from the layout stays.
        if (imageLeftResId > 0) {
            ivLeft.setImageResource(imageLeftResId);
        }
        if (imageRightResId > 0) {
            ivRight.setImageResource(imageRightResId);
        }
    }

    /**
     * Before onFinishInflate, tvLeft is null and the text is dropped rather than stored;
     * setRightText, setMax and setProgress behave the same way.
     */
    public void setLeftText(String text) {
        if (null != tvLeft) {
            tvLeft.setText(text);
        }
    }

    public void setRightText(String text) {
        if (null != tvRight) {
            tvRight.setText(text);
        }
    }

    public void setMax(int max) {
        if (null != seekBar) {
            seekBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (null != seekBar) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Returns 0 while the seek bar has not been found, which looks the same as a real progress of
     * 0.
     */
    public int getProgress() {
        if (null != seekBar) {
            return seekBar.getProgress();
        }
        return 0;
    }


    /**
     * Non-positive ids are ignored. A positive id is stored even before the image view exists, so
     * onFinishInflate applies it later.
     */
    public void setLeftSrc(int leftSrc) {
        if (leftSrc > 0) {
            imageLeftResId = leftSrc;
            if (null != ivLeft) {
                ivLeft.setImageResource(imageLeftResId);
            }
        }
    }

    public void setRightSrc(int rightSrc) {
        if (rightSrc > 0) {
            imageRightResId = rightSrc;
            if (null != ivRight) {
                ivRight.setImageResource(imageRightResId);
            }
        }
    }

    /**
     * These getters return null until onFinishInflate has run.
     */
    public BubbleSeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
