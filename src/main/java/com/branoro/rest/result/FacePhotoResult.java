package com.branoro.rest.result;

/**
 * The MUC server's answer to a face photo upload.
 */
public class FacePhotoResult {
}
