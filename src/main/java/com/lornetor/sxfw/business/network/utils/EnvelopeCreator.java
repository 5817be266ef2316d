/*
 * Builds the JSON request envelope for server function calls and signs it. createFunctionEnvelope
 * puts the function name, the parameter object, the profile uid, the app package and a transaction
 * id into one JSONObject. The two createSecureFunctionEnvelope overloads serialize that object and
 * prefix it with a token computed from that exact string. Both need SXFWSettings.PROFILE and
 * SXFWSettings.APP set before they are called, since every envelope reads them.
 */
package com.lornetor.sxfw.business.network.utils;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;

public class EnvelopeCreator {

		/**
		 * Used by the two-argument overload when the caller has no transaction to tie the call to.
		 */
		public static final String TRANSACTION_DEFAULT_ID = "-1";

		public static final String ENV_FUNCTION = "fnc";

		public static final String ENV_DATA = "fnc_parameters";

		public static final String ENV_USER_ID = "uid";

		public static final String ENV_PACKAGE = "pkg";
		
		public static final String ENV_TRANSACTION_ID = "trans";

		
		public static String createSecureFunctionEnvelope(String function, ParameterGenerator data, String transID) {
			JSONObject functionEnvelope = createFunctionEnvelope(function, data.getParameterObject(), transID);					
			String functionString = functionEnvelope.toJSONString();
			
			// Create Token
			String token = SXUtils.generateToken(functionString, SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(), SXFWSettings.STATIC_SECRET);
									
			// The result is the token, a semicolon, then the JSON text, as in "<token>;{...}", and
			// the token is computed over exactly that JSON text.
			return (token + ';' + functionString);
		}
		
		/**
		 * Same as the three-argument overload, with TRANSACTION_DEFAULT_ID as the transaction id.
		 */
		public static String createSecureFunctionEnvelope(String function, ParameterGenerator data) {
			JSONObject functionEnvelope = createFunctionEnvelope(function, data.getParameterObject(), TRANSACTION_DEFAULT_ID);					
			String functionString = functionEnvelope.toJSONString();
			
			// Create Token
			String token = SXUtils.generateToken(functionString, SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(), SXFWSettings.STATIC_SECRET);
									
			return (token + ';' + functionString);
		}	
				
		public static JSONObject createFunctionEnvelope(String function, JSONObject data, String transID) {
			JSONObject functionJSONEnvelope = new JSONObject();
			// The parameters are nested as one object under ENV_DATA, not merged into the
			// envelope's top level.
			functionJSONEnvelope.put(ENV_DATA, data);
			functionJSONEnvelope.put(ENV_FUNCTION, function);
			functionJSONEnvelope.put(ENV_USER_ID, SXFWSettings.PROFILE.getUid());
			functionJSONEnvelope.put(ENV_PACKAGE, SXFWSettings.APP.getAppPackage());
			functionJSONEnvelope.put(ENV_TRANSACTION_ID, transID);
			return functionJSONEnvelope;
		}
		
}
