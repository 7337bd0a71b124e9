package com.journeyapps.barcodescanner;

/**
 * The value a PreviewCallback receives.
 */
public class SourceData {
}
