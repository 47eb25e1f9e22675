// Stand-in for the ads SDK (not served here): the status of an initialisation.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
