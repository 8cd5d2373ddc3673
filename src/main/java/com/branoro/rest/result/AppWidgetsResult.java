package com.branoro.rest.result;

/**
 * The answer of app/widgets.
 */
public class AppWidgetsResult {
}
