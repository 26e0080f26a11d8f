/*
 * Shows one friend's position on a Google Map as a circular photo marker. onCreate sets the
 * header, body and footer layouts, reads a marker anchor value from resources and decodes a
 * default image. It then configures the map and reads the intent, which highlights the footer
 * button for the source screen and places the marker. The friend's photo loads asynchronously, and
 * the marker is added when loading ends. The default image is used when loading fails or when
 * there is no image URL. The markers map links each marker to its Friend. It is shared by the
 * info-window adapter and by the info-window click listener, which opens the friend's profile. A
 * Flurry session runs from onStart to onStop.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvolor.wecamandroid.adapter.FriendLocationMapAdapter;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garlador.nordavik.R;

import java.util.HashMap;

/*Shows the location of a friend on a Google Map.
*   The friend object is taken from the intent, and a marker with the friend's
*   rounded image (or a default image) is set at the friend's current latitude and longitude.
*	The map shows compass and zoom controls.
*   Clicking the marker's info window opens the friend's profile. */

public class FriendLocationActivity extends NordaVikBaseActivity {

    private ImageView backImageView;

    /**
     * Horizontal info-window anchor used for every marker, parsed from the marker_positon string
     * resource; Float.parseFloat throws if that text is not a number.
     */
    private float markerPositionForImage;

    /**
     * Filled as markers are added; FriendLocationMapAdapter and the info-window click listener
     * both look up the friend here.
     */
    private HashMap<Marker, Friend> markers;

    private GoogleMap googleMap;
    private FooterSelectionSource footerSelection;
    private Friend friend;

    /**
     * Decoded once in onCreate and reused whenever the friend has no photo or the photo fails to
     * load.
     */
    private Bitmap defaultFriendImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_header, R.layout.activity_friend_location, R.layout.layout_footer);

        initializeBaseApiResponseHandler();
        manageFooterComponentClickListener();
        manageHeaderComponentClickListener();

        markers = new HashMap<Marker, Friend>();

        backImageView = (ImageView) findViewById(R.id.back_imgview);
        backImageView.setOnClickListener(this);

        String markerPositionImageString = getResources().getString(R.string.marker_positon);
        markerPositionForImage = Float.parseFloat(markerPositionImageString);
        defaultFriendImage = BitmapFactory.decodeResource(getResources(), R.drawable.user_image);

        // initializeGoogleMap must run before getDataFromIntent, because createMarkersAsImage
        // draws on googleMap.
        initializeGoogleMap();
        getDataFromIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        // Without extras, no footer button is selected and no marker is placed, so the map shows
        // nothing.
        if (intent.getExtras() != null) {

            footerSelection = (FooterSelectionSource) intent.getSerializableExtra("footer_selection_enum");

            // The intent must carry "footer_selection_enum"; switching on a null enum throws
            // NullPointerException.
            switch (footerSelection) {
                case search:
                    findViewById(R.id.layout_footer_search_button).setSelected(true);
                    break;
                case nearMe:
                    findViewById(R.id.layout_footer_near_me_button).setSelected(true);
                    break;
                case matches:
                    findViewById(R.id.layout_footer_matches_button).setSelected(true);
                    break;
                // Any other value, such as friends, highlights the friends button.
                default:
                    findViewById(R.id.layout_footer_friends_button).setSelected(true);
                    break;
            }

            friend = intent.getExtras().getParcelable("friend");
            createMarkersAsImage(friend);
        }
    }

    /** Create marker on map and set it on location on based on latitude and longitude */
    private void createMarkersAsImage(final Friend friend) {

        // The position is fixed before loading starts, so both loader callbacks place the marker
        // at the same point.
        final LatLng friendLocation = new LatLng(friend.getCurLat(), friend.getCurLng());

        // The photo is requested at 200×200 and then scaled again into the round marker bitmap.
        ImageSize imageSize = new ImageSize(200, 200);

        // A null or empty URL skips loading and places the default-image marker at once.
        if (friend.getImg() != null && !friend.getImg().equalsIgnoreCase("")) {
            imageLoader.loadImage(friend.getImg(), imageSize, userImageUploadOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // This runs after the camera animation below has already started, so the
                    // marker can appear after the map has moved.
                    Marker marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(getRoundedShape(loadedImage))).position(friendLocation));
                    // Anchor fractions are relative to the icon: the x value comes from resources,
                    // and y = 0.05 puts the info window near the icon's top edge.
                    marker.setInfoWindowAnchor(markerPositionForImage, 0.05f);
                    markers.put(marker, friend);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    super.onLoadingFailed(imageUri, view, failReason);

                    // Any exception while adding the fallback marker is only printed, leaving the
                    // map without a marker.
                    try {
                        Marker marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(getRoundedShape(defaultFriendImage))).position(friendLocation));
                        marker.setInfoWindowAnchor(markerPositionForImage, 0.05f);
                        markers.put(marker, friend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Marker marker = googleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(getRoundedShape(defaultFriendImage))).position(friendLocation));
            marker.setInfoWindowAnchor(markerPositionForImage, 0.05f);
            markers.put(marker, friend);
        }
        // Zoom level 10 centred on the friend is applied in every case, whether or not the image
        // has loaded yet.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(friendLocation, 10f));
        // The adapter gets the same markers map, so markers that the loader callbacks add later
        // are still visible to it.
        googleMap.setInfoWindowAdapter(new FriendLocationMapAdapter(this, markers, imageLoader, userImageUploadOptions));
    }

    /** To Initialize Google Map it is set on fragment */
    private void initializeGoogleMap() {

        googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_friend_location_map)).getMap();

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                Intent intent = new Intent(FriendLocationActivity.this, FriendProfileActivity.class);

                // Only markers recorded in the map open a profile. The intent always marks the
                // nearMe footer, whatever footer this screen received.
                if (markers != null && markers.containsKey(marker)) {
                    Friend friend = markers.get(marker);
                    intent.putExtra("friend", friend);
                    intent.putExtra("footer_selection_enum", FooterSelectionSource.nearMe);
                    startNewActivityWithIntent(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.back_imgview:
                onBackPressed();
                break;

            default:
                break;
        }
        // Every click, including back, is also passed to the base class after the switch.
        super.onClick(v);
    }

    /** Set round image to the marker when it show on Map */
    private Bitmap getRoundedShape(Bitmap scaleBitmapImage) {

        Bitmap targetBitmap = null;

        try {

            // Size is 60 density-independent pixels: for example, density 2.0 gives a 120×120 px
            // bitmap, and density 1.5 gives 90×90.
            float density = getResources().getDisplayMetrics().density;
            int targetWidth = (int) (60 * density);
            int targetHeight = (int) (60 * density);

            // A new ARGB_8888 bitmap starts fully transparent, so the corners outside the circle
            // stay transparent.
            targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);
            Path path = new Path();
            // For 120 px the circle is centred at (59.5, 59.5) with radius 60, covering the whole
            // square's inscribed circle.
            path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2, (Math.min(((float) targetWidth), ((float) targetHeight)) / 2), Path.Direction.CCW);

            canvas.clipPath(path);
            Bitmap sourceBitmap = scaleBitmapImage;
            // The whole source is stretched to fill the target square, so a non-square photo is
            // distorted, and the clip keeps only the circle.
            canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), new Rect(0, 0, targetWidth, targetHeight), null);

        } catch (Exception e) {
            // On any exception the method returns null instead of a bitmap.
            e.printStackTrace();
            targetBitmap = null;
        }

        return targetBitmap;
    }
}
