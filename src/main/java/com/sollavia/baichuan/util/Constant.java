/*
 * Holds the app key and the OAuth callback address that AliBCTest builds the expected authorize
 * url from.
 */
package com.sollavia.baichuan.util;

/**
 * The OAuth page's settings for AliBC.getAccessToken: the app key and the callback address that
 * the integrator registers. Placeholders: replace both with your own.
 */
public class Constant {
    public static final String CLIENT_ID = "YOUR_APP_KEY";
    public static final String REDIRECT_URI = "https://example.com/oauth/callback";
}
