/*
 * Asks a reverse-geocoding web API about a coordinate and hands the raw response bytes back
 * through ReverseGeocodeCallback. execute builds the URL and enqueues it with DownloadManager,
 * with this object as listener and a fresh ResponseHolder as tag. parseResponse fills that holder
 * on the worker thread. onSuccess and onFailure forward to the callback, and the other listener
 * hooks do nothing. setLocation and setCallback must come before execute.
 */
package jp.co.weltalin.android.vassist.download;

import android.location.Location;

import java.io.InputStream;

import jp.co.weltalin.android.vassist.data.repository.DebugConfig;
import jp.co.weltalin.android.vassist.data.repository.DebugHttpRepository;

public class ReverseGeocodeRequest implements DownloadListener {
    ReverseGeocodeCallback callback;
    /**
     * A buffer per request passed as the tag, so several downloads started from one instance keep
     * separate results.
     */
    private static class ResponseHolder {
        public byte[] data;
    }

    public interface ReverseGeocodeCallback {
        public void onSuccess(int statusCode, String url, byte[] payload);

        public void onFailure(int statusCode, String url);
    }

    protected String appId;
    protected String datum = "wgs";
    protected String latitude;
    protected String longitude;

    public ReverseGeocodeRequest(String appId) {
        this.appId = appId;
    }

    @Override
    public void onQueued(DownloadRequest request) {
    }

    @Override
    public void onStart(DownloadRequest request) {
    }

    @Override
    public void onSuccess(DownloadRequest request) {
        if (this.callback != null) {
            ResponseHolder holder = (ResponseHolder) request.getTag();
            this.callback.onSuccess(request.getStatusCode(), request.getUrl(), holder.data);
        }
    }

    @Override
    public void onError(DownloadRequest request, Exception e) {
    }

    @Override
    public boolean parseResponse(DownloadRequest request) {
        // Always returns true, so onSuccess follows unless the task was cancelled; the stream may
        // be null when the response was not a 200.
        InputStream response = request.getStream();
        ResponseHolder holder = (ResponseHolder) request.getTag();
        holder.data = StreamUtils.readAll(response);
        return true;
    }

    @Override
    public void onFailure(DownloadRequest request) {
    	// Reached only through cancellation, from a queued request or a live task; statusCode is 0
    	// if no response arrived.
    	callback.onFailure(request.getStatusCode(), request.getUrl());
    }

    public void cancel(String url) {
        DownloadManager.getInstance().cancel(url);
    }

    /**
     * Throws before building if appId or either coordinate is unset. Values are appended unencoded
     * in the order appid, lat, lon, datum; e.g. appId X at 35.5, 139.7 ends in
     * appid=X&lat=35.5&lon=139.7&datum=wgs.
     */
    public String buildUrl() throws Exception {
        if (this.appId == null || this.latitude == null || this.longitude == null) {
            throw new Exception("Request parameter invalid.");
        }

        String reverseGeocodeUrl = "https://map.yahooapis.jp/geoapi/V1/reverseGeoCoder?appid="
                + this.appId;

        if (this.latitude != null) {
            reverseGeocodeUrl += "&lat=" + this.latitude;
        }
        if (this.longitude != null) {
            reverseGeocodeUrl += "&lon=" + this.longitude;
        }
        if (this.datum != null) {
            reverseGeocodeUrl += "&datum=" + this.datum;
        }
        return reverseGeocodeUrl;
    }

    public void execute() throws Exception {
        // the map API's host, or the one the debug base URL names
        String url = new DebugHttpRepository(DebugConfig.debug).normalizeUrl(buildUrl());
        // A new holder for each call, so results from earlier executions are never overwritten.
        ResponseHolder holder = new ResponseHolder();
        DownloadManager.getInstance().enqueue(url, this, holder);
    }

    public void setCallback(ReverseGeocodeCallback callback) {
        this.callback = callback;
    }

    public void setLocation(Location location) {
        this.latitude = String.valueOf(location.getLatitude());
        this.longitude = String.valueOf(location.getLongitude());
    }

    public void formatCoordinates(int days, int hours) {
        String baseDays = Integer.toString(days);
        String otherDays = Integer.toString(hours);
    }

}
