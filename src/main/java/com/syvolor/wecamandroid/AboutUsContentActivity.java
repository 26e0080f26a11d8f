/*
 * Shows one web page inside the app, taking its URL and text zoom from the launching Intent's
 * extras. onCreate turns on the window progress feature, inflates the layouts, creates the page
 * view in code and adds it to a container so that it fills it, then configures and loads it. The
 * progress bar is shown before loading and hidden once the view redraws with content or when a
 * load error is reported.
 */
package com.syvolor.wecamandroid;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.garlador.nordavik.R;

public class AboutUsContentActivity extends NordaVikBaseActivity
{

    /**
     * Created in onCreate as an anonymous subclass so that its redraws can hide the progress bar.
     */
    private webview theWebPage;

    /* Widgets relative variables */
    private ImageView backImageView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature( Window.FEATURE_PROGRESS );
        getWindow().setFeatureInt( Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON );
        setContentView( R.layout.layout_header, R.layout.activity_about_us_content, R.layout.layout_footer );
        manageFooterComponentClickListener();
        manageHeaderComponentClickListener();

        backImageView = (ImageView) findViewById( R.id.back_imgview );
        backImageView.setOnClickListener( this );

        LinearLayout layout = (LinearLayout) findViewById( R.id.activity_about_us_content_webView );

        theWebPage = new webview( this )
        {
            @Override
            public void invalidate()
            {
                super.invalidate();
                // Hide the progress bar once content has been rendered
                if( getContentHeight() > 0 )
                {
                    hideProgressBar();
                }
            }
        };

        LinearLayout.LayoutParams controlsParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        layout.addView( theWebPage, controlsParam );

        loadWebView();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession( this, IAppConstant.FLURRY_API_KEY );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession( this );
    }

    /**
     * Loading web page content view in WebView(Built in browser)
     */
    @SuppressLint( "SetJavaScriptEnabled" )
    private void loadWebView()
    {
        // Falls back to 100 when no zoom extra was sent, as for the facebook row; the terms row
        // sends 35.
        int zoom = getIntent().getIntExtra( getResources().getString( R.string.zoom ), 100 );
        theWebPage.getSettings().setJavaScriptEnabled( true );
        theWebPage.getSettings().setBuiltInZoomControls( true );
        theWebPage.getSettings().setTextZoom( zoom );
        loadUrlInWebView();
    }

    /**
     * Loading URl in WebView(Built in Browser)
     */
    private void loadUrlInWebView()
    {
        showProgressBar();

        // The client is set before loadUrl so that it also receives callbacks for the first page.
        theWebPage.setWebViewClient( new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                // Loads each followed link in this same view and returns true, so navigation stays
                // inside this screen.
                view.loadUrl( url );
                return true;
            }

            @Override
            public void onPageFinished( WebView view, String url )
            {
            }

            @Override
            public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
            {
                // Without this the bar would stay visible whenever a failed load leaves the
                // content height at 0.
                hideProgressBar();
            }
        } );
        // The key must match the one AboutUsActivity used when putting the URL.
        String url = getIntent().getStringExtra( getResources().getString( R.string.load_url ) );
        theWebPage.loadUrl( url );
    }

    @Override
    public void onClick( View view )
    {
        switch( view.getId() )
        {
        case R.id.back_imgview:
            onBackPressed();
            break;

        default:
            super.onClick( view );
            break;
        }
    }

}
