/*
 * Builds geocoding GET requests from ApiClient's base URL plus a fixed JSON path, either from a
 * free-text address or from a coordinate pair, and parses the reply body into the nested
 * GeocoderResults model. Both query methods send the same sensor flag, the caller's token under
 * key, and the language code taken from the default locale when this Geocoder was created.
 * GeocoderResults holds a list of GeocoderResult, each holding address components and a geometry
 * whose location carries latitude and longitude. The two convenience getters on GeocoderResults
 * read only the first result.
 */
package com.fendevel.smartcity311.network.result;

import app.net.HttpResponse2;
import app.net.HttpTransport;
import app.net.StatusException;
import app.util.Logger;
import app.util.NetworkUtil;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class Geocoder {

    /**
     * Sends the address under the address parameter and returns whatever NetworkUtil.parseResponse
     * produces for the body. The declared StatusException is not caught here, so it reaches the
     * caller unchanged.
     */
    public GeocoderResults getFromAddress(String address, String token) throws StatusException {

        HttpTransport transport = new HttpTransport(true);

        HttpResponse2 response = transport.getWithParams(app.net.ApiClient.getBaseUrl() + SERVICE_URL,
                new BasicNameValuePair(ADDRESS_PARAM, address),
                new BasicNameValuePair(SENSOR_PARAM, SENSOR_VALUE),
                new BasicNameValuePair(KEY_PARAM, token),
                new BasicNameValuePair(LANGUAGE_PARAM, locality)
        );

        String result = response.readBody();

        return NetworkUtil.parseResponse(result, GeocoderResults.class);


    }

    /**
     * Formats the coordinate as "lat,lng" with Double.toString on each part, so 12.97 and 77.59
     * become "12.97,77.59", and magnitudes below 0.001 come out in E notation, such as 1.0E-4. The
     * location must be non-null because its fields are read directly.
     */
    public GeocoderResults getFromLocation(LatLng location, String token) throws StatusException {

        HttpTransport transport = new HttpTransport(true);

        HttpResponse2 response = transport.getWithParams(app.net.ApiClient.getBaseUrl() + SERVICE_URL,
                new BasicNameValuePair(LATLNG_PARAM, String.format("%s,%s", Double.toString(location.latitude), Double.toString(location.longitude))),
                new BasicNameValuePair(SENSOR_PARAM, SENSOR_VALUE),
                new BasicNameValuePair(KEY_PARAM, token),
                new BasicNameValuePair(LANGUAGE_PARAM, locality)
        );

        Logger.debug("result " + response.readBody());

        return NetworkUtil.parseResponse(response.readBody(), GeocoderResults.class);


    }

    /**
     * Top-level reply holding a status string and the list of matches. It is a non-static inner
     * class, so each instance belongs to an enclosing Geocoder.
     */
    public class GeocoderResults implements Serializable {

        private static final String STATUS_OK = "OK";
        private static final long serialVersionUID = 1L;
        private List<GeocoderResult> results;
        private String status;

        /**
         * Looks only at the first match and returns its formatted address, or null when results is
         * null or empty, so callers must handle null.
         */
        public String getFirstAddress() {
            if (results != null && results.size() > 0) {
                return results.get(0).getFormatted_address();
            } else {
                return null;
            }
        }

        /**
         * Builds a LatLng from the first match's geometry location, so lat 12.97 and lng 77.59
         * give LatLng(12.97, 77.59). Returns null for a null or empty result list.
         */
        public LatLng getFirstLocation() {
            if (results != null && results.size() > 0) {
                Double lat = results.get(0).getGeometry().getLocation().getLat();
                Double lon = results.get(0).getGeometry().getLocation().getLon();

                return new LatLng(lat, lon);
            } else {
                return null;
            }
        }

        public List<GeocoderResult> getResults() {
            return results;
        }

        public String getStatus() {
            return status;
        }

        /**
         * True only when status equals "OK" exactly; the comparison is case-sensitive, so "ok" or
         * any other string gives false.
         */
        public Boolean isSuccess() {
            return getStatus().equals(STATUS_OK);
        }

        public void setResults(List<GeocoderResult> results) {
            this.results = results;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }

    /**
     * One match with its formatted address, address components and geometry. Field and accessor
     * names both keep the underscore form.
     */
    public class GeocoderResult implements Serializable {

        private static final long serialVersionUID = 1L;
        private List<GeocoderAddress> address_components;
        private String formatted_address;
        private GeocoderGeometry geometry;

        public List<GeocoderAddress> getAddress_components() {
            return address_components;
        }

        public String getFormatted_address() {
            return formatted_address;
        }

        public GeocoderGeometry getGeometry() {
            return geometry;
        }

        public void setAddress_components(List<GeocoderAddress> address_components) {
            this.address_components = address_components;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public void setGeometry(GeocoderGeometry geometry) {
            this.geometry = geometry;
        }

    }

    public class GeocoderAddress implements Serializable {

        private static final long serialVersionUID = 1L;
        private String long_name;
        private String short_name;
        private List<String> types;

        public String getLong_name() {
            return long_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setLong_name(String long_name) {
            this.long_name = long_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public void setTypes(List<String> types) {
            this.types = types;
        }

    }

    public class GeocoderGeometry implements Serializable {

        private static final long serialVersionUID = 1L;
        private GeocoderLocation location;

        public GeocoderLocation getLocation() {
            return location;
        }

        public void setLocation(GeocoderLocation location) {
            this.location = location;
        }

    }

    /**
     * The longitude is stored in the field lng while its accessors are named getLon and setLon, so
     * anything that maps by field name sees lng.
     */
    public class GeocoderLocation implements Serializable {

        private static final long serialVersionUID = 1L;
        private Double lat;
        private Double lng;

        public Double getLat() {
            return lat;
        }

        public Double getLon() {
            return lng;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public void setLon(Double lon) {
            this.lng = lon;
        }

    }

    /**
     * Appended to ApiClient.getBaseUrl() in both query methods, which is why it starts with a
     * slash.
     */
    private static final String SERVICE_URL = "/maps/api/geocode/json";
    private static final String ADDRESS_PARAM = "address";
    private static final String SENSOR_PARAM = "sensor";
    private static final String LATLNG_PARAM = "latlng";
    private static final String SENSOR_VALUE = "true";
    private static final String KEY_PARAM = "key";
    private static final String LANGUAGE_PARAM = "language";
    /**
     * Read once, when the Geocoder is constructed, so later changes to the default locale do not
     * reach requests from an existing instance. getLanguage yields a lowercase language code such
     * as "en".
     */
    private String locality = Locale.getDefault().getLanguage();


}
