/*
 * Builds an AlertDialog that describes one shop item: its icon, category, description, type, price
 * and required friends. In info-only mode it has a single OK button; otherwise it has Buy and
 * Cancel, and Buy hands the item to the IShopItemInfoDialogListener. The three-argument
 * constructor stores the item, mode and listener in fields and also writes the item id, upgrade
 * level and mode into the fragment arguments. After recreation through the empty constructor the
 * fields are empty, so onCreateDialog rebuilds the item from ShopItemsList using those arguments,
 * while the listener stays null.
 */
package com.lornetor.sxfw.business.commerce.views.itemshop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.ShopItemsList;

public class ShopItemInfoDialog extends DialogFragment {

	private ShopItem item;
	private boolean onlyInfo;
	private IShopItemInfoDialogListener listener;

	/**
	 * Used when the fragment is recreated from saved state: onCreateDialog then takes the item and
	 * mode from the arguments; a buy listener is not kept.
	 */
	public ShopItemInfoDialog() {

	}

	public ShopItemInfoDialog(ShopItem item, boolean onlyInfo, IShopItemInfoDialogListener listener) {
		this.item = item;
		this.onlyInfo = onlyInfo;
		this.listener = listener;

		Bundle arguments = new Bundle();
		arguments.putString("item_id", item.getId());
		// The upgrade level is stored so a recreated dialog shows the same upgrade rather than the
		// base item.
		arguments.putInt("upgrade_level", item.getUpgradeLevel());
		arguments.putBoolean("only_info", onlyInfo);
		setArguments(arguments);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (item == null) {
			// A null item marks a recreated fragment. The base item is looked up by id, then the
			// stored upgrade level is taken from it.
			item = ShopItemsList.getInstance().getItem(getArguments().getString("item_id")).getUpgrade(getArguments().getInt("upgrade_level"));
			onlyInfo = getArguments().getBoolean("only_info");
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialogView = inflater.inflate(R.layout.items_shop_info_dialog, null);
		ImageView image = (ImageView) dialogView.findViewById(R.id.shop_item_info_iv);
		TextView title = (TextView) dialogView.findViewById(R.id.shop_item_info_title_tv);
		TextView desc = (TextView) dialogView.findViewById(R.id.shop_item_info_desc_tv);
		TextView type = (TextView) dialogView.findViewById(R.id.shop_item_info_type_tv);
		TextView price = (TextView) dialogView.findViewById(R.id.shop_item_price_tv);
		TextView friendsPrice = (TextView) dialogView.findViewById(R.id.shop_item_friends_tv);

		image.setImageResource(item.getIconResId());
		SXUtils.setViewSizeDisplayRelativeH(image, 10, 10);

		SpannableString catSpan = new SpannableString(getString(R.string.shop_item_info_dialog_category, item.getMainCategory()));
		// Bold covers exactly the first 5 characters of the formatted text, whatever the locale; a
		// formatted string shorter than that makes setSpan throw.
		catSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);

		title.setText(catSpan);
		desc.setText(item.getDescription());
		SpannableString typeSpan = new SpannableString(getString(R.string.shop_item_info_dialog_type, getString(item.getTypeStringId())));
		// Likewise, this bolds a fixed 11-character prefix of the type line.
		typeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
		type.setText(typeSpan);

		price.setText(item.getPrice() + " " + CommerceSettings.CURRENCY_NAME);
		// The friends line appears only when the item needs at least one friend.
		if (item.getNecessaryFriends() > 0) {
			friendsPrice.setVisibility(View.VISIBLE);
			friendsPrice.setText(item.getNecessaryFriends() + " " + getString(R.string.friends_large));
		} else {
			friendsPrice.setVisibility(View.GONE);
		}
		// Info-only mode hides both price lines, overriding the friends visibility set just above.
		if (onlyInfo) {
			price.setVisibility(View.GONE);
			friendsPrice.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(item.getName()).setView(dialogView);

		if (onlyInfo) {
			builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		} else {
			builder.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// A recreated dialog has no listener, so Buy then only dismisses.
					if (listener != null) {
						listener.onBuyClicked(item);
					}
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
		}

		return builder.create();
	}

}
