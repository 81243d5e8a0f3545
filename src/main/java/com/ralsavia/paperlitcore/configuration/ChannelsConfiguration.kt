/*
 * Reads the channels array from a JSON configuration and builds one HeaderFeedChannel per element,
 * passing each element's JSON text to setData.
 */
package com.ralsavia.paperlitcore.configuration

import com.ralsavia.reader.util.JsonConfiguration
import org.json.JSONArray

class ChannelsConfiguration : JsonConfiguration<ChannelsConfiguration>() {

    fun hasChannels(): Boolean {
        // hasKey is checked first, so getChannels runs only when the key exists.
        return hasKey("channels") && !getChannels().isEmpty()
    }

    fun getChannels(): ArrayList<HeaderFeedChannel> {
        val channels = ArrayList<HeaderFeedChannel>()
        // A value that is not a JSONArray makes this cast throw.
        val channelsArray = getObjectForKey("channels") as JSONArray
        for (i in 0 until channelsArray.length()) {
            val channelItem = HeaderFeedChannel()
            channelItem.setData(channelsArray.get(i).toString())
            channels.add(channelItem)
        }
        return channels
    }
}
