/*
 * Feeds a ListView with one of two highscore lists: a web list with locations, or a Facebook
 * friends list with profile pictures. Setting either list clears the other and refreshes the view,
 * so the adapter shows one kind at a time; getCount, getItem and getView check the web list first.
 * Rows are recycled, and a ViewHolder tag remembers which kind a row was last built for, so only a
 * change of kind toggles the picture and location views. Rows whose uid matches the signed-in
 * profile get a highlight color.
 */
package com.lornetor.sxfw.business.highscores.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.utils.imageloader.ImageViewImageLoader;
import com.lornetor.sxfw.model.friends.FacebookFriend;
import com.lornetor.sxfw.model.highscore.network.HighscoreFB;
import com.lornetor.sxfw.model.highscore.network.HighscoreFBResult;
import com.lornetor.sxfw.model.highscore.network.HighscoreWeb;
import com.lornetor.sxfw.model.highscore.network.HighscoreWebList;

public class HighscoreListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * At most one of these two is non-null after a setter call; when both are null, the list is
	 * empty.
	 */
	private HighscoreWebList highscoreWeb;
	private HighscoreFBResult highscoreFB;
	private ImageViewImageLoader imgLoader;
	
	public HighscoreListAdapter(Context context){
		this.context = context;
		imgLoader = ImageViewImageLoader.getInstance(context);
	}
	
	public void setWebHighscore(HighscoreWebList hsWeb){
		this.highscoreWeb = hsWeb;
		this.highscoreFB = null;
		this.notifyDataSetChanged();
	}
	
	public void setFBHighscore(HighscoreFBResult hsFB){
		this.highscoreFB = hsFB;
		this.highscoreWeb = null;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// Zero when no list has been set, so the ListView shows nothing before the first result.
		int count = 0;
		
		if(highscoreWeb != null){
			count = this.highscoreWeb.getHighscore().size();
		}else if(highscoreFB != null){
			count = this.highscoreFB.getFacebookHighscores().size();
		}
				
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		if(highscoreWeb != null){
			result = this.highscoreWeb.getHighscore().get(position);
		}else if(highscoreFB != null){
			result = this.highscoreFB.getFacebookHighscores().get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = null;
		
        // Only a new row is inflated and given a ViewHolder; a recycled row keeps its holder and
        // the type it was last drawn as.
        if (convertView == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.highscore_list_item,null, false);
            
            //Setting the ViewHolder
            ViewHolder holder = new ViewHolder();
            // TYPE_NONE makes the first create call set the visibility of both the picture and the
            // location views.
            holder.type = ViewHolder.TYPE_NONE;
            
            holder.profileIv = (ImageView)convertView.findViewById(R.id.hs_list_item_profile_iv);
            holder.rankTv = (TextView)convertView.findViewById(R.id.hs_list_item_rank_tv);
            holder.nameTv = (TextView)convertView.findViewById(R.id.hs_list_item_name_tv);
            holder.locationTv = (TextView)convertView.findViewById(R.id.hs_list_item_location_tv);
            holder.scoreTv = (TextView)convertView.findViewById(R.id.hs_list_item_score_tv);
            holder.dateTv = (TextView)convertView.findViewById(R.id.hs_list_item_date_tv);
            
            convertView.setTag(holder);
        }		
		
        if(highscoreWeb != null){
        	HighscoreWeb hs = highscoreWeb.getHighscore().get(position);
        	createWebView(position, convertView, hs);
        }else if(highscoreFB != null){
        	HighscoreFB hs = highscoreFB.getFacebookHighscores().get(position);
        	createFBView(position, convertView, hs);
        }   
        
		return convertView;
	}
	
	
	private void createWebView(int pos, View mainLl, HighscoreWeb hs) {
		ViewHolder holder = (ViewHolder)mainLl.getTag();
		
		//its a other type
		if(holder.type != ViewHolder.TYPE_WEB){
			//switch the recycled view to the web layout
			holder.profileIv.setVisibility(View.GONE);
			holder.locationTv.setVisibility(View.VISIBLE);
			holder.type = ViewHolder.TYPE_WEB;
		}
		
		// The rank comes from the list position, so index 0 shows as "1."; the list's own order
		// decides the ranks.
		holder.rankTv.setText((pos+1)+".");
		holder.nameTv.setText(hs.getNickname());
		holder.locationTv.setText(hs.getLocation());
		holder.scoreTv.setText(hs.getMainScore()+" "+HighscoreSettings.SCORE_UNIT);

		// An entry whose timestamp equals TIMESTAMP_NOW shows the "now" string in bold, and any
		// other shows its formatted date. The typeface is set in both branches because a recycled
		// row may still be bold from an earlier entry.
		if (hs.getTimestamp() == HighscoreWeb.TIMESTAMP_NOW){
			holder.dateTv.setText(context.getString(R.string.hs_list_timestamp_now));
			holder.dateTv.setTypeface(null, Typeface.BOLD);
		}else{
			holder.dateTv.setText(hs.getFormattedDate());
			holder.dateTv.setTypeface(null, Typeface.NORMAL);
		}
			
		// Both branches set the background, since a recycled row may still carry the highlight
		// from an earlier entry.
		if(hs.getUid().equals(SXFWSettings.PROFILE.getUid())){
			//Mark the highscore with the same UID
			Resources res = context.getResources();
			mainLl.setBackgroundColor(res.getColor(R.color.highscore_user_hs_background));
		}else{
			mainLl.setBackgroundColor(Color.TRANSPARENT);
		}
		
	}

	/**
	 * Looks up the friend by user id. An entry whose id is not in the friends map gives null here;
	 * its row shows the placeholder and no name.
	 */
	private void createFBView(int pos, View mainLl, HighscoreFB hs) {
	    
		FacebookFriend fbFriend = SXFWSettings.FB_FRIENDS.getFriends().get(hs.getFacebookUserId());
        
        ViewHolder holder = (ViewHolder)mainLl.getTag();
        
        //its a other type
        if(holder.type != ViewHolder.TYPE_FB){
        	//changed and back again to FB
        	holder.locationTv.setVisibility(View.GONE);
        	holder.profileIv.setVisibility(View.VISIBLE);
        	holder.type = ViewHolder.TYPE_FB;
        }
     
        // The placeholder is set first, so a recycled row does not keep the previous friend's
        // picture.
        holder.profileIv.setImageResource(R.drawable.fb_placeholder);
        if(fbFriend != null && fbFriend.getPictureUrl() != null){
        	imgLoader.loadImage(holder.profileIv, fbFriend.getPictureUrl());
        }else{
        	holder.profileIv.setImageResource(R.drawable.fb_placeholder);
        }
        
        holder.rankTv.setText((pos+1)+".");
        holder.nameTv.setText(fbFriend != null ? fbFriend.getName() : "");
        holder.scoreTv.setText(hs.getMainScore()+" "+HighscoreSettings.SCORE_UNIT);
        // Same now-or-date rule as the web rows, using HighscoreFB's own TIMESTAMP_NOW constant.
        if (hs.getTimestamp() == HighscoreFB.TIMESTAMP_NOW){
        	holder.dateTv.setText(context.getString(R.string.hs_list_timestamp_now));
        	holder.dateTv.setTypeface(null, Typeface.BOLD);
        }else{
        	holder.dateTv.setText(hs.getFormattedDate());
        	holder.dateTv.setTypeface(null, Typeface.NORMAL);
        }
        	
        if(hs.getUid().equals(SXFWSettings.PROFILE.getUid())){
        	//Mark the highscore with the same UID
        	Resources res = context.getResources();
        	mainLl.setBackgroundColor(res.getColor(R.color.highscore_user_hs_background));
        }else{
        	mainLl.setBackgroundColor(Color.TRANSPARENT);
        }
        	
		
	}
	
	/**
	 * Cached child views of one row, stored as the row's tag. The type field records which list
	 * kind last filled the row, so switching kinds changes visibility only once.
	 */
	static class ViewHolder{
		public static final int TYPE_NONE = 0;
		public static final int TYPE_WEB = 1;
		public static final int TYPE_FB = 2;
		
		int type = TYPE_NONE;
		TextView rankTv;
		TextView nameTv;
		TextView locationTv;
		TextView scoreTv;
		ImageView profileIv;
		TextView dateTv;
	}
	
}
