/*
 * Asks a server for the ad order of this app's package when SXFWSettings.IS_ONLINE is set, and
 * replaces SXFWSettings.ADVERTISER_LIST with the reply. The reply must be a JSON array of strings.
 * On a JSON or HTTP error the existing list is kept.
 */
package com.lornetor.sxfw.business.ads;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.httprequester.AsyncHttpRequester;
import com.lornetor.sxfw.business.utils.httprequester.HttpRequestEvent;
import com.lornetor.sxfw.business.utils.httprequester.IHttpRequestListener;
import com.lornetor.sxfw.business.utils.httprequester.IHttpRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AdsPriority implements IHttpRequestListener {
	
	public void priorize() {
		if(SXFWSettings.IS_ONLINE) {
			IHttpRequester httpRequester = new AsyncHttpRequester();
			httpRequester.addEventListener(this);
			httpRequester.setURI("http://mobile.adserver.example/ads/ad_prios.php");
			httpRequester.addParameter("pkg", SXFWSettings.APP.getAppPackage());
			httpRequester.executeRequest();		
		}
	}
	
	@Override
	public void handleHttpRequestEvent(HttpRequestEvent evt) {
		String result = evt.result;
		System.out.println("Server Ads Res: " + result);
		
		try {
			ArrayList<Integer> adList = new ArrayList<Integer>();
			JSONArray adArray = new JSONArray(result);
			
			for(int i = 0; i < adArray.length(); i++) {
				String ad = adArray.getString(i);
				
				// Only "am" and "sx" are kept, e.g. ["sx","xx","am"] gives {9, 2}; an empty array
				// gives an empty list, so online loads then show no ad.
				if(ad.equals("am"))adList.add(Integer.valueOf(2));
				if(ad.equals("sx"))adList.add(Integer.valueOf(9));
			}
			
			int[] ads = new int[adList.size()];
			int n = 0;
			
			for(Integer tmp: adList) {
				
				System.out.println("Ad: " + tmp);
				
				ads[n] = tmp;
				n++;
			}
			
			// The list is replaced only after the whole array has parsed.
			SXFWSettings.ADVERTISER_LIST = ads;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleHttpErrorEvent(HttpRequestEvent evt) {
		System.err.println("Priorize Ads: Error Server");
	}

}
