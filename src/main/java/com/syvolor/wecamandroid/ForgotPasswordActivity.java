/*
 * Shows a screen where the user enters an e-mail address and asks the server to send a password
 * reset for it. onCreate binds the views and their listeners, sets fonts, pre-fills the address
 * from the intent extras and then gets the API client. The reset button sends the address through
 * that client, and the reply arrives later in apiSuccessResult or apiFailureResult. While the user
 * types, the text colour and the reset button's opacity and clickability follow whether the
 * address passes Validator. A status of 1 opens the confirm screen and closes this one; any other
 * status shows the server's message as a toast.
 */
package com.syvolor.wecamandroid;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ForgotPasswordInput;
import com.syvolor.wecamandroid.api.io.ForgotPasswordOutput;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.Utils;
import com.syvolor.wecamandroid.util.Validator;
import com.garlador.nordavik.R;

/*
 * Lets the user request a password reset for an e-mail address.
 * The e-mail address may be passed in the intent extras under "enteredEmailId".
 * The Reset Password button is only enabled while the entered address is valid.
 * On success the Confirm Password screen is opened.*/

public class ForgotPasswordActivity extends NordaVikBaseActivity {

    private NordaVikApiClient caller;

    private Button resetPasswordButton;
    private Button backButton;
    private EditText emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        // initViewControls must run before initFont and getDataFromBundle, because both use the
        // button and edit-text fields that it assigns.
        initViewControls();
        initFont();

        getDataFromBundle();
        // caller must be set before a reset click reaches forgotPassword, which uses it without a
        // null check.
        caller = NordaVikApiClient.getClient();

        initializeBaseApiResponseHandler();
    }

    private void initFont() {
        TextView emailTextView = (TextView) findViewById(R.id.activity_forgot_password_email_textView);
        emailTextView.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaBold, ForgotPasswordActivity.this));
        resetPasswordButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
    }

    private void getDataFromBundle() {
        // When the screen is opened without extras, the field stays empty and keeps the text
        // colour from the layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String enteredEmailId = bundle.getString("enteredEmailId");
            // The colour is set before the text, so a pre-filled invalid address shows red at
            // once.
            if (!Validator.isValidEmail(enteredEmailId)) {
                emailEditText.setTextColor(Color.RED);
            } else {
                emailEditText.setTextColor(Color.BLACK);
            }
            // The TextWatcher is already registered at this point, so setText runs
            // afterTextChanged and the reset button's state matches the pre-filled address.
            emailEditText.setText(enteredEmailId);
        }
    }

    private void initViewControls() {

        resetPasswordButton = (Button) findViewById(R.id.activity_forgot_password_reset_button);
        backButton = (Button) findViewById(R.id.activity_forgot_password_back_button);
        emailEditText = (EditText) findViewById(R.id.activity_forgot_password_email_address_editText);

        resetPasswordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus always turns the text black for editing; losing focus turns it red
                // only when the address is invalid, so a valid address stays black.
                if (hasFocus == true) {
                    emailEditText.setTextColor(Color.BLACK);
                } else {
                    if (!Validator.isValidEmail(emailEditText.getText().toString())) {
                        emailEditText.setTextColor(Color.RED);
                    }
                }
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit: invalid text makes the button unclickable and half
                // transparent (alpha 0.5), and valid text restores full opacity. Until the first
                // edit, the button keeps its state from the layout.
                if (!Validator.isValidEmail(emailEditText.getText().toString())) {
                    resetPasswordButton.setClickable(false);
                    resetPasswordButton.setAlpha(0.5f);
                } else {
                    resetPasswordButton.setClickable(true);
                    resetPasswordButton.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back and reset are handled here, and any other view id goes to the base class handler.
        switch (v.getId()) {

            case R.id.activity_forgot_password_back_button:
                onBackPressed();
                break;
            case R.id.activity_forgot_password_reset_button:
                forgotPassword();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /** Sends the forgot password request to the server */
    private void forgotPassword() {

        // The progress bar is hidden again in apiSuccessResult once the reply arrives.
        showProgressBar();
        ForgotPasswordInput input = new ForgotPasswordInput(emailEditText.getText().toString());
        // The client fills the new ForgotPasswordOutput, and the type forgotPwd is what
        // apiSuccessResult switches on to recognise this reply.
        caller.get(ForgotPasswordActivity.this, 1, "rqnwpdw", false, input, new ForgotPasswordOutput(), API_NAME.forgotPwd, true);
    }

    @Override
    public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {

        hideProgressBar();

        switch (type) {
            case forgotPwd:
                ForgotPasswordOutput fgtPwdOutput = (ForgotPasswordOutput) output;
                if (fgtPwdOutput.getSt() == 1) {
                    // finish is called after starting the confirm screen, so going back does not
                    // return to this form.
                    startActivityWithClearTop(ConfirmPasswordActivity.class);
                    finish();
                } else {
                    showToastMessage(fgtPwdOutput.getRs(), false);
                }
                break;
        }
    }

    @Override
    public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
        super.apiFailureResult(reqId, error, type);
        // Base failure handling runs first, then the error message is shown in a dialog with an
        // empty title and a single OK button.
        showSingleButtonDialog("", error.getErrorMessage(), getString(R.string.ok), -1);
    }
}
