package com.peltetra.msdk.http;

import java.util.LinkedHashMap;

/**
 * 请求参数
 */
public class RequestParams extends LinkedHashMap<String, String> {
}
