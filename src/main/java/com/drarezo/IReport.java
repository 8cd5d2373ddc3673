package com.drarezo;

/**
 * The application's error report, as the common layer names it; the same contract as the SDK's.
 */
public interface IReport extends com.branoro.common.sdk.IReport {
}
