/*
 * A single format, PROTOBUF, which every endpoint config defaults to.
 */
package com.adswizz.datacollector.config

/** Payload format of an endpoint. The collectors send the app/proto messages. */
enum class DataFormatEnum {
    PROTOBUF
}
