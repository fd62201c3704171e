/*
 * Feedback screen: the user types a suggestion, a character counter and the submit button's colour
 * track the text, and submitting sends it as a form request. initView sizes every view through
 * scaleSize and attaches a text watcher and click handler. Clicks go through onPageViewClick,
 * which hides the keyboard, rejects blank text and passes the trimmed text to
 * startUploadSugestion. mBooleanIsUpload allows only one request at a time and is reset in both
 * callbacks; a response with status 0 closes the screen.
 */
package com.lz.localgamehrdxl.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamehrdxl.R;
import com.lz.localgamehrdxl.interfac.CustClickListener;
import com.lz.localgamehrdxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamehrdxl.utils.JsonUtil;
import com.lz.localgamehrdxl.utils.LayoutParamsUtil;
import com.lz.localgamehrdxl.utils.ScreenUtils;
import com.lz.localgamehrdxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamehrdxl.utils.ToastUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * des:用户反馈
 * **/

public class FanKuiActivity extends BaseActivity {

    /**
     * Obtained lazily on first use by both the submit path and finish.
     */
    private InputMethodManager mInputManager;
    private TextView mTextUpload, mTextLength;
    private EditText mEditText;
    /**
     * True while a feedback request is in flight. It blocks further submissions until a callback
     * clears it.
     */
    private boolean mBooleanIsUpload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);
        initView();
    }

    private void initView() {
        FrameLayout frameLayoutTitle = findViewById(R.id.fl_title);
        LayoutParamsUtil.setLinearLayoutParams(frameLayoutTitle, LinearLayout.LayoutParams.MATCH_PARENT, scaleSize(54), null);
        ImageView backImageView = findViewById(R.id.iv_back);
        backImageView.setPadding(scaleSize(15), 0, scaleSize(15), 0);
        backImageView.setOnClickListener(mClickListener);
        mTextUpload = findViewById(R.id.tv_upload);
        int[] margin = new int[]{0, scaleSize(25), 0, 0};
        LayoutParamsUtil.setLinearLayoutParams(mTextUpload, scaleSize(180), scaleSize(46), margin);
        mTextUpload.setOnClickListener(mClickListener);
        GradientDrawable uploadDrawable = new GradientDrawable();
        uploadDrawable.setColor(Color.parseColor("#aac1d3"));
        uploadDrawable.setCornerRadius(scaleSize(23));
        // The button starts in the grey empty style; afterTextChanged replaces its background
        // whenever the text changes.
        mTextUpload.setBackground(uploadDrawable);
        mTextUpload.setTextColor(Color.parseColor("#e9f3f2"));

        FrameLayout frameLayoutContent = findViewById(R.id.fl_et_content);
        LayoutParamsUtil.setLinearLayoutParams(frameLayoutContent, LinearLayout.LayoutParams.MATCH_PARENT,
                scaleSize(148), new int[]{scaleSize(17), 0, scaleSize(17), 0});

        mTextLength = findViewById(R.id.tv_text_length);
        mTextLength.setText("0");

        mEditText = findViewById(R.id.et_fankui);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, spaces included, while the button colour uses
                // the trimmed text. For example, "  " shows 2 but keeps the grey button.
                String newReplyContennt = s.toString();
                if (TextUtils.isEmpty(newReplyContennt)) {
                    mTextLength.setText("0");
                } else {
                    mTextLength.setText(newReplyContennt.length() + "");
                }

                String contentString = newReplyContennt.trim();
                // A new drawable is created on every change. A radius of scaleSize(23) is about
                // half the scaled 46 button height, which gives fully rounded ends.
                GradientDrawable gradientDrawable = new GradientDrawable();
                if (TextUtils.isEmpty(contentString)) {
                    gradientDrawable.setColor(Color.parseColor("#aac1d3"));
                    mTextUpload.setTextColor(Color.parseColor("#e9f3f2"));
                } else {
                    gradientDrawable.setColor(Color.parseColor("#46769b"));
                    mTextUpload.setTextColor(Color.parseColor("#e9f3f2"));
                }
                gradientDrawable.setCornerRadius(scaleSize(23));
                mTextUpload.setBackground(gradientDrawable);
            }
        });
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(scaleSize(6));
        gradientDrawable.setColor(Color.parseColor("#eeeeed"));
        mEditText.setBackground(gradientDrawable);
    }

     /**
      * Each size on this screen is passed through ScreenUtils.getFitScreenSizeDp2Px, and the
      * returned int is used directly as a pixel value for widths, heights, padding, margins and
      * corner radii.
      */
     private int scaleSize(float crruntValue) {
        return ScreenUtils.getFitScreenSizeDp2Px(this, crruntValue);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // Clicks for which mAntiShake.check returns true are ignored.
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_upload) {
            //上传反馈意见
            if (mEditText == null)
                return;
            if (this.mInputManager == null) {
                this.mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }
            // The keyboard is hidden before validation, so it also closes when the empty-text
            // toast is shown.
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            String sugestionString = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(sugestionString)) {
                ToastUtils.showShortToast("意见和建议不能为空");
                return;
            }
            startUploadSugestion(sugestionString);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (this.mInputManager == null) {
            this.mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        // The keyboard is also hidden after super.finish. This covers both the back button and the
        // finish after a successful upload.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void startUploadSugestion(String sugestionString) {
        // Repeats the blank check, so the method enforces its precondition on its own.
        if (TextUtils.isEmpty(sugestionString)) {
            ToastUtils.showShortToast("意见和建议不能为空");
            return;
        }

        if (mBooleanIsUpload) {
            return;
        }
        // Set before the request is sent, so a second tap during the request returns at the check
        // above.
        mBooleanIsUpload = true;
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("action", "addFeedback");
        // The content is URL-encoded before it goes into the form map. The server's msg is decoded
        // before display.
        mapParam.put("content", URLEncoder.encode(sugestionString));
        HttpUtil.getInstance().postFormRequest(this, "https://app.wordgame.example//miniapp/com/feedback.ashx", mapParam, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String reponInfo) throws Exception {
                // Cleared before parsing, so a malformed response that throws still allows another
                // attempt.
                mBooleanIsUpload = false;
                JSONObject dataJson = new JSONObject(reponInfo);
                // A missing status reads as -1 and a missing msg as empty. Only status 0 closes
                // the screen; any other value keeps the text for another try.
                int replyStatus = JsonUtil.getIntInJson(dataJson, "status", -1);
                String message = JsonUtil.getStringInJson(dataJson, "msg", "");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showShortToast(URLDecoder.decode(message));
                }
                if (replyStatus == 0) {
                    finish();
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure re-enables submission and leaves the typed text in place.
                mBooleanIsUpload = false;
                ToastUtils.showShortToast("请检查当前网络!");
            }
        });
    }
}
