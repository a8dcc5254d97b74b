/* Stand-in for Google Play's billing service interface: nothing here calls a member of it. */
package com.android.vending.billing;

/**
 * Empty, unlike the real interface, which declares billing calls.
 */
public interface IInAppBillingService {
}
