/*
 * Central constants and helpers for the app. Server endpoints are formed by appending paths to
 * SERVER_URL, and many of them carry angle-bracket tokens such as <cli>, <mob> or <msg> as literal
 * text for a caller to swap for real values with String.replace. Preference key names, two
 * broadcast helpers that route a message to this app's own receivers, and a connectivity check
 * complete the class. The only mutable state is the pair of public static maxRecords strings,
 * which any class can read or overwrite.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public final class CommonUtilities {

	// give your server registration url here
	static final String SERVER_URL = "https://gateway.example:8080/gcm/";

	// Google project id
	static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMDemo";

	/**
	 * Receivers must register for this exact action string, because both displayMessage overloads
	 * broadcast only this action, and only to this app's own receivers.
	 */
	static final String DISPLAY_MESSAGE_ACTION = "com.mellatix.gps.employee.tracking.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";


	/**
	 * Both operands are compile-time constants, so every URL built this way is inlined into the
	 * classes that use it; changing SERVER_URL means recompiling those callers too.
	 */
	static final String UPLOAD_IMAGE_URL = SERVER_URL+"uploadImageApi/doUpload.do";

	
	/**
	 * Each <...> token is plain text in the string; a token a caller leaves unreplaced reaches the
	 * server literally.
	 */
	static final String SEND_POST_URL = SERVER_URL+"postApi/post.do?clientName=<cli>&mobileno=<mob>&groupname=<grpnm>&title=<ttl>&message=<msg>";
	static final String SEND_REPLY_URL = SERVER_URL+"sendGroupAdminApi/send.do?clientName=<cli>&mobileno=<mob>&groupname=<grpnm>&title=<ttl>&message=<msg>";
	static final String SEND_GRPLIST_URL = SERVER_URL+"groupUpdateApi/updateGroups.do?clientName=<cli>&mobileNo=<mob>&groupName=<grpnm>";
	static final String GET_POSTLIST_URL = SERVER_URL+"postListApi/listPost.do?clientName=<cli>&mobileNo=<mob>&maxpost=<max>";
	static final String GET_GRPLISTSubscribe_URL = SERVER_URL+"groupApi/getGroup.do?clientName=<cli>&mobileNo=<mob>";
	
	static final String GET_GRPLISTSendpost_URL = SERVER_URL+"groupHiddenApi/getGroup.do?clientName=<cli>&mobileNo=<mob>";
	
	static final String DOWNLOAD_IMAGE_URL = SERVER_URL+"upload/<cli>/";
	
	/**
	 * These three end in "?" and carry no tokens, so callers append the whole query string
	 * themselves.
	 */
	public static final String POLL_GETLIST_URL = SERVER_URL+"opinionListApi/listOpinion.do?";
	public static final String VOTE_URL = SERVER_URL+"voteingApi/doVote.do?";
	public static final String VOTE_RESULT_URL = SERVER_URL+"pollResultApi/pollResult.do?";
	
	static final String GET_FILTERCONTACTLIST_URL2 = SERVER_URL+"filterApi/filter.do";
	
	static final String SEND_PERSONALMSG_URL= SERVER_URL+"PhonebookSendApi/send.do?clientName=<cli>&mobileno=<mob>&mobileList=<moblist>&title=<ttl>&message=<msg>";
	
	static final String GET_FACEBOOK_HISTORY_URL = SERVER_URL+"facebookHistory/getFacebookHistory.do?";
	static final String GET_FACEBOOK_GROUPS_URL = SERVER_URL+"facebookGroupApi/getGroup.do?clientName=<cli>&mobileNo=<mob>";
	static final String SEND_FACEBOOK_GROUP_URL = SERVER_URL+"facebookGroupUpdateApi/updateGroups.do?clientName=<cli>&mobileNo=<mob>&groupName=<grpnm>&value=<subun>";
	static final String GET_TWITTER_HISTORY_URL = SERVER_URL+"twitterHistory/getTwitterHistory.do?";
	static final String GET_TWITTER_GROUPS_URL = SERVER_URL+"twitterGroupApi/getGroup.do?clientName=<cli>&mobileNo=<mob>";
	static final String SEND_TWITTER_GROUP_URL = SERVER_URL+"twitterGroupUpdateApi/updateGroups.do?clientName=<cli>&mobileNo=<mob>&groupName=<grpnm>&value=<subun>";
	
	static final String DOWNLOAD_TWITTER_IMAGE_URL = SERVER_URL+"upload/<cli>/TwitterImage/";
	
	static final String DOWNLOAD_FACEBOOK_IMAGE_URL = SERVER_URL+"upload/<cli>/FacebookImage/";
	static final String DOWNLOAD_TWITTER_PROFILE_IMAGE_URL = SERVER_URL+"upload/<cli>/TwitterProfilePic/";
	static final String DOWNLOAD_FACEBOOK_PROFILE_IMAGE_URL = SERVER_URL+"upload/<cli>/FacebookProfilePic/";

	/**
	 * Both start as the empty string and are not final, so their value is whatever was last
	 * assigned anywhere in the app.
	 */
	public static String maxRecords = "";
	public static String maxRecordspoll = "";

	/**
	 * Ends in "clientName=", so the client name is appended directly, with no token to replace.
	 */
	static final String Inviteapplink = SERVER_URL+"ApkUrlAction/getApkUrl.do?clientName=";
	static final String Invitesendlink = SERVER_URL+"SendHttpMsgAction/SendHttpMsg.do?message=<msg>&clientName=<cli>&phNo=<ph>";
	
	static final String FEEDBACK_URL = SERVER_URL+"sendFeedbackAdminAction/sendFeedbackAdmin.do?message=<msg>&clientName=<clname>&phNo=<ph>";
	
	static final String EMBED_FACEBOOK_URL = SERVER_URL+"FacebookPost.jsp";
	
	/**
	 * The one URL here not built on SERVER_URL; <tid> is its only token.
	 */
	static final String GET_TWITTER_EMBED_URL = "https://api.twitter.com/1/statuses/oembed.json?id=<tid>";
	
	/**
	 * Like Inviteapplink, this ends in "clientName=" and expects the value appended.
	 */
	public static final String SHAREIT_URL = SERVER_URL + "androidDisplayMessage/get.do?clientName=";
		 
		 	public static final String MESSAGES_URL = SERVER_URL + "androidMessages2/getAndroid2.do?";
		 				
		 	public static final String NEWS_URL = SERVER_URL + "androidNews2/getNews2.do?";
	
	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// The text travels under the EXTRA_MESSAGE key, so a receiver reads it with that same key.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	static void displayMessage(Context context, Intent message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		// Copies only the extras of the given intent, not its action or data; an intent with no
		// extras yields a broadcast with no extras.
		intent.putExtras(message);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected; with no active network it returns false.
	 */
	public static boolean checkInternet(Context context) {
		 ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm.getActiveNetworkInfo() == null)
		      return false;
		    if ((!cm.getActiveNetworkInfo().isAvailable()) || 
		      (!cm.getActiveNetworkInfo().isConnected()))
		      return false;
		    return true;
		
	}
	/**
	 * These strings are storage keys; renaming one makes values already saved under the old key
	 * unreachable.
	 */
	public static final String NewMsg_PREFERENCE = "newmsg";
	public static final String MOBILE_NUMBER_PREFERENCE = "mobile_number";
	public static final String USER_NAME_PREFERENCE = "username";
	public static final String MAX_RECORD_PREFERENCE = "max_record";
	public static final String MAX_RECORD_POLL_PREFERENCE = "pollmax_record";
	public static final String NOTI_MSG_PREFERENCE = "noti_msg";
	public static final String DROP_IN_INBOX_PREFERENCE = "drop_in_inbox";
	public static final String TOAST_MSG_PREFERENCE = "toast_msg";
	public static final String EMAIL_PREFERENCE = "email";
	
	public static final String MANAGER_ID = "mid";

}
