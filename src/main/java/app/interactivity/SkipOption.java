/*
 * Three skip choices passed to SkipHandler.handleSkip along with the ad media file.
 */
package app.interactivity;

public enum SkipOption {
    AD_WILL_BE_SKIPPED,
    SKIP_AD,
    EXTEND_AD;
}
