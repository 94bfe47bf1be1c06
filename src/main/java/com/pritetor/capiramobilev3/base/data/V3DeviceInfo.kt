package com.pritetor.capiramobilev3.base.data

/** The device as the alerts service knows it; V3DeviceInfo() is the empty value. */
data class V3DeviceInfo(
    val uuid: String = "",
    val manufacturer: String = "",
    val model: String = "",
    val os: String = "",
    val osVersion: String = "",
    val appVersion: String = "",
    val appToken: String = "",
    var topicIds: List<String> = listOf()
)

object DeviceInfo {
    var data: V3DeviceInfo = V3DeviceInfo()
}
