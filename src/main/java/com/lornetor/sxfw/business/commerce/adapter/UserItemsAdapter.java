package com.lornetor.sxfw.business.commerce.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.michaelnovakjr.numberpicker.NumberPicker;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.transactionHandler.UserItemsHandler;
import com.lornetor.sxfw.business.commerce.views.itemshop.ShopItemInfoDialog;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.listview.SectionHeader;
import com.lornetor.sxfw.business.utils.views.NumberedView;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.ShopItemsList;
import com.lornetor.sxfw.model.items.shop.UseShopItem;
import com.lornetor.sxfw.model.items.user.UserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List adapter for the user's owned items, grouped under section headers, with per-row controls
 * that record how many of each item the user has chosen to use.
 */
public class UserItemsAdapter extends BaseAdapter {

	private FragmentActivity fragActivity;
	private Context context;
	private IUserItemsChangeListener listener;

	/** All data that needs to be displayed in the list */
	private List<Object> userItems = new ArrayList<Object>();

	/** Keep track of selected items in the list and their count */
	private Map<String, UseShopItem> selectedItems = new HashMap<String, UseShopItem>();

	/**
	 * Interface used to communicate changes in user item selection with the
	 * outside world
	 */
	public interface IUserItemsChangeListener {
		/**
		 * Called when user items selection changes
		 * 
		 * @param selectedItems
		 */
		public void onSelectedItemsChanged(Map<String, UseShopItem> selectedItems);
	}

	public UserItemsAdapter(FragmentActivity fragActivity, IUserItemsChangeListener listener) {
		super();
		this.fragActivity = fragActivity;
		this.context = fragActivity.getApplicationContext();
		this.listener = listener;

		// The overridden notifyDataSetChanged builds the list, so calling it here fills the rows
		// before the adapter is first shown.
		notifyDataSetChanged();
	}

	/**
	 * Reload all the data upon notification of data set changed
	 */
	@Override
	public void notifyDataSetChanged() {
		{
			// Get user items from UserItemsHandler
			Set<UserItem> userItemsSet = UserItemsHandler.getInstance(context).getUserItems();

			// Generate lists from users items
			if (userItemsSet != null) {
				// Items are bucketed by the usage type of their base shop item, so an upgraded
				// item lands in the section of the item it came from.
				ArrayList<UserItem> normalItems = new ArrayList<UserItem>();
				ArrayList<UserItem> inGameItems = new ArrayList<UserItem>();
				ArrayList<UserItem> alwaysActiveItems = new ArrayList<UserItem>();

				// Usage type 3: always active, 4: in game use
				for (UserItem item : userItemsSet) {
					if (item.getShopItem().getUsageType() == 3) {
						alwaysActiveItems.add(item);
					} else if (item.getShopItem().getUsageType() == 4) {
						inGameItems.add(item);
					} else {
						normalItems.add(item);
					}
				}

				// Update the data that needs to be displayed
				userItems = new ArrayList<Object>();

				// Add items to the final list we display
				{
					// Each header is added only when its section has items, so no empty section
					// appears; the order is normal, in game, then always active.
					if (!normalItems.isEmpty()) {
						userItems.add(new SectionHeader(context, R.string.user_items_one_time_title));
						userItems.addAll(normalItems);
					}

					if (!inGameItems.isEmpty()) {
						userItems.add(new SectionHeader(context, R.string.user_items_in_game_title));
						userItems.addAll(inGameItems);
					}

					if (!alwaysActiveItems.isEmpty()) {
						userItems.add(new SectionHeader(context, R.string.user_items_always_active_title));
						userItems.addAll(alwaysActiveItems);
					}
				}
			}// has user items?
		}

		// Must run last so the list view redraws against the rebuilt list.
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		Object o = userItems.get(position);

		// Anything that is not a UserItem is treated as a header; this must agree with the two
		// types reported by getViewTypeCount so recycled rows match their layout.
		return (o instanceof UserItem) ? SectionHeader.VIEW_TYPE_NORMAL : SectionHeader.VIEW_TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return userItems.size();
	}

	@Override
	public Object getItem(int position) {
		return userItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object o = userItems.get(position);

		View row = convertView;

		// Normal User Item View
		if (o instanceof UserItem) {
			row = getNormalView(row, (UserItem) o, position);
		}
		// Section header
		else if (o instanceof SectionHeader) {
			row = getHeaderView(row, (SectionHeader) o, position);
		}

		return row;
	}

	/**
	 * View Holder for optimal listview scrolling
	 */
	public static class ViewHolder {
		private LinearLayout clickableLl;
		private NumberedView titleNv;
		private TextView titleTv;
		private TextView usageTypeTv;
		private CheckBox selectCb;
		private NumberPicker selectNp;
		private ImageView checkIv;
	}

	/**
	 * Returns item view
	 * 
	 * @param row
	 * @param userItem
	 * @param position
	 * @return the item view
	 */
	private View getNormalView(View row, UserItem userItem, int position) {

		// The row shows the catalogue entry for the item, or the upgrade level the user owns when
		// the item has upgrades.
		ShopItem si = ShopItemsList.getInstance().getItem(userItem.getId());

		if (si.hasUpgrades()) {
			si = si.getUpgrade(userItem.getUpgrade());
		}

		// final to use in inner classes
		final ShopItem shopItem = si;

		ViewHolder holder = null;

		if (row == null) {

			// Inflate view and view holder
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.user_item, null, false);

			EditText numberPickerEt = (EditText) row.findViewById(R.id.timepicker_input);
			numberPickerEt.setTextColor(context.getResources().getColor(R.color.message_text_on_white));

			holder = new ViewHolder();

			holder.clickableLl = (LinearLayout) row.findViewById(R.id.user_item_clickable_ll);
			holder.titleNv = (NumberedView) row.findViewById(R.id.user_item_sel_nv);
			holder.titleTv = (TextView) row.findViewById(R.id.user_item_sel_name_tv);
			holder.usageTypeTv = (TextView) row.findViewById(R.id.user_item_sel_usage_type_tv);
			holder.selectCb = (CheckBox) row.findViewById(R.id.user_item_sel_select_cb);
			holder.selectNp = (NumberPicker) row.findViewById(R.id.user_item_sel_select_np);
			holder.checkIv = (ImageView) row.findViewById(R.id.user_item_sel_check_iv);

			// Set up views aspect and behavior
			{
				// Numbered view
				holder.titleNv.setBaseView(new ImageView(context));
				holder.titleNv.setNumberBackground(R.drawable.numbered_view_nr_backgroud);
				holder.titleNv.addNumberAlignRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				holder.titleNv.addNumberAlignRule(RelativeLayout.ALIGN_PARENT_LEFT);
				SXUtils.setViewSizeDisplayRelativeH(holder.titleNv, 10, 10);

				// Check
				SXUtils.setViewSizeDisplayRelativeH(holder.checkIv, 4, 4);
			}

			// Store holder in view
			row.setTag(holder);
		}

		// Set only for a recycled row; a freshly inflated row already has its holder.
		if (holder == null) {
			holder = (ViewHolder) row.getTag();
		}

		// Initialize views from holder data

		// Clickable - show: Shop item popup
		{
			// Listeners are set again on every bind, replacing those of the item the recycled row
			// showed before.
			holder.clickableLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopItemInfoDialog dialog = new ShopItemInfoDialog(shopItem, true, null);
					dialog.show(fragActivity.getSupportFragmentManager(), "item_info_dialog");
				}
			});
		}

		// Name
		{
			holder.titleTv.setText(shopItem.getName());
		}

		// Numbered view
		{
			// Set# of items user owns
			holder.titleNv.setNumber(position, userItem.getCount());

			// Set icon
			ImageView iv = (ImageView) holder.titleNv.getBaseView();

			if (iv != null) {
				iv.setImageResource(shopItem.getIconResId());
			}
		}

		// Usage type
		{
			// 1: one time use, 2: reusable, 3: always active, 4: in game use
			if (shopItem.getUsageType() == 1) {
				holder.usageTypeTv.setText(R.string.shop_item_one_time);
			} else if (shopItem.getUsageType() == 2) {
				holder.usageTypeTv.setText(R.string.shop_item_reusable);
			} else if (shopItem.getUsageType() == 3) {
				holder.usageTypeTv.setText(R.string.shop_item_always_active);
			} else if (shopItem.getUsageType() == 4) {
				holder.usageTypeTv.setText(R.string.shop_item_in_game);
			}
		}

		// Select number of item to use
		{
			// Reset visibility of views (in case of reuse)
			holder.selectCb.setVisibility(View.GONE);
			holder.selectNp.setVisibility(View.GONE);
			holder.checkIv.setVisibility(View.GONE);

			// Show check icon if item is marked as always active
			if (shopItem.getUsageType() == 3) {
				holder.checkIv.setVisibility(View.VISIBLE);
			}
			// Can't select item to be used in game
			else if (shopItem.getUsageType() == 4) {
			}
			// Normal selection flow
			else {
				// If the user can buy amount is 1 the item can only be
				// selected/de-selected.
				// The same goes if item can only be used once or 1 at a time
				if ((shopItem.getMaxBuyCount() == 1) || (shopItem.getMaxUseAtOnceCount() == 1)
						|| shopItem.getMaxHoldingCount() == 1) {
					holder.selectCb.setVisibility(View.VISIBLE);

					// The old listener is dropped before the check is set from this item's
					// selection, so a recycled row shows neither the check nor the choice of its
					// previous item.
					holder.selectCb.setOnCheckedChangeListener(null);
					holder.selectCb.setChecked(selectedItems.containsKey(shopItem.getId()));
					holder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								setItemSelected(shopItem, 1);
							} else {
								setItemSelected(shopItem, 0);
							}
						}
					});
				}
				// Let the user select how much of the item(s) we wants to use
				else {
					holder.selectNp.setVisibility(View.VISIBLE);
					holder.selectNp.setWrap(false);

					// If the user owns (in this case) more items
					// than a simple use could allow then limit them through the
					// getMaxUseAtOnceCount value
					if ((shopItem.getMaxUseAtOnceCount() != -1)
							&& (shopItem.getMaxUseAtOnceCount() < userItem.getCount())) {
						holder.selectNp.setRange(0, shopItem.getMaxUseAtOnceCount());
					} else {
						holder.selectNp.setRange(0, userItem.getCount());
					}

					// setRange moved the value to 0; a recycled row shows this item's chosen count
					if (selectedItems.containsKey(shopItem.getId())) {
						holder.selectNp.setCurrent(selectedItems.get(shopItem.getId()).getCount());
					}

					// Number picker value changed/max reached listeners
					{
						holder.selectNp.setOnChangeListener(new NumberPicker.OnChangedListener() {
							@Override
							public void onChanged(NumberPicker picker, int oldVal, int newVal) {
								setItemSelected(shopItem, newVal);
							}
						});

						holder.selectNp.setOnRangeLimitReachedListener(new NumberPicker.OnRangeLimitReachedListener() {
							@Override
							public void onMinLimitReached(int minLimit) {
							}

							@Override
							public void onMaxLimitReached(int maxLimit) {
								// The toast shows only when the cap comes from the use-at-once
								// limit, not when it is the owned count.
								if (maxLimit == shopItem.getMaxUseAtOnceCount()) {
									Toast.makeText(context,
											context.getString(R.string.user_items_select_items_use_limit_reached_btn, ""
													+ maxLimit), Toast.LENGTH_SHORT).show();

								}
							}
						});
					}
				}
			}
		}

		return row;
	}

	/**
	 * Returns header view
	 * 
	 * @param row
	 * @param sectionHeader
	 * @param position
	 * @return the header view
	 */
	private View getHeaderView(View row, SectionHeader sectionHeader, int position) {

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.section_header, null, false);
		}

		TextView titleTv = (TextView) row.findViewById(R.id.section_header_tv);
		titleTv.setText(sectionHeader.getSectionHeader());

		return row;
	}

	/**
	 * Put item(s) as selected
	 * 
	 * @param shopItem
	 * @param count
	 */
	private void setItemSelected(ShopItem shopItem, int count) {
		// De-select
		if (count == 0) {
			// A count of 0 removes the entry, so the map holds only positive counts.
			selectedItems.remove(shopItem.getId());
		}
		// Selected
		else {
			// An existing entry is reused and only its count changes, keyed by shop item id.
			UseShopItem useItem = selectedItems.get(shopItem.getId());

			if (useItem == null) {
				useItem = new UseShopItem();
				useItem.setShopItem(shopItem);
			}

			useItem.setCount(count);

			selectedItems.put(shopItem.getId(), useItem);
		}

		// Notify on change
		if (listener != null) {
			// The listener gets the live map, not a copy; later selections change the same object.
			listener.onSelectedItemsChanged(selectedItems);
		}
	}

	/**
	 * Retrieve the selected items by the users ( along with the count that was
	 * chosen )
	 * 
	 * @return the selected items
	 */
	public Set<UseShopItem> getSelectedItems() {
		// A new set is returned, so changes to it do not alter the selection kept here.
		return new HashSet<UseShopItem>(selectedItems.values());
	}

}
