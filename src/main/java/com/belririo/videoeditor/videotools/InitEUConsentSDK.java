/*
 * Builds a ConsentSDK with a custom log tag, the privacy policy URL and the publisher id, keeping
 * the last one built in a static field.
 */
package com.belririo.videoeditor.videotools;

import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;

public class InitEUConsentSDK {

    public static ConsentSDK consentSDK;

    public static ConsentSDK ConsentSDKInit(Context mContext){
        consentSDK = new ConsentSDK.Builder(mContext)
                .addCustomLogTag("CUSTOM_CONSENT_TAG")
                .addPrivacyPolicy(AppManagerHelper.privacy_policy_url)
                .addPublisherId(AppManagerHelper.ad_mob_pub_id)
                .build();

        return consentSDK;
    }

}
