/*
 * Closed set of video player states; only VideoPaused carries data, an Int seek position.
 */
package app.video3

sealed class VideoState {
    data class VideoPaused(val seekPosition: Int) : VideoState()

    object VideoPlaying : VideoState()
    object VideoIdle : VideoState()
    object VideoBuffering : VideoState()
    object VideoEnded : VideoState()
    object VideoError : VideoState()
}
