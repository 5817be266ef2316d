/*
 * Binds the public items list to rows inflated from google_play_item, showing each item's image
 * and, when Google Play details are present, its title and price. The caller must assign items
 * before the list view asks for a count, since the adapter never creates the list. Rows are
 * recycled, with their child views cached in a ViewHolder stored as the row's tag.
 */
package com.lornetor.sxfw.business.commerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreItem;
import com.lornetor.sxfw.model.commerce.SXGoogleStoreItem;
import com.lornetor.sxfw.model.commerce.coins.SXGoogleStoreCoinsItem;

import java.util.List;

/**
 * ListAdapter for the Google PlayStore. Renders the different items which can be purchased (coins
 * and ProVersion).
 * 
 *
 */
public class GooglePlayStoreListAdapter extends BaseAdapter {
	// ----------------------------------------------------------------
	// -------- Members ----------------------------------------------
	// ----------------------------------------------------------------
	private Context context;	

    /**
     * Null until assigned from outside; getCount throws until then.
     */
    public List<SXGoogleStoreCoinsItem> items;
	// ----------------------------------------------------------------
	// -------- Constructor ------------------------------------------
	// ----------------------------------------------------------------
	public GooglePlayStoreListAdapter(Activity activity){
		// Keeps the application context rather than the Activity, so the adapter holds no Activity
		// reference.
		this.context = activity.getApplicationContext();
	}
	// ----------------------------------------------------------------
	// -------- Override ----------------------------------------------
	// ----------------------------------------------------------------	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID, so IDs shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets its holder and its SXUtils sizing once; a recycled row, with holder still
		// null, reads the holder from its tag below.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.google_play_item, null, false);
			holder = new ViewHolder();			
			holder.imageIv = (ImageView)convertView.findViewById(R.id.gp_item_iv);
			holder.titleTv = (TextView)convertView.findViewById(R.id.gp_item_name_tv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.gp_item_price_tv);
			holder.saveTv = (TextView)convertView.findViewById(R.id.gp_item_save_tv);			
			SXUtils.setViewSizeDisplayRelativeH(holder.imageIv, 10, 10);
			convertView.setTag(holder);			
		}
		if(holder == null){
			holder = (ViewHolder)convertView.getTag();
		}		
		// Read through the SXGoogleStoreItem supertype of the list's element type.
		SXGoogleStoreItem item = items.get(position);		
		holder.imageIv.setImageResource(item.getImageResourceId());
		GooglePlayStoreItem storeItem = item.getGooglePlayStoreItem();		
		// Both branches set visibility explicitly because a recycled row may still show another
		// item's state; without store details only the image remains.
		if(storeItem != null){
			holder.titleTv.setVisibility(View.VISIBLE);
			holder.priceTv.setVisibility(View.VISIBLE);
			holder.titleTv.setText(storeItem.getTitle());
			holder.priceTv.setText(storeItem.getPrice());
			// saveTv is hidden in both branches, so this adapter never shows it.
			holder.saveTv.setVisibility(View.GONE);
		}else{
			holder.titleTv.setVisibility(View.GONE);
			holder.priceTv.setVisibility(View.GONE);
			holder.saveTv.setVisibility(View.GONE);			
		}
		
		return convertView;		
	}
	public static class ViewHolder{
		ImageView imageIv;
		TextView titleTv;
		TextView priceTv;
		TextView saveTv;
	}
}
