/*
 * Collects user feedback, which is required text plus optional contact details, an optional
 * question category and a checkbox, and sends it through LogManager.sendFeedBack after the user
 * agrees in a prompt. questionTypeNames holds the translated labels shown in a three-column grid,
 * and questionTypes holds the keys sent with the message. Both are read at the same index,
 * selectedPosition, which QuestionTypeAdapter sets when a grid button is tapped, and -1 means no
 * category. The activity is its own send listener, so onSendLogResult closes the wait indicator,
 * reports the outcome and finishes the screen.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.base.APP;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.log.LogManager;
import com.sydevia.utils.CheckNetWork;

/**
 * Implements OnLogManagerListener so it can receive the result of the feedback upload.
 */
public class FeedbackActivity extends BaseActivity implements LogManager.OnLogManagerListener {

    private XTitleBar mTitleBar;
    private ItemSetLayout mIslQuestionType;
    private RecyclerView mRvQuestionType;
    protected EditText mFeedbackInformation;
    protected CheckBox mFeedbackCheckbox;
    protected EditText mFeedbackLinkInformation;
    protected BtnColorBK mSendMessage;
    private ItemSetLayout mIslInformation;
    private RelativeLayout mRlFeedback;
    /**
     * Index of the chosen category, shared by the adapter and sendMessage; -1 sends an empty
     * category.
     */
    private int selectedPosition = -1;
    /**
     * Labels are translated when the instance is built; entry i must stay matched to entry i of
     * questionTypes.
     */
    private String[] questionTypeNames = {
            FunSDK.TS("TR_Question_Type_Register"),
            FunSDK.TS("TR_Question_Type_Login_Account"),
            FunSDK.TS("TR_Question_Type_Config_Net"),
            FunSDK.TS("TR_Question_Type_Dev_Offline"),
            FunSDK.TS("TR_Question_Type_Alarm_Push"),
            FunSDK.TS("TR_Question_Type_Connect_Dev"),
            FunSDK.TS("TR_Question_Type_Preview"),
            FunSDK.TS("TR_Question_Type_Playback"),
            FunSDK.TS("TR_Question_Type_Cloud_Purchase")
    };

    /**
     * Keys sent as the category argument; their order must mirror questionTypeNames.
     */
    private String[] questionTypes = {
            "register",
            "login account",
            "config_net",
            "offline",
            "alarm_push",
            "connect_dev",
            "preview",
            "playback",
            "cloud_purchase"
    };

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        mTitleBar = (XTitleBar) findViewById(R.id.feedback_title);
        mIslInformation = (ItemSetLayout) findViewById(R.id.isl_information);
        mFeedbackInformation = (EditText) mIslInformation.findViewById(R.id.feedback_information);
        mFeedbackLinkInformation = (EditText) findViewById(R.id.feedback_link_information);
        mSendMessage = (BtnColorBK) findViewById(R.id.feedback_send_message);
        mFeedbackCheckbox = (CheckBox) findViewById(R.id.feedback_Checkbox);
        mRlFeedback = (RelativeLayout) findViewById(R.id.feedback_Checkbox_rl);

        mSendMessage.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        mTitleBar.setLeftClick(() -> finish());

        mIslQuestionType = (ItemSetLayout) findViewById(R.id.isl_question_type);
        mRvQuestionType = (RecyclerView) mIslQuestionType.findViewById(R.id.rv_question_type);
        // Three columns give the nine categories three rows.
        mRvQuestionType.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        mRvQuestionType.setAdapter(new QuestionTypeAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void OnClicked(int v) {
        switch (v) {
            case R.id.feedback_send_message:
                sendMessage();
                break;
            case R.id.feedback_Checkbox_rl:
                // Tapping anywhere in the row toggles the checkbox, so the box itself needs no
                // separate listener.
                mFeedbackCheckbox.setChecked(!mFeedbackCheckbox.isChecked());
                break;
        }

    }

    /**
     * Checks run in order: empty text stops first, then a missing network; only then is the
     * message built and the prompt shown.
     */
    private void sendMessage() {
        if (TextUtils.isEmpty(mFeedbackInformation.getText().toString())) {
            Toast.makeText(getApplication(), FunSDK.TS("content_is_null"), Toast.LENGTH_SHORT).show();
            return;
        }

        int netWorkUseful = CheckNetWork.NetWorkUseful(this);
        if (netWorkUseful == 0) {
            Toast.makeText(getApplication(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
            return;
        }

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mFeedbackInformation.getText().toString());
        // Contact text is added only when StringUtils judges it non-empty. Example: body "no
        // video" with contact "123" gives "no video\n<Link label>123\nUserName:<login user>\n".
        if (!StringUtils.isStringNULL(mFeedbackLinkInformation.getText().toString())) {
            stringBuilder.append("\n" + FunSDK.TS("Link_Information"));
            stringBuilder.append(mFeedbackLinkInformation.getText().toString());
        }
        stringBuilder.append("\nUserName:" + DataCenter.getInstance().getCurrentLoginUser() + "\n");

        // The disagree button gets a null listener, so only agreeing sends anything; the builder
        // is captured and is extended only on agree.
        XMPromptDlg.onShow(FeedbackActivity.this, FunSDK.TS("Send_LOG_Msg_To_XM_Email_Tips"), FunSDK.TS("Disagree"),
                FunSDK.TS("Agree"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wait indicator stays up until onSendLogResult closes it.
                        APP.ShowWait();
                        // The bounds check keeps an out-of-range index from reaching the arrays;
                        // without a valid choice the text goes out with an empty category.
                        if (selectedPosition >= 0 && selectedPosition < questionTypes.length) {
                            // The category label is added right after the newline that ends the
                            // user name line.
                            stringBuilder.append(questionTypeNames[selectedPosition]);
                            // For the alarm push category, the current push type from DataCenter
                            // is added after the label.
                            if(questionTypes[selectedPosition] == "alarm_push") {
                                stringBuilder.append(" 推送类型:" + DataCenter.getInstance().getPushType());
                            }
                            // Arguments: context, full message text, category key, checkbox state,
                            // and this activity as the result listener.
                            LogManager.sendFeedBack(FeedbackActivity.this, stringBuilder.toString(), questionTypes[selectedPosition], mFeedbackCheckbox.isChecked(), FeedbackActivity.this);
                        } else {
                            LogManager.sendFeedBack(FeedbackActivity.this, stringBuilder.toString(), "", mFeedbackCheckbox.isChecked(), FeedbackActivity.this);
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }

    @Override
    public void onSendLogResult(boolean arg) {
        APP.DismissWait();
        if (arg) {
            Toast.makeText(this, FunSDK.TS("feedback_send_success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("feedback_send_failed"), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Builds one button per translated label and marks the one at selectedPosition as selected.
     */
    class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feedback_question_type, null);
            return new ViewHolder(holder);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.btnQuestionType.setText(questionTypeNames[position]);
            // Both branches set the state, so a recycled view never keeps the selection of an
            // earlier position.
            if (selectedPosition == position) {
                holder.btnQuestionType.setSelected(true);
            } else {
                holder.btnQuestionType.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return questionTypeNames.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            BtnColorBK btnQuestionType;

            public ViewHolder(View itemView) {
                super(itemView);
                btnQuestionType = (BtnColorBK) itemView.findViewById(R.id.btn_default_dev_name);
                btnQuestionType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected button clears only that button and the index;
                        // tapping another stores its position and rebinds every item, which
                        // deselects the previous one.
                        if(btnQuestionType.isSelected()) {
                            btnQuestionType.setSelected(false);
                            selectedPosition = -1;
                        }else {
                            selectedPosition = getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
