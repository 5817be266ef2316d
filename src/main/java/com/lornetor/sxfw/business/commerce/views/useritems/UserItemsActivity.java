/*
 * Lists the user's shop items through UserItemsAdapter and lets the user pick some of them. The
 * adapter's change listener switches the OK button label between back and confirm. Pressing OK
 * either just closes, or stores the picked items in the shared CommerceSettings.selectedItems,
 * notifies SXCommerce and then closes. Without a network connection the normal layout is hidden
 * and an error message shown, but the list and button are still set up.
 */
package com.lornetor.sxfw.business.commerce.views.useritems;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.business.commerce.adapter.UserItemsAdapter;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.model.items.shop.UseShopItem;

import java.util.Map;
import java.util.Set;

public class UserItemsActivity extends SXActivity
{
	private static final String TAG = "UserItemsActivity";
	
	private ListView itemsLv;
	private Button okButton;
	private UserItemsAdapter userItemsAdapter;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.user_items_layout);
		
		// The connection is checked once, at creation; a connection lost or regained later does
		// not change the view.
		if(!SXUtils.isNetworkAvailable(this.getApplicationContext()))
		{
			this.findViewById(R.id.user_items_normal_ll).setVisibility(View.GONE);
			LinearLayout messageView =((LinearLayout)this.findViewById(R.id.user_items_message_ll));
			SXUtils.setMessageViewText(messageView, -1, R.string.user_items_error_no_internet);
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		
		this.userItemsAdapter = new UserItemsAdapter(this, new UserItemsAdapter.IUserItemsChangeListener()
		{
			@Override public void onSelectedItemsChanged(Map<String, UseShopItem> selectedItems)
			{
				// The listener can fire before okButton is assigned, so both labels check for
				// null first.
				if(selectedItems.isEmpty() && okButton != null)
				{
					okButton.setText(R.string.back);
				}
				else if(okButton != null)
				{
					okButton.setText(R.string.user_items_select_items_ok_btn);
				}
			}
		});
		
		this.itemsLv = (ListView)this.findViewById(R.id.user_items_list_lv);
		this.okButton = (Button)this.findViewById(R.id.user_items_ok_btn);		
		
		this.itemsLv.setAdapter(this.userItemsAdapter);
		
		this.okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				Set<UseShopItem> selectedItems = userItemsAdapter.getSelectedItems();
				// A null or empty selection means nothing to apply, so the screen closes without
				// touching CommerceSettings.
				if(selectedItems == null || selectedItems.isEmpty())
				{
					finish();
				}
				else
				{
					// Shared static state, assigned before the notification so that code reacting
					// to it reads the new set.
					CommerceSettings.selectedItems = selectedItems;
					SXCommerce.notifyUserItemsChanged(getApplicationContext());
					
					Log.d(TAG, "Items ausgew\u00e4hlt: "+ CommerceSettings.selectedItems.size());
					
					finish();
				}
			}
		});
		
		super.onCreate(savedInstanceState);
	}
	
	
}
