package com.obnenor.colorbook.common.ads

/**
 * User text comes from toStringResId. toAdsFailure never yields Unwatched.
 */
enum class AdsFailure {
    NoInternet,
    NoFill, //Нет сегодня видео
    Unwatched, //Посмотрел не до конца
    Unknown
}
