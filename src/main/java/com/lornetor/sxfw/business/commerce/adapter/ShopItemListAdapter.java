/*
 * Lists the shop items the user can still buy or upgrade and draws each one as either a normal row
 * or a locked row, as CommerceSettings.ITEMS_UNLOCK_MODEL decides. The constructor reads the
 * unlock level stored by the previous instance and then stores the new one, so items whose unlock
 * level lies above the stored value get a one-time unlock animation. notifyDataSetChanged filters
 * the ShopItemsList singleton against the user's holdings into itemsList, and every position
 * lookup goes through that filtered list.
 */
package com.lornetor.sxfw.business.commerce.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.transactionHandler.IUserItemsHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.UserItemsHandler;
import com.lornetor.sxfw.business.utils.animation.ISXAnimationListener;
import com.lornetor.sxfw.business.utils.animation.SXAnimationUtils;
import com.lornetor.sxfw.business.utils.views.NumberedView;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.ShopItemsList;
import com.lornetor.sxfw.model.items.user.UserItem;

import java.util.ArrayList;

public class ShopItemListAdapter extends BaseAdapter {
	// ----------------------------------------------------------------
	// -------- Members ----------------------------------------------
	// ----------------------------------------------------------------
    private static final String PREFS = "shopItemAdapterPrefs";
    private static final String PREF_LAST_UNLOCK_LEVEL = "lastUnlockLevel";

	private Context context;

	private ShopItemsList shopItems;
	private IUserItemsHandler userItems;
    /**
     * Filtered copy rebuilt on each notifyDataSetChanged; positions index this list, not
     * ShopItemsList.
     */
    private ArrayList<ShopItem> itemsList;

    private int unlockLevel;
    /**
     * Level stored by the previous construction, 0 on first run; items above it animate as newly
     * unlocked.
     */
    private int lastUnlockLevel;
	// ----------------------------------------------------------------
	// -------- Constructor ------------------------------------------
	// ----------------------------------------------------------------
	public ShopItemListAdapter(Context context, int unLockLevel){
		this.context = context;
		shopItems = ShopItemsList.getInstance();
        unlockLevel = unLockLevel;
		userItems = UserItemsHandler.getInstance(context);
        // Loading must come before saving: a stored 5 and a new level 8 yield lastUnlockLevel 5
        // and store 8, so items unlocking at 6 to 8 animate now, and the next instance loads 8 and
        // skips them.
        lastUnlockLevel = loadLastUnlockLevel();
        saveLastUnlockLevel(unLockLevel); // Save it so it isn't updated next time anymore.
		notifyDataSetChanged();
	}
    // ----------------------------------------------------------------
    // -------- Unlock Level -----------------------------------------
    // ----------------------------------------------------------------
    public int getLastUnlockLevel(){
        return lastUnlockLevel;
    }
    private int loadLastUnlockLevel(){
        SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return settings.getInt(PREF_LAST_UNLOCK_LEVEL, 0);
    }
    private void saveLastUnlockLevel(int unlockLevel){
        SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(PREF_LAST_UNLOCK_LEVEL, unlockLevel);
        editor.commit();
    }
    // ----------------------------------------------------------------
    // -------- Override ---------------------------------------------
    // ----------------------------------------------------------------
	@Override
	public void notifyDataSetChanged() {
        // Rebuilds the list from scratch on each call so that purchases and upgrades take effect;
        // unowned items are always kept.
        ArrayList<ShopItem> tmpList = shopItems.getItemsList();
        itemsList = new ArrayList<ShopItem>();

        for(ShopItem si : tmpList){
            UserItem ui = userItems.getUserItemById(si.getId());
            // Example: with a max holding count of 3, an owned count of 3 hides an item without
            // upgrades, while a max of -1 never hides it; an owned item with upgrades stays until
            // getUpgrade of the next level returns null.
            if((ui != null && si.hasUpgrades() && si.getUpgrade(ui.getUpgrade() + 1) == null) || // It has upgrades and there is no more to upgrade
               (ui != null && ui.getCount() >= si.getMaxHoldingCount() && si.getMaxHoldingCount() != -1 && !si.hasUpgrades()) ){ // No upgrades and max holding count reached

            }else{
                itemsList.add(si);
            }
        }
		// The base notification runs after the rebuild, so attached views read the new list.
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_shop_item, null, false);
            ViewHolder holder = new ViewHolder();
            holder.normalLL = (LinearLayout)convertView.findViewById(R.id.shop_item_normal_ll);
			holder.itemNumberView = (NumberedView)convertView.findViewById(R.id.shop_item_iv);
			holder.nameTv = (TextView)convertView.findViewById(R.id.shop_item_name_tv);
			holder.priceTv = (TextView)convertView.findViewById(R.id.shop_item_price_tv);
            holder.friendsTv = (TextView)convertView.findViewById(R.id.shop_item_friends_tv);
            holder.lockedLL = (LinearLayout)convertView.findViewById(R.id.shop_item_locked_ll);
            holder.lockedIv = (ImageView)convertView.findViewById(R.id.shop_item_locked_iv);
            holder.unlockLevelTv = (TextView)convertView.findViewById(R.id.shop_item_unlock_level_tv);
            holder.unlockPb = (ProgressBar)convertView.findViewById(R.id.shop_item_unlock_progress_pb);
            holder.animRl = (RelativeLayout)convertView.findViewById(R.id.shop_item_anim_rl);

            // The icon and the lock image are sized once per row to a square with sides of ten
            // times DISPLAY_HEIGHT_100, e.g. 190 when that value is 19.
            ViewGroup.LayoutParams lp = holder.itemNumberView.getLayoutParams();
            lp.height = SXFWSettings.DISPLAY_HEIGHT_100 * 10;
            lp.width = SXFWSettings.DISPLAY_HEIGHT_100 * 10;
            holder.itemNumberView.setLayoutParams(lp);

            ViewGroup.LayoutParams lp2 = holder.lockedIv.getLayoutParams();
            lp2.height = SXFWSettings.DISPLAY_HEIGHT_100 * 10;
            lp2.width = SXFWSettings.DISPLAY_HEIGHT_100 * 10;
            holder.lockedIv.setLayoutParams(lp2);

			convertView.setTag(holder);
		}

        convertView.setVisibility(View.VISIBLE);

        final ViewHolder holder = (ViewHolder)convertView.getTag();
		final ShopItem parentItem = itemsList.get(position);
		ShopItem item;
        UserItem ui = userItems.getUserItemById(parentItem.getId());
        // ITEMS_UNLOCK_MODEL must be set by SXCommerce.enable before rows are drawn; a locked item
        // shows only the locked section.
        if(CommerceSettings.ITEMS_UNLOCK_MODEL.isUnlocked(parentItem)) {
            holder.normalLL.setVisibility(View.VISIBLE);
            holder.lockedLL.setVisibility(View.GONE);

            NumberedView numberedView = holder.itemNumberView;
            ImageView iv = (ImageView) numberedView.getBaseView();
            // The image, background and align rules are set up only when getBaseView returns null,
            // so a row that already has its base view skips this step.
            if (iv == null) {
                iv = new ImageView(context);
                numberedView.setBaseView(iv);
                numberedView.setNumberBackground(R.drawable.numbered_view_nr_backgroud);
                numberedView.addNumberAlignRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                numberedView.addNumberAlignRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            if (ui != null) {
                // An owned upgradable item shows its next level: owning upgrade 1 displays
                // getUpgrade(2), labelled level 2. The filter in notifyDataSetChanged removed
                // items with no next upgrade, so this lookup is non-null while holdings are
                // unchanged since the last rebuild.
                if (parentItem.hasUpgrades()) {
                    item = parentItem.getUpgrade(ui.getUpgrade() + 1);
                    numberedView.setNumberText(position, context.getString(R.string.level) + " " + (ui.getUpgrade() + 1));
                } else {
                    item = parentItem;
                    numberedView.setNumber(position, ui.getCount());
                }
            } else {
                item = parentItem;
                numberedView.setNumber(position, 0);

            }

            iv.setImageResource(item.getIconResId());

            if (item.getUpgradeLevel() > 0) {
                holder.nameTv.setText(item.getName() + " " + context.getString(R.string.shop_item_level, item.getUpgradeLevel()));
            } else {
                holder.nameTv.setText(item.getName());
            }
            holder.priceTv.setText(item.getPrice() + " " + CommerceSettings.CURRENCY_NAME);

            if (item.getNecessaryFriends() > 0) {
                holder.friendsTv.setVisibility(View.VISIBLE);
                holder.friendsTv.setText(item.getNecessaryFriends() + " " + context.getString(R.string.friends_large));
            } else {
                holder.friendsTv.setVisibility(View.GONE);
            }

            // Animates items whose unlock level exceeds the previously stored level. The flag
            // lives on the row's holder, not on the item, so once set it stays set when the view
            // is reused for another position.
            if(item.getUnlockLevel() > lastUnlockLevel && !holder.animationPlayed) {
                holder.lockedLL.setVisibility(View.VISIBLE);

                // Fill up in the locked section
                String unlockText = context.getString(R.string.shop_item_unlock_level);
                // replaceAll treats its first argument as a regex and its second as a replacement
                // pattern, so a $ or backslash in the unlock name or unit is interpreted rather
                // than copied.
                unlockText = unlockText.replaceAll(":UNLOCKNAME", CommerceSettings.ITEMS_UNLOCK_NAME);
                unlockText = unlockText.replaceAll(":UNLOCKLEVEL", item.getUnlockLevel() + " " + CommerceSettings.ITEMS_UNLOCK_UNIT);

                holder.unlockLevelTv.setText(unlockText);
                // ProgressBar clamps progress to max: an item at level 10 with a current level of
                // 12 shows a full bar, and a current level of 3 shows 30 percent.
                holder.unlockPb.setMax(item.getUnlockLevel());
                holder.unlockPb.setProgress(unlockLevel);
                // After the bar blinks, stars play over the row and the lock overlay fades out,
                // leaving the normal section visible.
                SXAnimationUtils.startBlinkFastShortAnimation(context, holder.unlockPb, 0, new ISXAnimationListener() {
                    @Override
                    public void onEnd() {
                        // Start the shining stars at the unlocked item
                        SXAnimationUtils.startParticleAnimation(context, holder.animRl, R.drawable.unlock_star, 16, 3, 10, 2000, 0, 60.0f, 25.0f);
                        SXAnimationUtils.startAlphaFadeOut(context, holder.lockedLL, 0);
                    }
                });
                // Set at once, so rebinding the row while the animation runs does not start it
                // again.
                holder.animationPlayed = true;
            }
        }else{
            // A still-locked item shows its base unlock level, not an upgrade's.
            holder.normalLL.setVisibility(View.GONE);
            holder.lockedLL.setVisibility(View.VISIBLE);

            String unlockText = context.getString(R.string.shop_item_unlock_level);
            unlockText = unlockText.replaceAll(":UNLOCKNAME", CommerceSettings.ITEMS_UNLOCK_NAME);
            unlockText = unlockText.replaceAll(":UNLOCKLEVEL", parentItem.getUnlockLevel() + " " + CommerceSettings.ITEMS_UNLOCK_UNIT);

            holder.unlockLevelTv.setText(unlockText);
            holder.unlockPb.setMax(parentItem.getUnlockLevel());
            holder.unlockPb.setProgress(unlockLevel);
        }

		return convertView;
	}
	// ----------------------------------------------------------------
	// -------- ViewHolder -------------------------------------------
	// ----------------------------------------------------------------
	public static class ViewHolder {
        public LinearLayout normalLL;
        public NumberedView itemNumberView;
        public TextView nameTv;
        public TextView priceTv;
        public TextView friendsTv;

        public RelativeLayout animRl;
        public LinearLayout lockedLL;
        public ImageView lockedIv;
        public TextView unlockLevelTv;
        public ProgressBar unlockPb;

        /**
         * Marks that this row view has already played the unlock animation.
         */
        public boolean animationPlayed = false;
	}
}
