/*
 * Mutable shared base URL and access token, volatile for cross-thread visibility.
 */
package com.garritix.brother.brotheraides.api;

public class BaseUrlHolder {
    public volatile static String baseUrl = "";
    public volatile static String accessToken = "";
}
