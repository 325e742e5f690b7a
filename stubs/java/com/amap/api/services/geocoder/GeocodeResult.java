/* Stand-in for AMap's search SDK (its cloud service cannot be had here): the listener's type of a forward geocode, which the app never asks for. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
