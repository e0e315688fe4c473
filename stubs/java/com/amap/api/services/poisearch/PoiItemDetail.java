/*
 * Stand-in for the AMap search SDK's PoiItemDetail: only named in the app's listener signature
 * (detail searches are never made).
 */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
