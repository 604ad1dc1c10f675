/*
 * Fills the SIM tab by asking the system telephony service for the SIM state, operator name,
 * country code, network type and phone type. Integer codes become words through the three private
 * switch helpers, and each label and value pair goes to addLine from DetailsFragment. Every helper
 * returns null for a code it does not map. The network-type read is the only one wrapped in a try,
 * because it can throw SecurityException.
 */
package com.jaldenia.mobileboosterpro;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

/** SIM tab: SIM state, operator, country, network type and phone type from TelephonyManager. */
public class SimDetailsFragment extends DetailsFragment {

    @Override
    protected void readDetails(Context context, List<String[]> lines) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state code becomes a localized word through simState, and any state it does not
        // map gives a null value for this row.
        addLine(context, lines, R.string.sim_state, simState(context, tm.getSimState()));
        addLine(context, lines, R.string.sim_operator, tm.getSimOperatorName());
        // getSimCountryIso gives a lowercase two-letter ISO country code, so "us" is shown as
        // "US".
        addLine(context, lines, R.string.sim_country, tm.getSimCountryIso().toUpperCase());
        // Starts as null so that a refused read still adds the network-type row, with the same
        // null value an unmapped type would give.
        String networkType = null;
        try {
            networkType = networkType(tm.getNetworkType());
        } catch (SecurityException e) {
            // Apps that target API 30 or later need the phone-state permission here.
            Log.e("exception", e + "");
        }
        addLine(context, lines, R.string.sim_network_type, networkType);
        addLine(context, lines, R.string.sim_phone_type, phoneType(context, tm.getPhoneType()));
    }

    /**
     * Only these five states get a word. Any other value, such as SIM_STATE_UNKNOWN or
     * SIM_STATE_NOT_READY, returns null.
     */
    private static String simState(Context context, int state) {
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return context.getString(R.string.sim_state_absent);
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return context.getString(R.string.sim_state_pin);
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return context.getString(R.string.sim_state_puk);
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return context.getString(R.string.sim_state_locked);
            case TelephonyManager.SIM_STATE_READY:
                return context.getString(R.string.sim_state_ready);
            default:
                return null;
        }
    }

    /** The radio technology's usual name; null for an unknown type. */
    private static String networkType(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO rev. B";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            // HSPAP is shown by its common name HSPA+ rather than by the constant's spelling.
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD-SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G NR";
            default:
                return null;
        }
    }

    /**
     * GSM, CDMA and SIP are fixed acronyms, so only PHONE_TYPE_NONE needs a localized string. Any
     * other code returns null.
     */
    private static String phoneType(Context context, int type) {
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            case TelephonyManager.PHONE_TYPE_NONE:
                return context.getString(R.string.value_none);
            default:
                return null;
        }
    }
}
