/*
 * Shows the about screen: a version row with the installed version name, and rows that each open a
 * web page, a feedback form or the tutorial. onCreate inflates the header, content and footer
 * layouts, finds every row and sends its clicks to this activity's onClick, which switches on the
 * view id. Most link rows start AboutUsContentActivity with a URL and sometimes a zoom value, both
 * stored under keys taken from string resources that the second activity reads back. Ids not
 * handled here fall through to the base class handler, and analytics sessions open in onStart and
 * close in onStop.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.uservoice.uservoicesdk.UserVoice;
import com.garlador.nordavik.R;

public class AboutUsActivity extends NordaVikBaseActivity
{

    /* Widgets relative variables */
    private LinearLayout    versionNumberLinearLayout;
    private TextView        versionNumberTextView;
    private LinearLayout    termsOfServicesLinearLayout;
    private LinearLayout    privacyPolicyLinearLayout;
    private LinearLayout    joinUsLinearLayout;
    private LinearLayout    facebookLinearLayout;
    private LinearLayout    twitterLinearLayout;
    private LinearLayout    googleLinearLayout;
    private LinearLayout    helpAndSupportLinearLayout;
    private LinearLayout    tutorialLinearLayout;
    private ImageView       backImageView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.layout_header, R.layout.activity_about_us, R.layout.layout_footer );
        // Runs after setContentView because it finds views by id in the inflated layouts.
        initViewControls();
        // Header and footer listeners come from base-class methods; the back arrow in the header
        // is wired separately in initViewControls.
        manageHeaderComponentClickListener();
        manageFooterComponentClickListener();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        setSideMenuNavOption( IAppConstant.SideMenuNavOptions.aboutUs );
        // Each session opened here is closed in onStop, so the pair brackets the time the screen
        // is visible.
        FlurryAgent.onStartSession( this, IAppConstant.FLURRY_API_KEY );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession( this );
    }

    /**
     * Find application version
     * @return string of application version
     */
    private String findAppVersion()
    {
        String appVersion = null;
        try
        {
            // Flags of 0 ask for no extra package details; only versionName is read.
            PackageInfo pInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
            if( pInfo != null )
            {
                appVersion = pInfo.versionName;
            }
        }
        catch( PackageManager.NameNotFoundException e )
        {
            // On a failed lookup the stack trace is printed and null is returned instead of
            // throwing.
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Initialize and set listener on view control
     */
    private void initViewControls()
    {
        versionNumberLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_version_number_list_item );
        versionNumberTextView = (TextView) findViewById( R.id.activity_about_us_version_number_textview );
        versionNumberTextView.setText( getString( R.string.version_number_txt ) + " " + findAppVersion() );
        termsOfServicesLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_terms_of_services_list_item );
        privacyPolicyLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_privacy_list_item );
        joinUsLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_join_us_list_item );
        facebookLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_facebook_list_item );
        twitterLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_twitter_list_item );
        googleLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_google_list_item );
        helpAndSupportLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_help_and_support_list_item );
        tutorialLinearLayout = (LinearLayout) findViewById( R.id.activity_about_us_tutorial_list_item );
        backImageView = (ImageView) findViewById( R.id.back_imgview );

        /* Setting up on click listener for all views */
        backImageView.setOnClickListener( this );
        // Because this activity is the listener for each view, every tap lands in onClick, which
        // tells the views apart by id.
        versionNumberLinearLayout.setOnClickListener( this );
        termsOfServicesLinearLayout.setOnClickListener( this );
        privacyPolicyLinearLayout.setOnClickListener( this );
        joinUsLinearLayout.setOnClickListener( this );
        facebookLinearLayout.setOnClickListener( this );
        twitterLinearLayout.setOnClickListener( this );
        googleLinearLayout.setOnClickListener( this );
        helpAndSupportLinearLayout.setOnClickListener( this );
        tutorialLinearLayout.setOnClickListener( this );
    }

    @Override
    public void onClick( View view )
    {
        // Each case builds its own Intent; the URL and zoom are put under keys read from string
        // resources, so AboutUsContentActivity must read them with the same resources.
        switch( view.getId() )
        {
        // Taps on the version row are consumed here with no action, so they do not reach the base
        // handler.
        case R.id.activity_about_us_version_number_list_item:
            break;

        case R.id.activity_about_us_terms_of_services_list_item:
            // Each link row follows the same steps: target AboutUsContentActivity, put the URL,
            // optionally put the zoom, then start through the base helper.
            Intent termsAndServiceIntent = new Intent( this, AboutUsContentActivity.class );
            termsAndServiceIntent.putExtra( getResources().getString( R.string.load_url ), getResources().getString( R.string.terms_service_url ) );
            // Zoom 35 shrinks this page's text compared with the other rows, which pass 100.
            termsAndServiceIntent.putExtra( getResources().getString( R.string.zoom ), 35 );
            startActivityWithIntent( termsAndServiceIntent );
            break;

        case R.id.activity_about_us_privacy_list_item:
            Intent privacyPolicyIntent = new Intent( this, AboutUsContentActivity.class );
            privacyPolicyIntent.putExtra( getResources().getString( R.string.load_url ), getResources().getString( R.string.privacy_policy_url ) );
            privacyPolicyIntent.putExtra( getResources().getString( R.string.zoom ), 100 );
            startActivityWithIntent( privacyPolicyIntent );
            break;

        case R.id.activity_about_us_help_and_support_list_item:
            // Launching a User Voice feedback form
            UserVoice.launchUserVoice( this );
            break;

        case R.id.activity_about_us_tutorial_list_item:
            // The keeper flag is set to false before FriendsActivity is started, so it is already
            // written when that screen opens.
            keeper.setHelpTutorialLaunch( false );
            startActivityWithClearTop( FriendsActivity.class );
            break;

        case R.id.activity_about_us_join_us_list_item:
            Intent joinUsIntent = new Intent( this, AboutUsContentActivity.class );
            joinUsIntent.putExtra( getResources().getString( R.string.load_url ), getResources().getString( R.string.join_our_email_url ) );
            joinUsIntent.putExtra( getResources().getString( R.string.zoom ), 100 );
            startActivityWithIntent( joinUsIntent );
            break;

        case R.id.activity_about_us_facebook_list_item:
            Intent facebookIntent = new Intent( this, AboutUsContentActivity.class );
            facebookIntent.putExtra( getResources().getString( R.string.load_url ), getResources().getString( R.string.facebook_page_url ) );
            // No zoom extra is put here, so AboutUsContentActivity falls back to its default of
            // 100, the same value the other social rows pass explicitly.
            startActivityWithIntent( facebookIntent );
            break;

        case R.id.activity_about_us_twitter_list_item:
            Intent twitterIntent = new Intent( this, AboutUsContentActivity.class );
            twitterIntent.putExtra( getResources().getString( R.string.load_url ), getResources().getString( R.string.twitter_page_url ) );
            twitterIntent.putExtra( getResources().getString( R.string.zoom ), 100 );
            startActivityWithIntent( twitterIntent );
            break;

        case R.id.activity_about_us_google_list_item:
            Intent googlePlusIntent = new Intent( this, AboutUsContentActivity.class );
            googlePlusIntent.putExtra( getResources().getString( R.string.load_url ), getResources().getString( R.string.google_plus_url ) );
            googlePlusIntent.putExtra( getResources().getString( R.string.zoom ), 100 );
            startActivityWithIntent( googlePlusIntent );
            break;

        case R.id.back_imgview:
            // The header back arrow behaves like the system back button.
            onBackPressed();
            break;

        // Any other id goes to NordaVikBaseActivity's handler.
        default:
            super.onClick( view );
            break;
        }
    }

}
