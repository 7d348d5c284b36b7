// Stand-in for AMap SDK's SuggestionCity: other cities that have matches; the stand-in's place list
// covers one city, so it never suggests any.
package com.amap.api.services.core;

public class SuggestionCity {
}
