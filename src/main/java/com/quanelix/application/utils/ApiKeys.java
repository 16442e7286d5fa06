/*
 * Holds two string constants, a video id and an API key.
 */
package com.quanelix.application.utils;

public class ApiKeys {

    public static final String videoId = "_oEA18Y8gM0";

    // YouTube API key
    public static final String apiKey = "YOUR_API_KEY";
}
