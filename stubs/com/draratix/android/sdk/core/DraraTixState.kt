// Stand-in for the DraraTix SDK's session states (not available).
package com.draratix.android.sdk.core

enum class DraraTixState { NOT_INITIALIZED, INITIALIZING, INITIALIZATION_FAILED, INITIALIZATION_COMPLETE }
