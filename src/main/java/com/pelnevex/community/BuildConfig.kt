/*
 * The build's settings. BASE_URL is the one setting for the server's base URL: the system property
 * "community.base_url" when set (a run or test here points it at the stand-in server on
 * 127.0.0.1), else the app's own host.
 */
package com.pelnevex.community

object BuildConfig {
    val BASE_URL: String get() = System.getProperty("community.base_url") ?: "https://community.example"
}
