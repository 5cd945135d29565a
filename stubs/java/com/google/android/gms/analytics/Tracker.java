package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics (play-services-analytics) Tracker, which no registry serves
 * with its classes. The app only keeps trackers in a map; this one records nothing.
 */
public class Tracker {
}
