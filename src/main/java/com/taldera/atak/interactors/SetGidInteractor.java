package com.taldera.atak.interactors;

import android.content.Context;
import android.os.Handler;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.utils.InternetConnectedAgent;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.modules.portal.PortalResponse;
import com.taldera.modules.portal.auth.AuthController;
import com.taldera.modules.portal.cache.PortalCache;
import com.taldera.modules.portal.proconfig.UserSettingController;

import org.json.JSONObject;

/**
 * This class has the job of periodically checking to see if we have access to the internet
 * and if we're in need of telling our server the user's GID. If so we attempt to tell the
 * server that information.
 */
public class SetGidInteractor {

    //region Constants
    private static final long CHECK_INTERVAL_MILLISECONDS = 1000 * 60 * 4;

    //endregion

    private final static SetGidInteractor instance = new SetGidInteractor();
    /**
     * The runnable re-posts itself after every check, so once started the check repeats every four
     * minutes. Nothing in this class removes it from the handler.
     */
    private final Runnable checkSetGidRunnable = new Runnable() {
        @Override
        public void run() {
            attemptToSetGidIfNecessary();
            handler.postDelayed(checkSetGidRunnable, CHECK_INTERVAL_MILLISECONDS);
        }
    };
    //region Fields
    private final Handler handler;
    private final Context context;
    private final AuthController authController;
    private final PortalCache userCache;
    private String accessToken;
    private boolean didStart;

    //endregion

    public static SetGidInteractor getInstance() {
        return instance;
    }

    /**
     * The single instance is built in a static initializer. Handler() binds to the Looper of the
     * thread that first loads this class, and throws if that thread has none.
     */
    private SetGidInteractor() {
        handler = new Handler();
        context = TaldeRa.INSTANCE.getContext();
        authController = new AuthController(context);
        userCache = PortalCache.ofType(context, PortalCache.CacheType.USER);
    }

    /**
     * We only ever start the timer checking once.
     */
    public void startTimedChecking() {
        // This guard keeps a second call from starting a second, interleaved chain of posts.
        if (!didStart) {
            didStart = true;
            // The first check runs one interval after starting, not immediately.
            handler.postDelayed(checkSetGidRunnable, CHECK_INTERVAL_MILLISECONDS);
        }
    }

    /**
     * Marks that we'll need to try setting the GID again later, i.e: if we have an internet connection.
     */
    public void markSetGidRequired() {
        userCache.putBoolean(PortalCache.CacheKey.USER_GID_PUSH_REQUIRED, true);
    }

    /**
     * A push is sent only when all four conditions hold. Otherwise the required flag is left as it
     * is, so a later tick tries again.
     */
    public void attemptToSetGidIfNecessary() {
        Logger.d("Checking to see if setting gid is necessary.");
        boolean hasInternet = InternetConnectedAgent.isConnectedToInternet();
        boolean isPushRequired = userCache.getBoolean(PortalCache.CacheKey.USER_GID_PUSH_REQUIRED);
        // The access token is read from the user cache at each check (the user may sign in after this is built).
        accessToken = userCache.getString(PortalCache.CacheKey.USER_ACCESS_TOKEN);
        boolean hasAccessToken = accessToken != null;
        UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        boolean hasUser = userDataStore.hasValidUser();

        if (hasInternet && isPushRequired && hasAccessToken && hasUser) {
            Logger.d("Set GID push is necessary.");
            setGidOnPortal();
        } else {
            Logger.d("Set GID push is not necessary/possible - hasInternet: %b isPushRequired: %b hasAccessToken: %b hasUser: %b", hasInternet, isPushRequired, hasAccessToken, hasUser);
        }
    }

    /**
     * Called only from attemptToSetGidIfNecessary, after hasValidUser() returned true, which
     * getCurrentUser() below relies on.
     */
    private void setGidOnPortal() {
        // First we have to get the user
        UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
        long gid = userDataStore.getCurrentUser().getGid();

        Logger.d("Attempting to set GID on portal...");
        Logger.d("Setting user's GID to: %d", gid);

        // This needs to be called right away so we only send it one time.
        userCache.putBoolean(PortalCache.CacheKey.USER_GID_PUSH_REQUIRED, false);

        UserSettingController userSettingController = new UserSettingController();
        userSettingController.sendAndSetGid(accessToken, gid, new UserSettingController.OnSetGidListener() {

            @Override
            public void onSetSuccess(String data) {
                handleSetGidResponse(data);
            }

            @Override
            public void onSetFailure(String message, PortalResponse portalResponse) {
                // Any failure sets the flag again so a later check retries. Only a 401 response
                // starts a token refresh; other failures are not logged.
                markSetGidRequired();
                if (portalResponse.getCode() == AUTH_ERROR_CODE) {
                    Logger.w("Setting GID failed due to auth error. Attempting to use refresh token.");
                    handleAuthErrorResponse();
                }
            }
        });
    }

    private void handleAuthErrorResponse() {
        // We will need to use our refresh token to get a new access token
        authController.refreshAccessToken(new AuthController.OnRefreshTokenListener() {
            // After a refresh, the full four-condition check runs again rather than sending
            // directly.
            @Override
            public void onRefreshSuccess(String message) {
                // We need to try to set GID again
                attemptToSetGidIfNecessary();
            }

            @Override
            public void onRefreshFailure(String message, PortalResponse portalResponse) {
                Logger.e("Set GID failed due to refresh token failure.");
            }
        });
    }

    /**
     * A null body, or JSON without "success": true, sets the flag again so the next tick retries.
     * A body that fails to parse also sets it again.
     */
    private void handleSetGidResponse(String responseData) {
        if (responseData == null) {
            Logger.d("No response data");
        } else {
            Logger.d("Received Set GID response: %s", responseData);
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                if (jsonObject.optBoolean("success", false)) {
                    Logger.d("Set GID Succeeded");
                    return;
                }
            } catch (Exception e) {
                Logger.e(e);
                Logger.d("Set GID Failed");
                userCache.putBoolean(PortalCache.CacheKey.USER_GID_PUSH_REQUIRED, true);
                return;
            }
        }

        userCache.putBoolean(PortalCache.CacheKey.USER_GID_PUSH_REQUIRED, true);
    }

    private static final String SET_GID_ENDPOINT = "/set_gid.php";
    /**
     * HTTP 401 Unauthorized.
     */
    private static final int AUTH_ERROR_CODE = 401;
}
