package com.fenrorio.lazypay.common;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.citrus.sdk.CitrusClient;
import com.fenrorio.lazypay.network.LpApiWrapper;
import com.fenrorio.lazypay.network.LpClient;
import com.fenrorio.lazypay.network.LpVaultClient;
import com.fenrorio.lazypay.network.LpVaultUpdateClient;
import com.fenrorio.lazypay.token.LpTokenUtils;
import com.fenrorio.lazypay.ui.LpWelcomeActivity;

/**
 * Class exposing {@link LazyPay} APIs
 */

public class LazyPay {
    /**
     * Uptime in milliseconds when isValidClick last returned true. It is static, so all callers
     * share one debounce window.
     */
    private static long mLastClickTime = 0;

    /**
     * Initiates LazyPay payment
     *
     * @param context   mandatory
     * @param lpConfig  Mandatory
     * @throws LazyPayException
     */

    public static void initiatePayment(Context context, LazyPayConfig lpConfig) throws LazyPayException {
        // Runs before the null-context check, so even a call that throws still drops any earlier
        // session and API wrapper state.
        destroySession(); //This will destroy any old instance of session held by the sdk.
        if(context == null)
            throw new LazyPayException(LpResponseMessages.INVALID_LP_CONTEXT);

        // An IllegalArgumentException from getInstance gets the same message as a failed validate,
        // so the caller cannot tell the two apart.
        try {
            CitrusClient citrusClient = CitrusClient.getInstance(context);
            if(!citrusClient.validate())
                throw new LazyPayException(LpResponseMessages.CITRUS_CLIENT_UNINITIALIZED);
        } catch (IllegalArgumentException e) {
            throw new LazyPayException(LpResponseMessages.CITRUS_CLIENT_UNINITIALIZED);
        }

        // validate returns null for a valid config, which isEmpty treats as no error.
        String error = LazyPayConfig.validate(lpConfig);
        if(!TextUtils.isEmpty(error))
            throw new LazyPayException(error);
        
        //set config to LpSession instance. We can obtain it from this instance later in our flow.
        LpSession.getInstance(context.getApplicationContext()).setLazyPayConfig(lpConfig);
        
        // No task flag is added, so callers should pass an Activity context.
        Intent intent = new Intent(context, LpWelcomeActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Destroys the current session and the static client and token instances held by the SDK.
     */
    public static void destroy(){
        // Clears the session first, then the static client and token singletons, so the next
        // payment rebuilds all of them.
        destroySession();
        LpClient.deleteInstance();
        LpVaultClient.deleteInstance();
        LpVaultUpdateClient.deleteInstance();
        LpTokenUtils.deleteInstance();
    }    
    
    private static void destroySession(){
        LpSession.destroy(); 
        LpApiWrapper.destroy();
    }

    /**
     * Signs user out from LazyPay
     *
     * @param context
     * @return result of the sign out
     */
    public static boolean signOutFromLazyPay(Context context) {
        return LpApiWrapper.signOutFromLazyPay(context);
    }

    /**
     * Returns false for calls within 1000 ms of the last accepted call. A rejected call does not
     * restart the window. For example, accepted at 5000 ms, rejected at 5800 ms, accepted at 6000
     * ms.
     */
    public static boolean isValidClick(){
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
