/*
 * Four quarter-point progress marks, from zero to seventy-five percent.
 */
package app.ad;

public enum ProgressStep {
    PERCENTAGE_00,
    PERCENTAGE_25,
    PERCENTAGE_50,
    PERCENTAGE_75
}
