// Stand-in for the Amap search SDK's place detail: the stand-in search makes no detail searches.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
