// Stand-in for the AdMob SDK's AdSize (ad network): the banner size an AdView asks for.
package com.google.ads;

public enum AdSize {
	BANNER
}
