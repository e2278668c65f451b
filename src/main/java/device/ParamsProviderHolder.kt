package device

import com.draratix.android.sdk.model.ParameterCollectorIf

/**
 * The cache state the ad server is told about.
 */
interface ParamsProviderHolder : ParameterCollectorIf
