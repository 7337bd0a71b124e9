package com.journeyapps.barcodescanner;

/**
 * The value a q callback receives.
 */
public class y {
}
