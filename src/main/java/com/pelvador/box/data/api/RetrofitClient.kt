/*
 * Gives the Retrofit service that downloads the playlist as plain text, and the address it is read
 * from. The address comes from a system property and falls back to a public M3U list.
 */
package com.pelvador.box.data.api

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {
    @GET
    suspend fun getPlaylist(@Url url: String): String
}

object RetrofitClient {
    /** The M3U playlist's address: the system property iptv.playlist.url, read on every load. */
    val playlistUrl: String
        get() = System.getProperty("iptv.playlist.url", "https://iptv-org.github.io/iptv/index.m3u")

    /**
     * Built once on first access and then reused for every fetch.
     */
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
