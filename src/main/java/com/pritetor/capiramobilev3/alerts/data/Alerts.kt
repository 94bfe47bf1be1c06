package com.pritetor.capiramobilev3.alerts.data

import com.pritetor.capiramobilev3.base.data.V3DeviceInfo

/** An alert for the user; hash identifies it so that it is shown only once. */
data class Alerts(val hash: String? = null, val title: String? = null, val message: String? = null)

/** The device registration (register) or the device whose alerts are asked for (retrieve). */
data class V3AlertsRequest(val deviceInfo: V3DeviceInfo = V3DeviceInfo(), val newDevice: Boolean = false)

data class V3AlertsResponse(val topicIds: List<String>? = null, val alerts: List<Alerts>? = null)
