/*
 * Base for highscore list screens: it owns the list layout, its adapter, and the loading, message
 * and Facebook panels, and it fetches web or Facebook friends' highscores from the server. Each
 * fetch shows the loading panel and makes sure there is a score to send. On a result it hides
 * loading, shows the list, adds the player's score into the returned list and passes it to the
 * subclass through onWebResult or onFBResult; errors go to onServerError. Callbacks check
 * loadingLL for null because they can arrive after onDestroyView has cleared the view fields.
 */
package com.lornetor.sxfw.business.highscores.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.geo.persistence.GeoCoderPersistence;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.network.IServer;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerFBHighscoreListener;
import com.lornetor.sxfw.business.network.listener.IServerWebHighscoreListener;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.network.HighscoreFBResult;
import com.lornetor.sxfw.model.highscore.network.HighscoreWebList;

public abstract class HighscoreListParentFragment extends Fragment {
	
	private static final String TAG = "HighscoreListParentFragment";

	protected LinearLayout listMainLayout;
	protected LinearLayout fbMainLayout;
	protected LinearLayout fbInviteLayout;
	protected LinearLayout messageMainLayout;
	protected LinearLayout rankLL;
	protected LinearLayout yourRankItemLL;
	protected ListView highscoreLV;
	protected LinearLayout loadingLL;
	protected HighscoreListAdapter adapter;

	/**
	 * Static, so every list fragment shares it and it outlives any one instance; when it is null,
	 * the fetch methods fill it with a zero score.
	 */
	public static HighscoreBean highscore;

	/**
	 * The adapter is created before the view so that onCreateView can attach it. It is kept as
	 * long as the fragment, so a view made again shows the list it holds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		adapter = new HighscoreListAdapter(getActivity().getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.highscore_list, container, false);
		listMainLayout = (LinearLayout) view.findViewById(R.id.hs_list_main_list_ll);
		fbMainLayout = (LinearLayout) view.findViewById(R.id.hs_list_main_fb_enable_ll);
		messageMainLayout = (LinearLayout) view.findViewById(R.id.hs_list_main_message_ll);
		fbInviteLayout = (LinearLayout) view.findViewById(R.id.hs_list_invite_ll);
		rankLL = (LinearLayout) view.findViewById(R.id.hs_list_your_rank_ll);
		// rankLL and yourRankItemLL are found by the same id, so both point to one view.
		yourRankItemLL = (LinearLayout) view.findViewById(R.id.hs_list_your_rank_ll);
		loadingLL = (LinearLayout) view.findViewById(R.id.hs_list_loading_ll);
		
		highscoreLV = (ListView) view.findViewById(R.id.hs_list_highscores_lv);
		highscoreLV.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Clearing the view fields lets late server callbacks notice, through loadingLL, that the
		// view is gone.
		listMainLayout = null;
		fbMainLayout = null;
		fbInviteLayout = null;
		messageMainLayout = null;
		rankLL = null;
		yourRankItemLL = null;
		highscoreLV = null;
		loadingLL = null;
		
		super.onDestroyView();
	}

	/**
	 * Must be called while the view exists, because the panel calls at the start have no null
	 * check, unlike getFBHighscore.
	 */
	public void getWebHighscore(int geographicDimension){
		Log.d(TAG, "GetWebHighscore - "+geographicDimension);
		
		loadingLL.setVisibility(View.VISIBLE);
		listMainLayout.setVisibility(View.GONE);
		messageMainLayout.setVisibility(View.GONE);
		fbMainLayout.setVisibility(View.GONE);
		
		IServer server = Server.getInstance(getActivity().getApplicationContext());
		makeScoreIfMissing();
		
		server.getWebHighscore(highscore, geographicDimension, new IServerWebHighscoreListener() {
			
			@Override
			public void onError(int errorType) {
				
				if(loadingLL != null){
					loadingLL.setVisibility(View.GONE);
				}
				
				onServerError(errorType);
			}
			
			@Override
			public void onResult(HighscoreWebList webHighscoreList) {
				// Checking loadingLL alone covers the other panels, since onDestroyView clears
				// them all together.
				if(loadingLL != null){
					loadingLL.setVisibility(View.GONE);
					listMainLayout.setVisibility(View.VISIBLE);
				}
				
				if(webHighscoreList != null && loadingLL != null){
						// Adds the player's own score into the returned list before the subclass
						// sees it.
						webHighscoreList.addHighscoreBean(getActivity().getApplicationContext(), highscore, true);
						onWebResult(webHighscoreList);
				}
			}
		});
	}

	
	/**
	 * Without a round's score the lists ask with a score of 0 in the default game mode.
	 */
	private void makeScoreIfMissing() {
		// An existing score is sent as it is. A new one gets the last stored address only when one
		// is available, and otherwise has no address.
		if(this.highscore == null){
			this.highscore = new HighscoreBean();
			this.highscore.setMainScore(0);
			this.highscore.setGameMode(HighscoreSettings.DEFAULT_GAME_MODE);
			
			//Set location available
			if(GeoCoderPersistence.getInstance().lastAddressAvailable()){
				this.highscore.setAddress(GeoCoderPersistence.getInstance().loadAddressSync());
			}
		}
	}
	
	public void getFBHighscore() {
		Log.d(TAG, "GetFbHighscore");
		
		// The panel updates are wrapped because this may run while the view fields are null; the
		// request still goes out then.
		try{
			loadingLL.setVisibility(View.VISIBLE);
			listMainLayout.setVisibility(View.GONE);
			messageMainLayout.setVisibility(View.GONE);
			fbMainLayout.setVisibility(View.GONE);
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		IServer server = Server.getInstance(getActivity().getApplicationContext());
		// Without a score the task would find nothing to list.
		makeScoreIfMissing();
		server.getFBHighscore(this.highscore, SXFWSettings.FB_FRIENDS, new IServerFBHighscoreListener() {
			
			@Override
			public void onError(int errorType) {
				if(loadingLL != null){
					loadingLL.setVisibility(View.GONE);
				}
				onServerError(errorType);
			}
			
			@Override
			public void onResult(HighscoreFBResult fbHighscoreList) {
				if(loadingLL != null){
					loadingLL.setVisibility(View.GONE);
					listMainLayout.setVisibility(View.VISIBLE);
				}
				
				if(fbHighscoreList != null && loadingLL != null){
						// Duplicates are dropped from the server list first, and then the player's
						// own score is added.
						fbHighscoreList.removeDuplicates();
						fbHighscoreList.addHighscoreBean(getActivity().getApplicationContext(), highscore, true);
						onFBResult(fbHighscoreList);
				}
			}
		});
	}
	/**
	 * Fills the "your rank" panel. The rank is zero-based and shown plus one, so rank 0 replaces
	 * %RANK with "1". Nothing happens once the view is gone.
	 */
	protected void setYourRank(String dimensionString, int rank, String name, int score, long timestamp) {
		if(getView() != null){
			TextView dimTv = (TextView)yourRankItemLL.findViewById(R.id.hs_list_your_rank_title_tv);
			dimTv.setText(dimensionString);
			
			TextView nameTv = (TextView)yourRankItemLL.findViewById(R.id.hs_list_your_rank_tv);
			String yourRank = getString(R.string.hs_list_your_rank_name);
			yourRank = yourRank.replace("%RANK", ""+(rank+1));
			nameTv.setText(yourRank);
			
			TextView pointsTv = (TextView)yourRankItemLL.findViewById(R.id.hs_list_your_rank_points_tv);
			pointsTv.setText(score+" "+HighscoreSettings.SCORE_UNIT);
		}
	}
	
	public abstract void onWebResult(HighscoreWebList webHighscore);
	public abstract void onFBResult(HighscoreFBResult fbHighscore);
	public abstract void onServerError(int errorType);
	
	
	/**
	 * Shows the message panel in place of the list and Facebook panels; it is skipped when the
	 * fragment is detached or has no view, since the fields would then be null.
	 */
	protected void handleUnknownServerError() {

		if(getActivity() != null && getView() != null){
			listMainLayout.setVisibility(View.GONE);
			messageMainLayout.setVisibility(View.VISIBLE);
			fbMainLayout.setVisibility(View.GONE);
		}
		
	}
	
}
