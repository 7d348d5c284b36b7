// Stand-in for AMap SDK's GeocodeResult: the result of geocoding a name, which the code never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
