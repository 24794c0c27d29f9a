/*
 * Stand-in for AdColony's app options (com.adcolony.sdk), which no package registry serves.
 * It keeps the consent values it is given; nothing reads them here.
 */
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String gdprConsentString;
    private boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }
}
