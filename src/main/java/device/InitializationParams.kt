package device

import com.draratix.android.sdk.model.ParameterCollectorIf

/**
 * The parameters of the session's initialization request.
 */
class InitializationParams(device: DeviceParameterCollector, cache: ParamsProviderHolder) :
    ParameterCollectorIf by CompositeParameterCollector(device, cache)
