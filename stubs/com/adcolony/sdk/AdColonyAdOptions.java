// Stand-in for com.adcolony.sdk.AdColonyAdOptions (AdColony SDK, not served): options of a request.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
