/*
 * Declares the audio contract: a recording lifecycle, an amplitude reading, playback with optional
 * start and completion callbacks, and routing output to the receiver, speaker or headset.
 */
package com.branoro.im.sdk.manager;

public interface AudioManager {

    void ready();

    void start();

    void stop();

    void close();

    void deleteOldFile();

    /**
     * 获得声音的分贝值
     */
    double getAmplitude();

    String getAudioFilePath();

    void play(String filePath);

    void play(String filePath, CompleteListener listener);

    boolean isPlaying();

    void changeToReceiver();

    void changeToSpeaker();

    void changeToHeadset();

    int getPlayMode();

    interface CompleteListener {
        void onStart();
        void onComplete(boolean success);
    }
}
