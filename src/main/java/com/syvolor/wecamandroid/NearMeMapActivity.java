/*
 * Shows the signed-in user and nearby users as markers on a Google map, and gets the users for the
 * visible region from the near-me API. Each camera move records the visible bounds and schedules a
 * delayed request. Each response drops users whose uId is already known, applies the
 * everyone/friends toggle, and turns the rest into markers kept in the markers map. The zoom level
 * picks one of three marker styles (dots, status pins or round photos), and existing markers are
 * restyled when the zoom crosses a band edge. The map, the marker bitmaps and the markers map are
 * set up before the user is located.
 */
package com.syvolor.wecamandroid;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvolor.wecamandroid.adapter.NearMeMapAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.NearMeInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.api.io.ShareLocationInput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.location.LocationResult;
import com.syvolor.wecamandroid.location.LocationTrackerService;
import com.syvolor.wecamandroid.location.LocationUtil;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * NearMeMapActivity displays all the nearby users on map in form of markers
*/

public class NearMeMapActivity extends NordaVikBaseActivity {
    private GoogleMap googleMap;
    private Button nearMeMapButton, nearMeGridButton, nearMeListButton;
    private ToggleButton statusSelectionToggleButton;
    /**
     * Maps each marker on the map to the user it shows. The info-window adapter, the info-window
     * click listener, the restyle methods and hideMarkers all read it, so a marker that is not put
     * here gets no profile link and no restyling.
     */
    private HashMap<Marker, Friend> markers;
    private NordaVikApiClient caller;
    /**
     * 1-based offset of the first record in the next near-me page. It grows by 1000 for each full
     * page and goes back to 1 for each new visible region.
     */
    private int next = 1;
    private Handler nearMeCallHandler;
    /**
     * Every user already handled, including the signed-in user's own entry. New results are
     * matched against it by uId so a user is never given a second marker across pages or camera
     * moves.
     */
    private List<Friend> completeFriendsList;
    /**
     * Users from results who got no marker in friends-only mode, or who are non-friends marked in
     * everyone mode. The toggle adds or removes markers for exactly these users.
     */
    private List<Friend> usersNotShownOnMap;
    /**
     * Bounds of the visible region, kept with min not above max on each axis. They are sent as the
     * search box of each near-me request.
     */
    private double maxLat, maxLng, minLat, minLng;
    private Bitmap statusOfflineBitmap, statusOnlineBitmap,
            statusOnlineForFriendsBitmap, dotMarkerBitmap, defaultFriendImage;
    /**
     * Horizontal info-window anchors for each marker style. They are parsed from string resources
     * in initializeMarkerPins.
     */
    private float markerPositionForImage, markerPositionForPins,
            markerPositionForDots;
    private TextView nearMeFooterBtn;
    /**
     * Chooses the style of newly created markers: below 7 gives dots, 7 up to 13 gives pins, and
     * 13 or more gives photos. Setting it to 15 before placing the user's own marker means that
     * marker is created as a photo.
     */
    private float camZoomLevel = 15.0f;
    private boolean isCamZoomForImages = false, isCamZoomForPins = true,
            isCamZoomForDots = false;
    /**
     * Camera target used when no fix is obtained and no usable stored location exists.
     */
    private LatLng SFLatLng = new LatLng(37.762, -122.435);
    /**
     * Most recent fresh fix from a location callback. startSharingLocation sends this field to the
     * server, so it is set before that call.
     */
    protected Location location;
    private LocationResult locationResult;
    private ProgressDialog dialog;

    @Override
    public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
        // The pending-request handler is cleared on any response, so the next camera move can
        // schedule a new request.
        super.apiSuccessResult(reqId, output, type);
        nearMeCallHandler = null;
        hideProgressBar();
        switch (type) {
            case nearMe:
                ProfileOutput profile = (ProfileOutput) output;
                List<Friend> friends = profile.getUserProfiles();
                // Only users not seen before come back here. Worked example: with the toggle off
                // and a page of friend A and non-friend B, both are added to completeFriendsList,
                // A gets a marker, and B goes to usersNotShownOnMap.
                List<Friend> markerFriendList = findMarkerFriendList(friends,
                        statusSelectionToggleButton.isChecked());
                addMarkersOnMap(markerFriendList);
                // The adapter is rebuilt after each page so it holds the current markers map.
                googleMap.setInfoWindowAdapter(new NearMeMapAdapter(this,
                        markers, imageLoader, userImageUploadOptions));
                // A page of 1000 results is treated as full, so the offset moves on by the page
                // size and the same bounds are requested again. For example, offsets run 1, 1001,
                // 2001 until a page returns fewer than 1000 users.
                if (friends.size() >= 1000) {
                    next = next + 1000;
                    callNearMeApi();
                }

                break;

            default:
                break;
        }
    }

    private void addMarkersOnMap(List<Friend> friends) {
        for (Friend friend : friends) {
            createMarker(friend);
        }
    }

    private List<Friend> findMarkerFriendList(List<Friend> friends,
            boolean isShowAllFriend) {
        List<Friend> markerFriendList = new ArrayList<Friend>();
        // In everyone mode, every new user gets a marker. Non-friends are also recorded so that
        // turning the toggle off can find and remove their markers.
        if (isShowAllFriend) {
            for (Friend friend : friends) {
                boolean isFriendNotExist = true;
                for (Friend friendCompeteList : completeFriendsList) {
                    if (friendCompeteList.getuId() == friend.getuId()) {
                        isFriendNotExist = false;
                        break;
                    }
                }
                if (isFriendNotExist == true) {
                    completeFriendsList.add(friend);
                    markerFriendList.add(friend);
                    if (friend.getIsFriend() != 1) {
                        usersNotShownOnMap.add(friend);
                    }
                }
            }
        } else {
            for (Friend friend : friends) {
                boolean isFriendNotExist = true;
                for (Friend friendCompeteList : completeFriendsList) {
                    if (friendCompeteList.getuId() == friend.getuId()) {
                        isFriendNotExist = false;
                        break;
                    }
                }
                if (isFriendNotExist == true) {
                    completeFriendsList.add(friend);
                    if (friend.getIsFriend() == 1) {
                        markerFriendList.add(friend);
                    } else {
                        usersNotShownOnMap.add(friend);
                    }
                }
            }
        }
        return markerFriendList;
    }

    @Override
    public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
        super.apiFailureResult(reqId, error, type);
        nearMeCallHandler = null;
        hideProgressBar();
        switch (type) {
            case nearMe:
                // Near-me failures are shown in a one-button dialog with id -1, which no handler
                // in this class acts on.
                showSingleButtonDialog("", error.getErrorMessage(),
                        getString(R.string.ok), -1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_header, R.layout.activity_near_me_map,
                R.layout.layout_footer);
        caller = NordaVikApiClient.getClient();
        // initViewControls must run first because it creates the lists and the toggle that
        // initializeMarkerPins and the result handlers use.
        initViewControls();
        initializeBaseApiResponseHandler();

        manageFooterComponentClickListener();
        manageHeaderComponentClickListener();

        try {
            // A failure here is only logged. The checkPlayServices result below still decides
            // whether the map is set up.
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            checkPlayServices();
        }

        if (checkPlayServices()) {
            // With location off, dialog 111 asks to turn it on. The map is then built only from
            // the dialog handlers.
            if (!keeper.isLocationEnabled()) {

                showDoubleButtonDialog(
                        getString(R.string.location_pop_up_title_text),
                        getString(R.string.location_pop_up_turing_on_text),
                        getString(R.string.capital_yes),
                        getString(R.string.capital_no),
                        111);

            } else {
                initializeGoogleMap();
                initializeMarkerPins();
                // The markers map must exist before showUserOnMap, because createMarker puts the
                // user's own marker into it.
                markers = new HashMap<Marker, Friend>();
                showUserOnMap();
            }
        }

        // Mixpanel tracking
        mixpanel.track("Near Me MAP Mode", null);

    }

    /**
     * A stored location with either coordinate exactly 0.0 counts as unset. If a fresh location is
     * already held, it is saved and shown instead of the stored one. Otherwise one is requested, and
     * on success this method runs again and takes the first branch.
     */
    private void showUserOnMap() {
        final Location lastLocation = keeper.getUserLocationInLatLng();
        // When no fresh fix is held but a usable stored location exists, that stored location is
        // shown at once, while a fresh fix is requested below.
        if (location != null || lastLocation.getLatitude() == 0.0
                || lastLocation.getLongitude() == 0.0) {
        } else {
            setCurrentLocation(keeper.getUserLocationInLatLng());
        }

        if (location != null) {
            keeper.setUserLocation(location);
            setCurrentLocation(location);
        } else {

            // A null fix leaves the camera on the stored location, or on SFLatLng with a toast if
            // none is stored. lastLocation is the value read before the request, not one read when
            // the callback runs.
            LocationResult lr = new LocationResult() {

                @Override
                public void gotLocation(Location location) {

                    if (location != null) {
                        NearMeMapActivity.this.location = location;
                        hideProgressDilaog();
                        startSharingLocation();
                        showUserOnMap();

                    } else {
                        hideProgressDilaog();

                        camZoomLevel = 15.0f;
                        if (lastLocation.getLatitude() == 0.0
                                || lastLocation.getLongitude() == 0.0) {
                            googleMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(SFLatLng, camZoomLevel));
                            Toast.makeText(NearMeMapActivity.this,
                                    "Could not get Location", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            setCurrentLocation(keeper.getUserLocationInLatLng());
                        }
                    }

                }
            };
            new LocationUtil().getLocation(this, lr);

        }

    }

    /**
     * Places a marker for the signed-in user and centres the camera on it at zoom 15. The same
     * user is also added to completeFriendsList, so a near-me result with the user's own uId is
     * not drawn again, and the restyle methods treat this marker like the others. Any exception is
     * ignored, so nothing after the failing step runs.
     */
    private void setCurrentLocation(Location location) {
        try {
            camZoomLevel = 15.0f;
            LatLng userLatLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            createMarker(returnUserProfile(location.getLatitude(),
                    location.getLongitude()));
            completeFriendsList.add(returnUserProfile(location.getLatitude(),
                    location.getLongitude()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng,
                    camZoomLevel));
        } catch (Exception e) {

        }

    }

    private void initializeMarkerPins() {
        statusOfflineBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.marker_user_offline_ic);
        statusOnlineBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.marker_user_online_ic);
        statusOnlineForFriendsBitmap = BitmapFactory.decodeResource(
                getResources(), R.drawable.marker_online_for_friends_ic);
        dotMarkerBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_map_dot);
        defaultFriendImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.user_image);
        // checking all the user near me or near me friends
        if (keeper.getLastMapSelectionMode() == 1) {
            statusSelectionToggleButton.setChecked(false);
        } else {
            statusSelectionToggleButton.setChecked(true);
        }
        String markerPositionImageString = getResources().getString(
                R.string.marker_positon);
        // Float.parseFloat throws NumberFormatException if the resource text is not a number. That
        // exception is not caught in this method.
        markerPositionForImage = Float.parseFloat(markerPositionImageString);

        String markerPositionPinString = getResources().getString(
                R.string.marker_positon_for_pin);
        markerPositionForPins = Float.parseFloat(markerPositionPinString);

        String markerPositionDotsString = getResources().getString(
                R.string.marker_positon_for_dots);
        markerPositionForDots = Float.parseFloat(markerPositionDotsString);

    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent
                .onStartSession(NearMeMapActivity.this, IAppConstant.FLURRY_API_KEY);
        initializeBaseApiResponseHandler();
        // Records map mode as the last near-me view used.
        keeper.setLastNearMeMode(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(NearMeMapActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (defaultFriendImage != null) {
            defaultFriendImage = null;
        }
        System.gc();

    }

    /**
     * function to load the map and set up its listeners
     * */
    private void initializeGoogleMap() {
        try {
            showProgressBar();
            // getMap can return null when the fragment's map is not ready. The catch below then
            // drops all of the map setup, including the listeners.
            googleMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_near_me_map)).getMap();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Enable / Disable Compass icon
            googleMap.getUiSettings().setCompassEnabled(true);

            // Enable / Disable zooming functionality
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap
                    .setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                        public void onInfoWindowClick(Marker marker) {
                            Intent intent = new Intent(NearMeMapActivity.this,
                                    FriendProfileActivity.class);
                            // Only markers in the markers map open a profile. A photo marker whose
                            // image has not finished loading is not yet in the map.
                            if (markers != null && markers.containsKey(marker)) {
                                Friend friend = markers.get(marker);
                                intent.putExtra("friend", friend);
                                intent.putExtra("footer_selection_enum",
                                        FooterSelectionSource.nearMe);
                                startNewActivityWithIntent(intent);

                            }

                        }
                    });

            googleMap
                    .setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                        public void onMapLoaded() {
                            hideProgressBar();
                        }
                    });

            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                public void onCameraChange(CameraPosition position) {
                    // The northeast and southwest corners are read, then each axis is swapped
                    // where needed so min is at most max before the values go into the request.
                    LatLng latLng = googleMap.getProjection()
                            .getVisibleRegion().latLngBounds.northeast;
                    maxLat = latLng.latitude;
                    maxLng = latLng.longitude;
                    LatLng minLatLng = googleMap.getProjection()
                            .getVisibleRegion().latLngBounds.southwest;
                    minLat = minLatLng.latitude;
                    minLng = minLatLng.longitude;
                    if (minLat > maxLat) {
                        double tempLat = minLat;
                        minLat = maxLat;
                        maxLat = tempLat;
                    }
                    if (minLng > maxLng) {
                        double tempLng = minLng;
                        minLng = maxLng;
                        maxLng = tempLng;
                    }
                    // Every camera move goes through the one-second delay, so a burst of moves
                    // gives one request with the last bounds.
                    initilaizeNearMeCallHandler();
                    // The zoom is read after the request is scheduled. The request does not use
                    // it, but createMarker does when the results arrive.
                    camZoomLevel = googleMap.getCameraPosition().zoom;

                    // Zoom bands are: below 7 dots, 7 to under 13 pins, 13 and above images. Each
                    // flag being true means that band may still be switched to. After a switch,
                    // only the current band's flag is false, so markers are restyled once per band
                    // change, not on every camera move.
                    if (camZoomLevel < 7.0f && isCamZoomForDots == true) {
                        isCamZoomForDots = false;
                        isCamZoomForPins = true;
                        isCamZoomForImages = true;
                        showDotMarkersOnMap();
                    }

                    else if (camZoomLevel >= 7.0f && camZoomLevel < 13.0f
                            && isCamZoomForPins == true) {
                        isCamZoomForDots = true;
                        isCamZoomForPins = false;
                        isCamZoomForImages = true;
                        showPinMarkersOnMap();
                    }

                    else if (camZoomLevel >= 13.0f && isCamZoomForImages == true) {
                        isCamZoomForDots = true;
                        isCamZoomForPins = true;
                        isCamZoomForImages = false;
                        showImageMarkersOnMap();
                    }

                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * this function is used to add user image bitmap as marker
     */
    private void showImageMarkersOnMap() {
        // Only markers whose user is in completeFriendsList are restyled. Each photo is loaded
        // asynchronously at 200x200 and set when ready. The info-window anchor changes at once.
        Iterator<Map.Entry<Marker, Friend>> iter = markers.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry<Marker, Friend> pairs = iter.next();
            Friend friend = pairs.getValue();
            for (Friend completeListFriend : completeFriendsList) {
                if (friend.getuId() == completeListFriend.getuId()) {
                    // Kept final so the load callbacks can set this marker's icon after this loop
                    // has finished.
                    final Marker marker = pairs.getKey();
                    marker.setInfoWindowAnchor(markerPositionForImage, 0.05f);
                    ImageSize imageSize = new ImageSize(200, 200);
                    if (friend.getImg() != null
                            && !friend.getImg().equalsIgnoreCase("")) {
                        imageLoader.loadImage(friend.getImg(), imageSize,
                                userImageUploadOptions,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        marker.setIcon(BitmapDescriptorFactory
                                                .fromBitmap(getRoundedShape(loadedImage)));

                                    }

                                    @Override
                                    public void onLoadingFailed(
                                            String imageUri, View view,
                                            FailReason failReason) {
                                        super.onLoadingFailed(imageUri, view,
                                                failReason);
                                        try {
                                            // A failed load falls back to the default user image.
                                            // Any error while setting it is ignored.
                                            marker.setIcon(BitmapDescriptorFactory
                                                    .fromBitmap(getRoundedShape(defaultFriendImage)));
                                        } catch (Exception e) {

                                        }

                                    }

                                });
                    } else {
                        marker.setIcon(BitmapDescriptorFactory
                                .fromBitmap(getRoundedShape(defaultFriendImage)));
                    }
                }
            }
        }
    }

    /**
     * this function is used to add user status image as marker
     */
    private void showPinMarkersOnMap() {
        if (markers != null) {
            Iterator<Map.Entry<Marker, Friend>> iter = markers.entrySet()
                    .iterator();
            while (iter.hasNext()) {

                Map.Entry<Marker, Friend> pairs = iter.next();
                Friend friend = pairs.getValue();
                for (Friend completeListFriend : completeFriendsList) {
                    if (friend.getuId() == completeListFriend.getuId()) {
                        Marker marker = pairs.getKey();
                        marker.setInfoWindowAnchor(markerPositionForPins, 0.2f);
                        // Status 0 gives the offline pin, 2 the online pin and 1 the
                        // online-for-friends pin. Any other value leaves the marker's current icon
                        // in place.
                        int onlineStatus = friend.getWs();
                        if (onlineStatus == 0) {
                            marker.setIcon(BitmapDescriptorFactory
                                    .fromBitmap(statusOfflineBitmap));
                        } else if (onlineStatus == 2) {
                            marker.setIcon(BitmapDescriptorFactory
                                    .fromBitmap(statusOnlineBitmap));
                        } else if (onlineStatus == 1) {
                            marker.setIcon(BitmapDescriptorFactory
                                    .fromBitmap(statusOnlineForFriendsBitmap));
                        }
                    }
                }
            }
        }
    }

    /**
     * this function is used to add user dot image as marker
     */
    private void showDotMarkersOnMap() {
        Iterator<Map.Entry<Marker, Friend>> iter = markers.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry<Marker, Friend> pairs = iter.next();
            Friend friend = pairs.getValue();
            for (Friend completeListFriend : completeFriendsList) {
                if (friend.getuId() == completeListFriend.getuId()) {
                    Marker marker = pairs.getKey();
                    marker.setInfoWindowAnchor(markerPositionForDots, 0.2f);
                    marker.setIcon(BitmapDescriptorFactory
                            .fromBitmap(dotMarkerBitmap));
                }
            }
        }

    }

    /**
     * this function schedules a NearMe API call after one second unless one
     * is already pending
     */
    private void initilaizeNearMeCallHandler() {

        // At most one delayed request is pending at a time. A new request restarts paging at
        // offset 1, because the bounds may have changed.
        if (nearMeCallHandler == null) {
            nearMeCallHandler = new Handler();
            nearMeCallHandler.postDelayed(new Runnable() {

                public void run() {
                    next = 1;
                    callNearMeApi();
                    nearMeCallHandler = null;
                }
            }, 1000);

        }
    }

    /**
     * this function is used to call API named NearMe to get the response of
     * nearby users
     */
    private void callNearMeApi() {
        // Asks for up to 1000 users starting at offset next. The request carries the user's stored
        // location and the visible bounds, and uses request id 1.
        NearMeInput input = new NearMeInput(keeper.getUserId(),
                keeper.getToken(), next, 1000, keeper
                        .getUserLocationLatitude(), keeper
                        .getUserLocationLongitude(), minLat,
                minLng, maxLat, maxLng, 1);
        caller.get(this, 1, "users", false, input, new ProfileOutput(),
                API_NAME.nearMe, true);

    }

    private void createMarker(Friend friend) {
        try {
            // Dot and pin markers are added to the markers map here. Photo markers are added by
            // createMarkersAsImages only once their image has loaded or failed. Any exception is
            // ignored, so that user gets no marker.
            if (camZoomLevel < 7.0f) {
                markers.put(createMarkerAsDots(friend), friend);

            } else if (camZoomLevel >= 7.0f && camZoomLevel < 13.0f) {
                markers.put(createMarkerAsPins(friend), friend);

            } else if (camZoomLevel >= 13.0f) {
                createMarkersAsImages(friend);
            }
        } catch (Exception e) {

        }
    }

    /**
     * this function is used to add user image as a marker
     * 
     * @param friend
     *            It is bean for User data.
     * 
     */
    private void createMarkersAsImages(final Friend friend) {

        try {
            // The marker is added only inside the load callbacks, so until then this user has no
            // entry in the markers map, and camera-band restyling skips them.
            final LatLng friendLocation = new LatLng(friend.getCurLat(),
                    friend.getCurLng());
            ImageSize imageSize = new ImageSize(200, 200);

            if (friend.getImg() != null
                    && !friend.getImg().equalsIgnoreCase("")) {
                imageLoader.loadImage(friend.getImg(), imageSize,
                        userImageUploadOptions,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view,
                                        loadedImage);
                                Marker marker = googleMap
                                        .addMarker(new MarkerOptions()
                                                .icon(BitmapDescriptorFactory
                                                        .fromBitmap(getRoundedShape(loadedImage)))
                                                .position(friendLocation));
                                marker.setInfoWindowAnchor(
                                        markerPositionForImage, 0.05f);
                                markers.put(marker, friend);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view,
                                        failReason);
                                try {
                                    Marker marker = googleMap
                                            .addMarker(new MarkerOptions()
                                                    .icon(BitmapDescriptorFactory
                                                            .fromBitmap(getRoundedShape(defaultFriendImage)))
                                                    .position(friendLocation));
                                    marker.setInfoWindowAnchor(
                                            markerPositionForImage, 0.05f);
                                    markers.put(marker, friend);
                                } catch (Exception e) {

                                }

                            }

                        });
            } else {
                // With no image id, the default user image is used at once and the marker is added
                // synchronously.
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(getRoundedShape(defaultFriendImage)))
                        .position(friendLocation));
                marker.setInfoWindowAnchor(markerPositionForImage, 0.05f);
                markers.put(marker, friend);
            }

        } catch (Exception e) {

        }

    }

    /**
     * this function is used to add user status image as marker
     * 
     * @param friend
     *            It is bean for User data.
     * @return Status Marker
     */
    private Marker createMarkerAsPins(Friend friend) {

        // The icon follows the same status mapping as showPinMarkersOnMap. For a status other than
        // 0, 1 or 2, no icon is set, so the map library's default marker is shown.
        int onlineStatus = friend.getWs();
        LatLng position = new LatLng(friend.getCurLat(), friend.getCurLng());
        MarkerOptions option = new MarkerOptions();
        option.infoWindowAnchor(markerPositionForPins, 0.2f);
        option.position(position);
        if (onlineStatus == 0) {
            option.icon(BitmapDescriptorFactory.fromBitmap(statusOfflineBitmap));

        } else if (onlineStatus == 2) {
            option.icon(BitmapDescriptorFactory.fromBitmap(statusOnlineBitmap));
        }

        else if (onlineStatus == 1) {
            option.icon(BitmapDescriptorFactory
                    .fromBitmap(statusOnlineForFriendsBitmap));
        }

        return googleMap.addMarker(option);

    }

    /**
     * this function is used to add user dot image as marker
     * 
     * @param friend
     *            It is bean for User data.
     * @return dot Marker
     */
    private Marker createMarkerAsDots(Friend friend) {
        LatLng position = new LatLng(friend.getCurLat(), friend.getCurLng());
        MarkerOptions option = new MarkerOptions();
        option.infoWindowAnchor(markerPositionForDots, 0.2f);
        option.position(position);
        option.icon(BitmapDescriptorFactory.fromBitmap(dotMarkerBitmap));
        return googleMap.addMarker(option);
    }

    /**
     * this function is used to initialize buttons clicks
     */
    private void initViewControls() {

        nearMeFooterBtn = (TextView) findViewById(R.id.layout_footer_near_me_button);
        nearMeFooterBtn.setSelected(true);
        // Both lists are created here, before any result or marker code can reach them.
        completeFriendsList = new ArrayList<Friend>();
        usersNotShownOnMap = new ArrayList<Friend>();
        nearMeMapButton = (Button) findViewById(R.id.activity_near_me_map_button);
        nearMeGridButton = (Button) findViewById(R.id.activity_near_me_grid_button);
        nearMeListButton = (Button) findViewById(R.id.activity_near_me_list_button);
        nearMeMapButton.setSelected(true);
        nearMeMapButton.setOnClickListener(this);
        nearMeGridButton.setOnClickListener(this);
        nearMeListButton.setOnClickListener(this);
        statusSelectionToggleButton = (ToggleButton) findViewById(R.id.activity_near_me_map_toggle_button);
        statusSelectionToggleButton.setOnClickListener(this);
        // Last map mode 1 means friends only, so the toggle starts unchecked. Any other stored
        // value starts it checked, showing everyone.
        if (keeper.getLastMapSelectionMode() == 1) {
            statusSelectionToggleButton.setChecked(false);
        } else {
            statusSelectionToggleButton.setChecked(true);
        }

    }

    // Function to get current GPS location
    private void findUserCurrentLocation() {
        // Uses the last known fix of the best enabled provider, with no new request. A marker for
        // the user is added only when such a fix exists.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();

        // Getting the name of the best provider
        String provider = locationManager.getBestProvider(criteria, true);
        // Getting Current Location
        Location location = locationManager.getLastKnownLocation(provider);

        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            createMarker(returnUserProfile(latitude, longitude));
        }

    }

    /**
     * Builds a Friend for the signed-in user from the stored profile values, placed at the given
     * coordinates. Each call returns a new object.
     */
    private Friend returnUserProfile(double lat, double lng) {
        Friend userProfile = new Friend();
        userProfile.setuId(keeper.getUserId());
        userProfile.setNm(keeper.getUserName());
        userProfile.setBio(keeper.getUserStatusText());
        userProfile.setSx(keeper.getUserGender());
        userProfile.setAge(keeper.getUserAge());
        userProfile.setInst(keeper.getUserInterest());
        userProfile.setRels(keeper.getUserRelationshipStatus());
        userProfile.setImg(keeper.getUserImageId());
        userProfile.setWs(keeper.getUserOnlineStatus());
        userProfile.setDob(keeper.getDoB());
        userProfile.setCurLat(lat);
        userProfile.setCurLng(lng);
        return userProfile;
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_near_me_map_toggle_button:
                // Checked means everyone and is stored as mode 0. Unchecked means friends only and
                // is stored as 1. The stored mode sets the toggle on the next start.
                if (statusSelectionToggleButton.isChecked() == true) {
                    keeper.setLastMapSelectionMode(0);
                } else {
                    keeper.setLastMapSelectionMode(1);
                }
                showSelectedStatusMarkerOnMap(statusSelectionToggleButton
                        .isChecked());
                // Mixpanel tracking
                mixpanel.track("Near Me Friends EveryOne Toggle", null);
                break;
            case R.id.layout_footer_near_me_button:
            // Already on the map view, so these buttons do nothing.
            case R.id.activity_near_me_map_button:
                break;
            case R.id.activity_near_me_grid_button:
                // The activity is finished after starting the other view, so switching views does
                // not stack map screens.
                startActivityWithClearTop(NearMeGridActivity.class);
                finish();
                break;
            case R.id.activity_near_me_list_button:
                startActivityWithClearTop(NearMeListActivity.class);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Switching on adds markers for every held-back user. Switching off removes them again. For
     * example, with users B and C held back, checking gives them markers and unchecking removes
     * both. The list itself is kept, so the next check adds them back.
     */
    private void showSelectedStatusMarkerOnMap(boolean isShowAllFriends) {
        if (isShowAllFriends) {
            addMarkersOnMap(usersNotShownOnMap);
        } else {
            hideMarkers();
        }
    }

    private void hideMarkers() {
        try {
            // Removal goes through the iterator, so the map can shrink while it is being walked
            // without a ConcurrentModificationException. Each marker is also removed from the map
            // view.
            Iterator<Map.Entry<Marker, Friend>> iter = markers.entrySet()
                    .iterator();
            while (iter.hasNext()) {

                Map.Entry<Marker, Friend> pairs = iter.next();
                Friend friend = pairs.getValue();
                for (Friend friendNotShows : usersNotShownOnMap) {
                    if (friend.getuId() == friendNotShows.getuId()) {
                        Marker marker = pairs.getKey();
                        marker.remove();
                        iter.remove();
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Function to convert bitmap to round shape.
     * 
     * @param scaleBitmapImage
     *            scaled bitmap
     * @return The rounded Bitmap, or null on failure
     */
    private Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        // The result is a square 60 dp on a side. For example, at density 2.0 the target is
        // 120x120, with a circle of radius 60 centred at 59.5. The whole source image is scaled
        // into that square and clipped to the circle.
        Bitmap targetBitmap = null;
        try {
            float density = getResources().getDisplayMetrics().density;
            int targetWidth = (int) (60 * density);
            int targetHeight = (int) (60 * density);

            targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);
            Path path = new Path();
            path.addCircle(((float) targetWidth - 1) / 2,
                    ((float) targetHeight - 1) / 2,
                    (Math.min(((float) targetWidth),
                            ((float) targetHeight)) / 2),
                    Path.Direction.CCW);

            canvas.clipPath(path);
            Bitmap sourceBitmap = scaleBitmapImage;
            canvas.drawBitmap(sourceBitmap,
                    new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap
                            .getHeight()), new Rect(0, 0, targetWidth,
                            targetHeight), null);
            return targetBitmap;
        } catch (Exception e) {
            // Null is returned on any failure. Callers pass the result straight to the bitmap
            // descriptor factory.
            return null;
        }
    }

    /**
     * Dialog 111 is the location prompt shown from onCreate. On this answer, the map, the pins and
     * the markers map are built first, because the location callback will place markers.
     */
    @Override
    protected void singleButtonDialogClicked(int id) {
        if (id == 111) {
            // onCreate skipped the map while sharing was off.
            initializeGoogleMap();
            initializeMarkerPins();
            markers = new HashMap<Marker, Friend>();
            manageStartSharingLocation();
        } else {
            super.singleButtonDialogClicked(id);
        }
    }

    protected void negativeButtonDialogClicked(int id) {
        // Declining location prompt 111, or dialog 110, leaves this screen for the friends screen.
        if (id == 111) {
            startActivity(FriendsActivity.class);
            finish();
        } else if (id == 110) {
            startActivity(FriendsActivity.class);
            finish();
        } else {
            super.singleButtonDialogClicked(id);
        }
    }

    public void showProgressDialog() {
        // A new dialog is shown only if none is on screen, so repeated location requests do not
        // stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = ProgressDialog.show(this, "", "Locating...");
        }
    }

    public void hideProgressDilaog() {
        // The dialog is dismissed but the field is kept, so showProgressDialog checks isShowing to
        // decide whether to show a new one.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void startSharingLocation() {
        // Sharing is marked enabled, the tracker service is started and the location is posted
        // only when a network is available. Otherwise nothing changes.
        if (isNetworkAvailable()) {
            keeper.setLocationEnabled();
            Intent intent = new Intent(this, LocationTrackerService.class);
            startService(intent);
            ImageView mapImgVw = (ImageView) findViewById(R.id.layout_header_map_imageview);
            if (mapImgVw != null) {
                mapImgVw.setImageResource(R.drawable.location_active_selector);
            }
            // Sends the location field, so callers assign a fresh fix to it before calling this
            // method.
            updateLocationOnServer(location);
        }
    }

    private void updateLocationOnServer(Location location) {
        // The sharing flag is sent as 1, and the request uses request id 2. The location is also
        // stored locally, so the stored-location fallbacks have a value later.
        ShareLocationInput input = new ShareLocationInput(keeper.getToken(),
                keeper.getUserId(), 1, location.getLatitude(),
                location.getLongitude());

        caller = NordaVikApiClient.getClient();
        caller.get(this, 2, "shareLocation", false, input, new ApiOutput(),
                API_NAME.shareLoc, true);
        keeper.setUserLocation(location);

    }

    @Override
    protected void manageStartSharingLocation() {
        // A location request runs only when the base class's checkAndManageLocationHandler returns
        // true.
        if (checkAndManageLocationHandler()) {

            locationResult = new LocationResult() {

                public void gotLocation(Location location) {

                    if (location != null) {
                        NearMeMapActivity.this.location = location;
                        hideProgressDilaog();
                        startSharingLocation();
                        showUserOnMap();
                    } else {
                        hideProgressDilaog();

                        camZoomLevel = 15.0f;
                        // Unlike the callback in showUserOnMap, this one reads the stored location
                        // at the time the callback runs.
                        Location lastLocation = keeper
                                .getUserLocationInLatLng();
                        if (lastLocation.getLatitude() == 0.0
                                || lastLocation.getLongitude() == 0.0) {
                            googleMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(SFLatLng, camZoomLevel));
                            Toast.makeText(NearMeMapActivity.this,
                                    "Could not get Location", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            setCurrentLocation(keeper.getUserLocationInLatLng());
                        }
                    }
                }
            };
            // The "Locating..." dialog is closed by either branch of the callback.
            showProgressDialog();
            new LocationUtil().getLocation(this, locationResult);

        }

    }
}
