/*
 * Gives one shared entry point to the server operations declared by IServer. Each method first
 * asks SXUtils whether the network is available. If it is, the method wraps the arguments in an
 * operation-specific SXAsyncTask and starts it with EXECUTE_PARALLEL; results then reach the
 * caller's listener through that task. If it is not, the method calls the listener's onError with
 * ERR_NO_INTERNET right away, on the calling thread. The context stored by the first getInstance
 * call serves every availability check.
 */
package com.lornetor.sxfw.business.network;

import android.content.Context;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.network.functions.AppStartedTask;
import com.lornetor.sxfw.business.network.functions.GetFBHighscoreTask;
import com.lornetor.sxfw.business.network.functions.GetWebHighscoreTask;
import com.lornetor.sxfw.business.network.functions.RegisterNewUserTask;
import com.lornetor.sxfw.business.network.functions.SubmitHighscoreTask;
import com.lornetor.sxfw.business.network.functions.UpdateUserTask;
import com.lornetor.sxfw.business.network.listener.IServerFBHighscoreListener;
import com.lornetor.sxfw.business.network.listener.IServerGetAccountListener;
import com.lornetor.sxfw.business.network.listener.IServerGetUserItemsListener;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.network.listener.IServerWebHighscoreListener;
import com.lornetor.sxfw.business.network.transactionfunctions.GetMoneyAccountTask;
import com.lornetor.sxfw.business.network.transactionfunctions.GetUserItemsTask;
import com.lornetor.sxfw.business.network.transactionfunctions.SubmitMoneyAccountTask;
import com.lornetor.sxfw.business.network.transactionfunctions.SubmitUserItemListTask;
import com.lornetor.sxfw.business.network.transactionfunctions.SubmitUserItemTask;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.model.friends.FacebookFriendList;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.HighscoreRequest;
import com.lornetor.sxfw.model.items.user.UserItem;
import com.lornetor.sxfw.model.money.VirtualMoneyAccount;
import com.lornetor.sxfw.model.user.SXProfile;

import java.util.List;

/**
 * Singleton server access. Every call is started as a task when the network is available,
 * otherwise the listener gets an error.
 * 
 */
public class Server implements IServer{
	
	//FUNCTIONS
	public static final String FNC_GET_TRANSACTION_ID = "get_trans_id";
	/**
	 * Identifiers for the server functions, one per operation, plus one for fetching a transaction
	 * id.
	 */
	public static final String FNC_APP_STARTED = "app_started";
	public static final String FNC_REG_USER = "reg_user";
	public static final String FNC_GET_FB_HIGHSCORE = "get_fb_hs";
	public static final String FNC_GET_WEB_HIGHSCORE = "get_web_hs";
	public static final String FNC_UPDATE_USER = "update_user";
	public static final String FNC_SUBMIT_HIGHSCORE = "submit_hs";
	public static final String FNC_SUBMIT_MONEY_ACCOUNT = "submit_account";
	public static final String FNC_GET_MONEY_ACCOUNT = "get_account";
	public static final String FNC_SUBMIT_USER_ITEM = "submit_items";
	public static final String FNC_GET_USER_ITEMS = "get_items";
	public static final String FNC_SUBMIT_USER_ITEM_LIST = "submit_item_list";
	
	/**
	 * Created on the first getInstance call and shared by all later callers.
	 */
	private static Server singletonInstance;
	
	/** The context for some static functionality. */
	private Context context;
	
	
	//####################################################################################
	//
	// Methods
	//
	//####################################################################################
	
	
	private Server(Context context) {
		// Used only for the network availability checks.
		this.context = context;
	}
	
	/**
	 * Return the Singleton Instance
	 * 
	 * @return
	 */
	public static IServer getInstance(Context context) {
		// Only the context passed on the first call is kept; contexts passed on later calls are
		// ignored.
		if (singletonInstance == null) {
			singletonInstance = new Server(context);
		}
		return singletonInstance;
	}
	
	@Override
	public void registerNewLornetorUser(SXProfile sxProfile, IServerStandardResultListener listener) {
		//Create a task command for register a new user
		if (SXUtils.isNetworkAvailable(context)){
			// Started with EXECUTE_PARALLEL, so this request runs alongside the other server
			// tasks.
			new RegisterNewUserTask(sxProfile, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerStandardResultListener.ERR_NO_INTERNET);
		}
	}

	@Override
	public void appStarted(SXProfile sxProfile, IServerStandardResultListener listener) {
		//Create a task command for the app start
		if (SXUtils.isNetworkAvailable(context)){
			// Passes the app description from SXFWSettings.APP along with the profile.
			new AppStartedTask(sxProfile, SXFWSettings.APP, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerStandardResultListener.ERR_NO_INTERNET);
		}
	}

	@Override
	public void updateUser(SXProfile sxProfile, IServerStandardResultListener listener) {
		//Create a task command for update a user
		if (SXUtils.isNetworkAvailable(context)){
			// Offline, the listener gets ERR_NO_INTERNET at once and no task is created.
			new UpdateUserTask(sxProfile, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerStandardResultListener.ERR_NO_INTERNET);
		}
	}

	@Override
	public void submitHighscore(SXProfile profile, HighscoreBean hsBean, IServerStandardResultListener listener) {
		//Create a task command for submitting a highscore
		if (SXUtils.isNetworkAvailable(context)){
			// Sends the given profile and highscore bean together in one task.
			new SubmitHighscoreTask(profile, hsBean, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerStandardResultListener.ERR_NO_INTERNET);
		}
	}

	/**
	 * A null bean also takes the offline branch, so the listener reports ERR_NO_INTERNET even when
	 * the network is up.
	 */
	@Override
	public void getWebHighscore(HighscoreBean hsBean, int geographicDimension, IServerWebHighscoreListener listener) {
		//Create a task command for loading the web highscore
		if (SXUtils.isNetworkAvailable(context) && hsBean != null){
			
			// The bean and geographic dimension are wrapped into one request object for the task.
			HighscoreRequest highscoreRequest = new HighscoreRequest();
			highscoreRequest.setGeographicDimension(geographicDimension);
			highscoreRequest.setHighscore(hsBean);
			
			new GetWebHighscoreTask(highscoreRequest, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerWebHighscoreListener.ERR_NO_INTERNET);
		}
	}
	
	@Override
	public void getFBHighscore(HighscoreBean hsBean, FacebookFriendList fbFriendList, IServerFBHighscoreListener listener) {
		//Create a task command for loading the facebook highscore
		if (SXUtils.isNetworkAvailable(context)){
			// The friend list goes to the task unchanged with the bean, and no null check is made
			// here.
			new GetFBHighscoreTask(hsBean, fbFriendList, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerFBHighscoreListener.ERR_NO_INTERNET);
		}
	}

	@Override
	public void setAccountTransaction(VirtualMoneyAccount moneyAccount, IServerTransactionListener listener) {
		//Create a task command for submitting the money account
		if (SXUtils.isNetworkAvailable(context)){
			// Submits the money account together with SXFWSettings.APP.
			new SubmitMoneyAccountTask(moneyAccount, SXFWSettings.APP, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerTransactionListener.ERR_NO_INTERNET);
		}
	}

	@Override
	public void getAccountTransaction(IServerGetAccountListener listener) {
		//Create a task command for loading the money account
		if (SXUtils.isNetworkAvailable(context)){
			// Takes no input besides the listener.
			new GetMoneyAccountTask(listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerGetAccountListener.ERR_NO_INTERNET);
		}
	}

	@Override
	public void submitUserItem(UserItem userItem, IServerTransactionListener listener) {
		//Create a task command for submitting a user item
		if (SXUtils.isNetworkAvailable(context)){
			// A single item is sent with SXFWSettings.APP, the same way as the list variant below.
			new SubmitUserItemTask(userItem, SXFWSettings.APP, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerTransactionListener.ERR_NO_INTERNET);
		}
	}
	
	@Override
	public void submitUserItemList(List<UserItem> userItemList, IServerTransactionListener listener) {
		if (SXUtils.isNetworkAvailable(context)){
			// The whole list goes into one task, not one task per item.
			new SubmitUserItemListTask(userItemList, SXFWSettings.APP, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerTransactionListener.ERR_NO_INTERNET);
		}
	}

	@Override
	public void getUserItems(IServerGetUserItemsListener listener) {
		//Create a task command for loading the user items
		if (SXUtils.isNetworkAvailable(context)){
			// Loading needs only the listener; the error constant comes from
			// IServerGetUserItemsListener.
			new GetUserItemsTask(listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
		}else {
			//OFFLINE
			listener.onError(IServerGetUserItemsListener.ERR_NO_INTERNET);
		}
	}
	
}
