package com.pelvador.box.data.model

/** One playlist entry; id is derived from the stream url, so it stays the same across loads. */
data class ChannelModel(
    val id: Int,
    val name: String,
    val category: String,
    val url: String
)
