package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.network.result.SimpleResult;

import app.net.ApiClient;

/**
 * Sends app version, device, token, language, platform, session and locale in one request; unset
 * fields go as null.
 */
public class SimpleRequestTask3 extends ApiTask {

    private String appVersion;
    private String deviceId;
    private String token;
    private String language;
    private String platform;
    private String sessionId;
    private String locale;

    private SimpleResult simpleResult;


    public SimpleRequestTask3(Context context, String title, ResultListener listener) {
        super(context, title, listener);
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        simpleResult = new ApiClient().sendSimpleRequest(appVersion, deviceId, token, language, platform, sessionId, locale);
        // A null result counts as failure, so the listener sees false instead of a
        // NullPointerException.
        return simpleResult != null ? simpleResult.isSuccess() : Boolean.FALSE;
    }

    public SimpleResult getSimpleResult() {
        return simpleResult;
    }
}
