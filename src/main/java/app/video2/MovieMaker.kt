/*
 * Encodes bitmaps into an H.264 MP4 file. The constructor starts an encoder that is fed through
 * its input Surface and opens a muxer on outputFile. Each added frame is drawn onto that Surface,
 * then at most one encoder output buffer is moved into the muxer. The first format-changed result
 * adds the video track and starts the muxer. release() signals end of input, drains until end of
 * stream, then stops both. Setup failures are only logged and leave the field null, which
 * drainOutput treats as nothing to wait for.
 */
package app.video2

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import android.util.Size
import android.view.Surface
import timber.log.Timber

/**
 * 视频生成器。
 *
 * 使用 [MediaCodec] + [MediaMuxer] 将逐帧渲染的位图编码为 MP4 视频文件。
 * 帧率固定为 30fps，分辨率由构造参数指定。
 *
 * 编码流程：
 * 1. [setupEncoder] 创建 H.264 编码器并获取输入 Surface；
 * 2. 外部通过 [addFrame]/[addFrames] 将位图写入输入 Surface；
 * 3. 编码输出通过 [muxer] 写入 MP4 容器；
 * 4. [release] 释放编码器与复用器资源。
 */
class MovieMaker(
    private val outputFile: String,
    private val resolution: Size
) {
    /** H.264 硬件编码器。 */
    private var encoder: MediaCodec? = null

    /** MP4 容器复用器。 */
    private var muxer: MediaMuxer? = null

    /** 编码器输入 Surface，用于接收逐帧渲染结果。 */
    private var inputSurface: Surface? = null

    /** 视频轨道在复用器中的索引。 */
    private var videoTrackIndex: Int = 0

    /** 已编码的帧计数。 */
    private var frameCount: Int = 0

    /** Surface 绘制时复用的 Paint 实例。 */
    private val paint = Paint()

    /** 编码器输出缓冲区信息复用对象。 */
    private val bufferInfo = MediaCodec.BufferInfo()

    /**
     * Runs at construction, so the output file is opened and the encoder started before any frame
     * can be added.
     */
    init {
        setupEncoder()
    }

    /** 构建 H.264 编码 MediaFormat。 */
    private fun createFormat(): MediaFormat {
        return MediaFormat.createVideoFormat(MIME_TYPE, resolution.width, resolution.height).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, calculateBitrate())
            setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            // COLOR_FormatSurface makes the encoder take its input from createInputSurface()
            // rather than from byte buffers.
            setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            )
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL)
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT)
        }
    }

    /**
     * 将逐帧位图编码到视频流。
     */
    private fun encodeFrame(bitmap: Bitmap) {
        // With no surface, or an invalid one, the frame is skipped and no encoder output is
        // drained.
        val surface = inputSurface ?: return
        if (!surface.isValid) return

        // 从编码器输入 Surface 获取画布，将位图绘制到画布上。
        val canvas = surface.lockCanvas(frameRect())
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        surface.unlockCanvasAndPost(canvas)

        // 编码器输出处理：每帧取出一次编码输出。
        drainOutput()
    }

    /**
     * Takes one output buffer from the encoder into the muxer; true once the end of the stream has
     * come out (or there is no encoder or muxer to wait for).
     */
    private fun drainOutput(): Boolean {
        val tempEncoder = encoder ?: return true
        val tempMuxer = muxer ?: return true

        // Waits at most TIMEOUT_US (10 ms); output that is not ready yet is taken on a later frame
        // or in release().
        val index = tempEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Timber.d("MovieMaker: no output from encoder available")
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // 输出格式变化：添加视频轨道并启动复用器。
            val newFormat = tempEncoder.outputFormat
            // The muxer needs its track added and must be started before writeSampleData; this
            // happens when the encoder reports its output format.
            videoTrackIndex = tempMuxer.addTrack(newFormat)
            tempMuxer.start()
        } else if (index < 0) {
            Timber.d("MovieMaker: unexpected result from encoder: %d", index)
        } else {
            val encodedData = tempEncoder.getOutputBuffer(index)
            // Codec config data is carried by the output format given to addTrack, so its size is
            // set to zero and it is not written as a sample.
            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                Timber.d("MovieMaker: ignoring BUFFER_FLAG_CODEC_CONFIG")
                bufferInfo.size = 0
            }
            if (bufferInfo.size != 0 && encodedData != null) {
                // 设置正确的帧时间戳。
                bufferInfo.presentationTimeUs = presentationTimeFor(frameCount)
                tempMuxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo)
                frameCount++
            }
            // The buffer goes back to the encoder even when nothing was written, so that the codec
            // keeps free output buffers.
            tempEncoder.releaseOutputBuffer(index, false)
            // Only a real output buffer can carry END_OF_STREAM; the status codes above all fall
            // through to false.
            return bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
        }
        return false
    }

    /**
     * One bit per second for each pixel: for example, 1280x720 gives 921,600 bits per second.
     */
    private fun calculateBitrate(): Int = resolution.width * resolution.height

    private fun presentationTimeFor(frameNumber: Int): Long =
        frameNumber.toLong() * frameDurationUs()

    private fun frameDurationUs(): Long = FRAME_DURATION_US

    private fun frameRect(): Rect = Rect(0, 0, resolution.width, resolution.height)

    /** 配置编码器和复用器。 */
    private fun setupEncoder() {
        try {
            val tempEncoder = MediaCodec.createEncoderByType(MIME_TYPE)
            tempEncoder.configure(createFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // The input Surface has to be created after configure() and before start().
            inputSurface = tempEncoder.createInputSurface()
            tempEncoder.start()
            encoder = tempEncoder
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e)
        }

        try {
            muxer = MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e)
        }
    }

    /**
     * 添加单帧位图到视频流。
     */
    fun addFrame(frame: Bitmap) {
        encodeFrame(frame)
    }

    /**
     * 添加指定数量的相同帧到视频流。
     */
    fun addFrames(frame: Bitmap, frameCount: Int) {
        // Zero or negative counts add nothing; without this check the do-while below would still
        // add one frame.
        if (frameCount <= 0) return
        var i = 0
        do {
            addFrame(frame)
            i++
        } while (i < frameCount)
    }

    /**
     * 释放编码器和复用器资源。
     */
    fun release() {
        try {
            val tempEncoder = encoder
            if (tempEncoder != null) {
                // The encoder still holds the last frames: they come out only after the end of the
                // input is signalled, and are written before the muxer stops.
                if (inputSurface != null) {
                    tempEncoder.signalEndOfInputStream()
                    // Each pass blocks for up to TIMEOUT_US, and the loop ends once a buffer
                    // flagged END_OF_STREAM has been drained.
                    while (!drainOutput()) Unit
                }
                tempEncoder.stop()
                // reset() exists only from API 21 (LOLLIPOP), hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tempEncoder.reset()
                }
                tempEncoder.release()
            }
        } catch (e: IllegalStateException) {
            // Only IllegalStateException is caught, so an encoder failure still lets the muxer
            // block run; other exceptions leave release().
            Timber.e(e)
        }
        try {
            val tempMuxer = muxer
            if (tempMuxer != null) {
                try {
                    tempMuxer.stop()
                } finally {
                    // The muxer is released even if stop() throws, for example when it was never
                    // started because no output format arrived.
                    tempMuxer.release()
                }
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }

    /**
     * Integer division makes FRAME_DURATION_US 33,333 µs, so 30 frames span 999,990 µs, not a full
     * second.
     */
    companion object {
        /** 视频帧率（30fps）。 */
        private const val FRAME_RATE: Int = 30

        /** 每帧持续时长（微秒）。 */
        private const val FRAME_DURATION_US: Long = (1000000 / FRAME_RATE).toLong()

        /** H.264 视频编码 MIME 类型。 */
        private const val MIME_TYPE: String = "video/avc"

        /** I-frame 间隔（秒）。 */
        private const val I_FRAME_INTERVAL: Int = 1

        /** 编码超时时间（微秒）。 */
        private const val TIMEOUT_US: Long = 10000L

        /** 音频声道数（单声道）。 */
        private const val CHANNEL_COUNT: Int = 1
    }
}
