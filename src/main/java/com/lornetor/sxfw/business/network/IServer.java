package com.lornetor.sxfw.business.network;

import com.lornetor.sxfw.business.network.listener.IServerFBHighscoreListener;
import com.lornetor.sxfw.business.network.listener.IServerGetAccountListener;
import com.lornetor.sxfw.business.network.listener.IServerGetUserItemsListener;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.network.listener.IServerWebHighscoreListener;
import com.lornetor.sxfw.model.friends.FacebookFriendList;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.items.user.UserItem;
import com.lornetor.sxfw.model.money.VirtualMoneyAccount;
import com.lornetor.sxfw.model.user.SXProfile;

import java.util.List;

/**
 * This is the interface to connect and communicate with the server.
 * 
 *
 */
public interface IServer {
	
	/**
	 * @param sxProfile
	 * @param listener
	 */
	public void registerNewLornetorUser(SXProfile sxProfile, IServerStandardResultListener listener);
	
	/**
	 * @param sxProfile
	 * @param listener
	 */
	public void updateUser(SXProfile sxProfile, IServerStandardResultListener listener);
	
	/**
	 * @param sxProfile
	 * @param listener
	 */
	public void appStarted(SXProfile sxProfile, IServerStandardResultListener listener);
	
	/**
	 * Submit Highscore
	 * 
	 * @param profile
	 * @param submitHighscore
	 * @param listener
	 */
	public void submitHighscore(SXProfile profile, HighscoreBean submitHighscore, IServerStandardResultListener listener);
	
	/**
	 * Get the Webhighscore
	 * 
	 * @param hsBean
	 * @param geographicDimension
	 * @param listener
	 */
	public void getWebHighscore(HighscoreBean hsBean, int geographicDimension, IServerWebHighscoreListener listener);
	
	/**
	 * 
	 * @param hsBean
	 * @param fbFriendList
	 * @param listener
	 */
	public void getFBHighscore(HighscoreBean hsBean, FacebookFriendList fbFriendList, IServerFBHighscoreListener listener);
	
	/**
	 * Set account status
	 * 
	 * @param moneyAccount
	 * @param listener
	 */
	public void setAccountTransaction(VirtualMoneyAccount moneyAccount, IServerTransactionListener listener);
	
	/**
	 * Submit the user items
	 * 
	 * @param userItem
	 * @param listener
	 */
	public void submitUserItem(UserItem userItem, IServerTransactionListener listener);
	
	/**
	 * Submit a list of user items
	 * 
	 * @param userItemList
	 * @param listener
	 */
	public void submitUserItemList(List<UserItem> userItemList, IServerTransactionListener listener);
	
	/**
	 * Get items for user
	 * 
	 * @param listener
	 */
	public void getUserItems(IServerGetUserItemsListener listener);
	
	/**
	 * Get money account status
	 *
	 * @param listener
	 */
	public void getAccountTransaction(IServerGetAccountListener listener);

}
