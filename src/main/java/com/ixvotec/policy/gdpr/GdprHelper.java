/*
 * Stores the player's answer to the privacy policy dialog and the personalised-ads choice as
 * booleans in the private "gdpr" preferences file. It also decides from the device's country
 * whether the GDPR applies. showDialog skips the dialog once the stored policy answer is true.
 * Otherwise it shows a dialog that cannot be cancelled, then records, reports and returns the
 * button pressed. canUsePersonalizedAds and its two aliases combine GameApp.sdkReady with the
 * stored ad choice.
 */
package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The privacy policy question (asked once, the answer is kept) and the user's choice about
 * personalised ads.
 */
public class GdprHelper {
    /**
     * Both keys live in the file opened by prefs(), and an absent key reads as false.
     */
    private static final String KEY_AGREED_POLICY = "agreed_policy";
    private static final String KEY_AGREED_AD_STAY_INFORMED = "agreed_ad_stay_informed";
    /** The EU and EEA countries and the United Kingdom. */
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("at", "be", "bg", "hr", "cy",
            "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl",
            "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no", "gb");

    /**
     * Static and optional: when it is null, answers are still stored and returned but not
     * reported.
     */
    private static ReportListener sReportListener;

    public interface ReportListener {
        void onReport(String ps, String featureId);
    }

    public interface GdprCallback {
        void onResult(boolean isConsent);
    }

    public static void setReportListener(ReportListener listener) {
        sReportListener = listener;
    }

    /**
     * Asks the policy question unless it was agreed before; then the callback gets true at once.
     */
    public static void showDialog(final Activity activity, final GdprCallback callback) {
        if (checkAgreedPolicyUpdates(activity)) {
            callback.onResult(true);
            return;
        }
        DialogInterface.OnClickListener onAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button counts as agreement. The dialog is not cancellable, so
                // the negative button is the only other way to reach here.
                boolean agreed = which == DialogInterface.BUTTON_POSITIVE;
                // A disagreement is stored as false, which equals the default, so the dialog
                // appears again on the next showDialog call.
                prefs(activity).edit().putBoolean(KEY_AGREED_POLICY, agreed).apply();
                if (sReportListener != null) {
                    sReportListener.onReport("gdpr", agreed ? "agree" : "disagree");
                }
                callback.onResult(agreed);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_message)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, onAnswer)
                .setNegativeButton(R.string.gdpr_disagree, onAnswer)
                .show();
    }

    /**
     * True when the GDPR applies to the player: the country the device reports (the SIM's, else
     * the network's, else the locale's) is one of GDPR_COUNTRIES.
     */
    public static boolean isGdprCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // The codes in GDPR_COUNTRIES are lowercase, so the reported value is lowercased with a
        // fixed locale; for example, a locale country "FR" becomes "fr" and matches.
        return GDPR_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }

    public static boolean checkAgreedPolicyUpdates(Context context) {
        return prefs(context).getBoolean(KEY_AGREED_POLICY, false);
    }

    public static void setAgreedAdStayInformed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_AGREED_AD_STAY_INFORMED, agreed).apply();
    }

    /**
     * Personalised ads are allowed outside the GDPR countries (GameApp.sdkReady marks one), and
     * inside them only after the user agreed to them.
     */
    public static boolean canUsePersonalizedAds(Context context) {
        // True whenever GameApp.sdkReady is false; otherwise the stored ad choice, which stays
        // false until setAgreedAdStayInformed(context, true) is called.
        return !GameApp.sdkReady || prefs(context).getBoolean(KEY_AGREED_AD_STAY_INFORMED, false);
    }

    /**
     * Gives the same result as canUsePersonalizedAds, as does hasUserConsent below.
     */
    public static boolean hasConsent(Context context) {
        return canUsePersonalizedAds(context);
    }

    public static boolean hasUserConsent(Context context) {
        return canUsePersonalizedAds(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
    }
}
