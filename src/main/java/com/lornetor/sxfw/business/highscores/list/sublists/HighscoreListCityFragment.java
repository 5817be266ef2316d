/*
 * Shows the city highscore list. On resume it asks the server once for the city dimension, and the
 * reply fills the shared adapter and the user's own rank row. Facebook results are ignored, and
 * every server error goes to the parent's generic handler.
 */
package com.lornetor.sxfw.business.highscores.list.sublists;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.highscores.list.HighscoreListParentFragment;
import com.lornetor.sxfw.model.highscore.network.HighscoreFBResult;
import com.lornetor.sxfw.model.highscore.network.HighscoreWebList;

public class HighscoreListCityFragment extends HighscoreListParentFragment {
	
	private HighscoreWebList data;
	
	@Override
	public void onResume() {
		// The request is sent only while nothing is loaded, so a later resume reuses the stored
		// list.
		if (data == null) {
			getWebHighscore(HighscoreSettings.DIM_CITY);
		}
		super.onResume();
	}
	
	@Override
	public void onWebResult(HighscoreWebList hsList) {
		data = hsList;
		adapter.setWebHighscore(data);
		// The own-rank row takes its rank from the server list and its name, score and timestamp
		// from the local profile and highscore.
		setYourRank(hsList.getDimensionString(), data.getRank(),
				SXFWSettings.PROFILE.getNickname() + " " + getString(R.string.hs_list_you), highscore.getMainScore(),
				highscore.getTimestamp());
	}
	
	@Override
	public void onFBResult(HighscoreFBResult fbHighscoreList) {
	}
	
	@Override
	public void onServerError(int errorType) {
		handleUnknownServerError();
	}
}
