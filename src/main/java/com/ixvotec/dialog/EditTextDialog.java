/*
 * Shows a single-line text entry dialog and passes the text confirmed with OK to native code
 * through NativeUtil.onEditTextDone on the Cocos2d-x GL thread. showDialog creates the dialog,
 * sets its input type and title, and shows it. The views only exist once onCreate has run
 * setupViews, so both setters first store their value in a field, which setupViews applies. Setter
 * calls made later update the live views directly. OK stays disabled until the field holds text,
 * and input is capped at 20 characters.
 */
package com.ixvotec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class EditTextDialog extends Dialog {
    private EditText editText;
    /**
     * Held here so setupViews can apply it once the EditText exists; null keeps the layout's
     * default key handling.
     */
    private InputType inputType;
    private String title;
    private TextView titleView;

    public EditTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_text);
        Window window = getWindow();
        View view = window.getDecorView();
        View root = view.getRootView();
        // Makes the window root transparent so only what the dialog layout draws is visible.
        root.setBackgroundResource(android.R.color.transparent);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog width is 90% of the screen width, truncated; for example, 1080 pixels gives
        // 972.
        params.width = (int) (width * 0.9);
        window.setAttributes(params);
        // Tapping outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    private void setupViews() {
        titleView = (TextView) findViewById(R.id.title_textview);
        if (title != null) {
            titleView.setText(title);
        }
        ImageView closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        final Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read and handed to native code inside the runnable, so it happens on
                // the GL thread rather than the UI thread; dismiss follows at once without waiting
                // for it.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String text = editText.getText().toString();
                        NativeUtil.onEditTextDone(text);
                    }
                });
                dismiss();
            }
        });
        // Starts disabled because the field starts empty; afterTextChanged keeps the enabled state
        // and alpha in step with the text.
        okButton.setEnabled(false);
        okButton.setAlpha(0.5f);
        okButton.setText(R.string.dialog_btn_ok);
        editText = (EditText) findViewById(R.id.edt_convert_code);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // This must come after editText is assigned, since setInputType only touches the view when
        // editText is non-null.
        if (inputType != null) {
            setInputType(inputType);
        }
        editText.setHintTextColor(0xff96b3c5);
        editText.setHint(NativeUtil.getLanguageTextByKey("favorites_diy_txt10"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                // Any non-empty text, even only spaces, enables OK at full opacity; clearing the
                // field dims and disables it again.
                if (!TextUtils.isEmpty(text)) {
                    okButton.setEnabled(true);
                    okButton.setAlpha(1.0f);
                } else {
                    okButton.setEnabled(false);
                    okButton.setAlpha(0.5f);
                }
            }
        });
    }

    public void setDialogTitle(String title) {
        this.title = title;
        // Before onCreate titleView is null, so only the field is set and setupViews shows the
        // title later.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setInputType(InputType inputType) {
        this.inputType = inputType;
        if (editText != null) {
            switch (inputType) {
                case NUMBER:
                    // Unsigned decimal input: digits and a decimal point, with no minus sign.
                    editText.setKeyListener(DigitsKeyListener.getInstance(false, true));
                    break;
                case ALPHABET_NUMBER:
                    // Only ASCII letters and digits are accepted.
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                    break;
                case NO_LIMIT:
                    editText.setKeyListener(TextKeyListener.getInstance());
                    break;
            }
        }
    }

    public static void showDialog(Activity activity, String title, InputType inputType) {
        if (activity == null) {
            return;
        }
        EditTextDialog dialog = new EditTextDialog(activity);
        dialog.setInputType(inputType);
        dialog.setDialogTitle(title);
        dialog.show();
    }

    public enum InputType {
        NUMBER(1), // 数字
        ALPHABET_NUMBER(2), // 字母数字混合
        NO_LIMIT(3); // 不限制
        private int value;

        InputType(int value) {
            this.value = value;
        }

        public static InputType fromValue(int value) {
            switch (value) {
                case 1:
                    return NUMBER;
                case 2:
                    return ALPHABET_NUMBER;
                case 3:
                    return NO_LIMIT;
            }
            // Any value other than 1, 2 or 3 is rejected.
            throw new IllegalArgumentException("");
        }
    }
}
