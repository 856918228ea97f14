package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (ad services are not rebuilt): carries nothing.
 */
public class AdRequest {
}
