package com.lornetor.sxfw.business.settings;

import com.lornetor.sxfw.business.utils.system.SXActivity;

/**
 * The settings screen; other screens name it (CloseAdsActivity tags its calls with its class
 * name). No code of the framework starts it.
 */
public class SettingsActivity extends SXActivity {

}
