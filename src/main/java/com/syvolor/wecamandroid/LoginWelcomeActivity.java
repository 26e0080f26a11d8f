/*
 * Welcome screen that shows the stored email with custom fonts; both the continue button and Back
 * go to the login animation screen with clear-top and finish this activity.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.util.Utils;
import com.garlador.nordavik.R;

public class LoginWelcomeActivity extends NordaVikBaseActivity {

	private TextView userEmailIDTextView;
	private Button returnToLoginButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_welcome);
		// Must run before initFonts, which uses the view fields set here.
		initViewControls();
		
		initFonts();
	}



	private void initFonts() {
		TextView loginWelcomeTitleTV = (TextView)findViewById(R.id.activity_login_welcome_title_textView);
		loginWelcomeTitleTV.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, LoginWelcomeActivity.this));
		
		// Shows the email that was saved in keeper, for example by saveUserProfileInPref.
		userEmailIDTextView.setText(keeper.getEmail());
		userEmailIDTextView.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaBold, LoginWelcomeActivity.this));
		
		TextView confirmTextView = (TextView)findViewById(R.id.activity_login_welcome_confirm_textView);
		confirmTextView.setTypeface(Utils.getTypeface(IAppConstant.FontFace.HelveticaBold, LoginWelcomeActivity.this));
		
		returnToLoginButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, LoginWelcomeActivity.this));
		
	}



	private void initViewControls() {
		userEmailIDTextView = (TextView)findViewById(R.id.activity_login_welcome_user_email_textView);
		
		returnToLoginButton = (Button)findViewById(R.id.activity_login_add_acc_continue_button);
		returnToLoginButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.activity_login_add_acc_continue_button:
			startActivityWithClearTop(LoginAnimationActivity.class);
			finish();
			break;

		// Other view ids fall through to the base activity's click handling.
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous activity; it opens the login animation screen with
		// clear-top.
		startActivityWithClearTop(LoginAnimationActivity.class);
		finish();

	}
}
