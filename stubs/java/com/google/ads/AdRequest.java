// Stand-in for the AdMob SDK's AdRequest: an empty request object.
package com.google.ads;

public class AdRequest {
}
