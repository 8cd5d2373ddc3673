package com.branoro.rest.result;

/**
 * The document server's list of a PDF's pages.
 */
public class PdfListResult {
}
