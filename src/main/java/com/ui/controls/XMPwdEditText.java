/*
 * Builds a password input from an inflated layout: an edit field, a show/hide toggle button, and
 * hint labels that can slide and fade in on the first touch. The constructors read XML attributes
 * into fields. initView, initData and initListener then run in that order, either from
 * onFinishInflate or directly in the one-argument constructor. They find the child views, push the
 * cached fields onto them and wire the listeners. The toggle switches the field between masked and
 * plain text through changeEditText and can mirror that choice onto one linked instance. Each set…
 * method updates both the cached field and the child view.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.utils.XUtils;
import com.ui.libs.R;

public class XMPwdEditText extends LinearLayout{
    private UserPassEditText etPwd;
    private ButtonCheck btnShowPwd;
    private TextView tvHint;
    private TextView tvHintAnimation;
    private TextView tvHintFixed;
    /**
     * Other instance whose masking follows this one's toggle. The link is one-way, so two fields
     * mirror each other only if each is linked to the other.
     */
    private XMPwdEditText linkPwdEditText;
    private String editHint = "";
    private String editText = "";
    private String editAfterAnimationHint = "";// 动画后的Hint提示，否则为editHint的值
    private float editHeight;
    private int editShowPwdSrcNorId;
    private int editShowPwdSrcSelId;
    private int editHintColorId;
    private int editTextColorId;
    private float editTextSize;
    /**
     * Read from hintAnimation with default false; while false, changeHint returns at once and the
     * hint labels never animate.
     */
    private boolean isHintAnimation;
    /**
     * Read from android:maxLength with default 256, and enforced by the LengthFilter set in
     * initData.
     */
    private int inputMaxLength;
    
    /**
     * onFinishInflate runs only when this view is itself inflated from XML, so an instance built
     * in code needs the three init steps called here explicitly.
     */
    public XMPwdEditText(Context context) {
        this(context, null);
        initView();
        initData();
        initListener();
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout with attachToRoot true, so the child views are already inside this group
     * when initView looks them up. It only caches attribute values; nothing is applied to the
     * children yet.
     */
    private void init(Context context, AttributeSet attrs) {
        // 动态加载布局，设置根标签以及是否要添加到Parent中。添加布局直接添加中结构中，不能进行自定义View布局的修改，要修改必须通过代码方式进行修改
        LayoutInflater.from(context).inflate(R.layout.layout_xm_pwd_edittext, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XMPwdEditText);
        // getDimension returns pixels, so editHeight and editTextSize hold px. Their defaults are
        // 49dp and 12sp converted to px.
        editHeight = typedArray.getDimension(R.styleable.XMPwdEditText_editHeight, XUtils.dp2px(context, 49/* 49dp */));
        // getString returns null when the attribute is absent; editText and editAfterAnimationHint
        // behave the same way.
        editHint = typedArray.getString(R.styleable.XMPwdEditText_android_hint);
        editHintColorId = typedArray.getColor(R.styleable.XMPwdEditText_android_textColorHint, context.getResources().getColor(R.color.hint_color));
        editShowPwdSrcNorId = typedArray.getResourceId(R.styleable.XMPwdEditText_rightSrcNor, R.drawable.icon_pwd_hide_nor);
        editShowPwdSrcSelId = typedArray.getResourceId(R.styleable.XMPwdEditText_rightSrcSel, R.drawable.icon_pwd_hide_sel);
        editText = typedArray.getString(R.styleable.XMPwdEditText_android_text);
        editTextColorId = typedArray.getColor(R.styleable.XMPwdEditText_android_textColor, context.getResources().getColor(R.color.default_normal_text_color));
        editTextSize = typedArray.getDimension(R.styleable.XMPwdEditText_android_textSize, XUtils.sp2px(context, 12/* 12sp */));
        isHintAnimation = typedArray.getBoolean(R.styleable.XMPwdEditText_hintAnimation, false);
        editAfterAnimationHint = typedArray.getString(R.styleable.XMPwdEditText_afterAnimationHint);
        inputMaxLength = typedArray.getInteger(R.styleable.XMPwdEditText_android_maxLength, 256);
        typedArray.recycle();
    }

    /** 窗体初始化完成 */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
        initListener();
    }

    /** 初始化 */
    private void initView(){
        etPwd = (UserPassEditText) findViewById(R.id.et_pwd);
        btnShowPwd = (ButtonCheck) findViewById(R.id.btn_show_pwd);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHintAnimation = (TextView) findViewById(R.id.tv_hint_animation);
        tvHintFixed = (TextView) findViewById(R.id.tv_hint_fixed);
    }
    
    /** 初始化，设置初始属性 */
    private void initData() {
        etPwd.setText(editText);
        etPwd.setTextColor(editTextColorId);
        // Uses the pixel unit because editTextSize came from getDimension and is already in px.
        etPwd.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        etPwd.setHint(FunSDK.TS(editHint));
        etPwd.setHintTextColor(editHintColorId);
        // Replaces any filters the layout gave the field, capping its text at inputMaxLength
        // characters.
        etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});
        tvHint.setText(FunSDK.TS(editHint));
        tvHintAnimation.setText(FunSDK.TS(editHint));

        // Mutates the existing layout params in place, so the height takes effect at the next
        // layout pass. Without params the height attribute is skipped.
        ViewGroup.LayoutParams params = etPwd.getLayoutParams();
        if(null != params) {
            params.height = (int) editHeight;
        }
        
        btnShowPwd.setNormalBg(editShowPwdSrcNorId);
        btnShowPwd.setSelectedBg(editShowPwdSrcSelId);
    }
    
    /** 初始化监听器 */
    private void initListener() {
        // On each click, the field is shown when the reported status is false and masked
        // otherwise. The same choice is then pushed to the linked field, if any; returning true
        // reports the click as handled.
        btnShowPwd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean status) {
                changeEditText(!status);
                if(null != linkPwdEditText) {
                    linkPwdEditText.showPwd(!status);
                }
                return true;
            }
        });
        etPwd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers the hint change, so a single tap calls changeHint once
                // rather than once per move or up event.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 改变Hint提示
                    changeHint();
                }
                // Returning false leaves the event to the EditText, so focus, caret placement and
                // the keyboard still work.
                return false;
            }
        });
    }

    /** 改变hint */
    private void changeHint() {
        if(isHintAnimation == false) {
            return;
        }
        // 没有显示的
        if(tvHint.getVisibility() != VISIBLE) {
            // 显示
            tvHint.setVisibility(VISIBLE);
            AnimationSet set = new AnimationSet(true);
            // The values are deltas from tvHint's own position. For example, if tvHintAnimation
            // has top 40 and height 20, the label starts 60 px lower and rises to offset 0 over
            // 1000 ms while its alpha fades from 0 to 1.
            TranslateAnimation animation = new TranslateAnimation(tvHintAnimation.getLeft(), tvHint.getLeft(),
                    tvHintAnimation.getTop() + tvHintAnimation.getHeight(), 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            set.addAnimation(animation);
            set.addAnimation(alphaAnimation);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(1000);
            set.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    // With an after-animation hint B and a main hint A, the field's hint becomes
                    // B, and both labels read "A(B)" once the animation starts.
                    if(TextUtils.isEmpty(editAfterAnimationHint) == false) {
                        etPwd.setHint(FunSDK.TS(editAfterAnimationHint));
                        String hintFormat = String.format("%s(%s)", FunSDK.TS(editHint), FunSDK.TS(editAfterAnimationHint));
                        tvHint.setText(hintFormat);
                        tvHintFixed.setText(hintFormat);
                    }
                }
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationEnd(Animation animation) {
                    // clearAnimation drops the fillAfter transform, so tvHint rests at its
                    // laid-out position after the animation.
                    set.cancel();
                    tvHint.clearAnimation();
                }
            });
            set.setFillAfter(true);
            tvHint.startAnimation(set);
        }
    }
    
    /**
     * Applies the hint text as given, without the FunSDK.TS pass used in initData, and leaves
     * tvHint and tvHintAnimation unchanged.
     */
    public void setEditHint(String editHint) {
        this.editHint = editHint;
        etPwd.setHint(editHint);
    }
    
    public void setEditHintColor(int editHintColorId) {
        this.editHintColorId = editHintColorId;
        etPwd.setHintTextColor(editHintColorId);
    }
    
    public void setEditText(String editText) {
        this.editText = editText;
        etPwd.setText(editText);
    }
    
    /**
     * Leading and trailing whitespace is trimmed, so a typed "  ab " comes back as "ab".
     */
    public String getEditText() {
        return etPwd.getText().toString().trim();
    }
    
    public EditText getEditView() {
        return etPwd;
    }
    
    /**
     * TextView.setTextSize(float) interprets the value as sp, unlike initData, which applies a
     * pixel size.
     */
    public void setEditTextSize(int editTextSize) {
        this.editTextSize = editTextSize;
        etPwd.setTextSize(editTextSize);
    }
    
    public void setEditTextColor(int editTextColorId) {
        this.editTextColorId = editTextColorId;
        etPwd.setTextColor(editTextColorId);
    }
    
    public void setEditShowPwdSrcNorId(int editShowPwdSrcNorId) {
        this.editShowPwdSrcNorId = editShowPwdSrcNorId;
        btnShowPwd.setNormalBg(editShowPwdSrcNorId);
    }
    
    public void setEditShowPwdSrcSelId(int editShowPwdSrcSelId) {
        this.editShowPwdSrcSelId = editShowPwdSrcSelId;
        btnShowPwd.setSelectedBg(editShowPwdSrcSelId);
    }
    
    /**
     * Sets the toggle to 1 or 0 so its icon matches, then masks or unmasks the field. It does not
     * forward the change to linkPwdEditText.
     */
    public void showPwd(boolean isShow) {
        if(isShow) {
            btnShowPwd.setBtnValue(1);
        } else {
            btnShowPwd.setBtnValue(0);
        }
        changeEditText(isShow);
    }
    
    /** 显示或不显示密码 */
    private void changeEditText(boolean isShow) {
        // Guards calls that arrive before initView has found the field, for example from a linked
        // instance.
        if(null == etPwd) {
            return;
        }
        // 输入框的转换方式默认为null，也就是显示密码。
        if (null == etPwd.getTransformationMethod() && isShow == false) { // 如果默认视图是显示密码
            // 设置不显示密码，转换方法
            etPwd.setTransformationMethod(new PasswordTransformationMethod());
            // 设置密码显示的光标位置
            etPwd.setSelection(etPwd.getText().toString().length());
        } else if(isShow == true){
            // 设置为null方式，显示密码
            etPwd.setTransformationMethod(null);
            // 设置密码显示的光标位置
            etPwd.setSelection(etPwd.getText().toString().length());
        }
    }
    
    /** 添加输入体改变监听器 */
    public void addTextChangedListener(TextWatcher watcher) {
        // A null watcher, or a call made before the field is found, is ignored.
        if(null != etPwd && null != watcher) {
            etPwd.addTextChangedListener(watcher);
        }
    }
    
    public void linkOtherPwdEditText(XMPwdEditText otherPwdEditText) {
        this.linkPwdEditText = otherPwdEditText;
    }
    
}
