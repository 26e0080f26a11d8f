/*
 * Shows the password confirmation screen, whose only action is a button that opens the login
 * animation screen with the activities above it cleared and then finishes this one. Clicks on
 * other views go to the base class handler.
 */
package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garlador.nordavik.R;

public class ConfirmPasswordActivity extends NordaVikBaseActivity {

    /************************************************************************************
     * VARIABLES DECLARATION
     ************************************************************************************/
    private Button returnToLoginButton;

    /************************************************************************************
     * OVERRIDDEN METHODS
     ************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_password);

        initViewControls();
    }

    /************************************************************************************
     * PRIVATE METHODS
     ************************************************************************************/

    // ******************************************************************************************
    // METHOD: initViewControls
    // ******************************************************************************************
    private void initViewControls() {
        returnToLoginButton = (Button) findViewById(R.id.activity_confirm_password_return_button);
        // Passing this works only because the base class implements View.OnClickListener; onClick
        // below overrides its handler.
        returnToLoginButton.setOnClickListener(this);
    }

    /************************************************************************************
     * LISTENER METHODS
     ************************************************************************************/

    // ******************************************************************************************
    // METHOD: onClick
    // ******************************************************************************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_confirm_password_return_button:
            startActivityWithClearTop(LoginAnimationActivity.class);
            // Finishing after starting the login screen removes this screen, so back does not
            // return to it.
            finish();

            break;

        default:
            // View ids not handled here are passed on to the base class onClick.
            super.onClick(v);
            break;
        }
    }

} // END OF CLASS
