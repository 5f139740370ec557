/*
 * Lazily created singleton that gathers app and account helpers: language resolution, version and
 * game parameters, and access to several record stores. Most lookups first query a store built
 * with the flag false and, when it has nothing, query the same store type built with true and copy
 * any hit back into the first. Most saves and updates write to both stores. Plugin parameters are
 * parsed once from the config preferences and cached until setPluginParams replaces them together
 * with their stored JSON.
 */
package com.gh.platform.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gh.core.GHApplication;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.db.GHBindingUserRecordDb;
import com.gh.platform.db.GHCsQuestionTypeDb;
import com.gh.platform.db.GHPhoneAreaDB;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.db.GHUserRecordDb;
import com.gh.platform.db.GHUserServerRecordDb;
import com.gh.platform.dto.GHBindingUserRecord;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.dto.GHQuestionType;
import com.gh.platform.dto.GHSystemMessageRecord;
import com.gh.platform.dto.GHUserRecordInfo;
import com.gh.platform.dto.GHUserServer;
import com.gh.platform.util.GHBitmap;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.util.GHPluginParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用信息
 *
 * 包含一些通用的应用信息
 */
public class GHAppInfo {

	private static GHAppInfo instance;

	private String defaultMsg = "unknow";
	/**
	 * Filled by the first getPluginParams call or by setPluginParams, and kept for the life of the
	 * instance.
	 */
	private GHPluginParams pluginParams;

	private GHAppInfo(){

	}

	public static GHAppInfo getInstance() {
		if (instance == null) {
			instance = new GHAppInfo();
		}
		return instance;
	}
	
	/**
	 * The record is deleted from both stores, but the count returned comes only from the store
	 * built with true.
	 */
	public int deleteUserRecord(Context context, String uid, String token){
		new GHUserRecordDb(context, false).delete(uid, token);
		return new GHUserRecordDb(context, true).delete(uid, token);
	}

	public void exitSDK(Context context){
		GHLib.getInstance().getConfigSP(context).setLoginFree(false);
		// LoginManager is only touched once the Facebook SDK has been initialized.
		if(FacebookSdk.isInitialized())
		{
			LoginManager.getInstance().logOut();
		}
		GHApplication.getInstance().finishActivitys();
	}
	
	public String getGameCode(Context context){
		return getPluginParams(context).getGameCode();
	}
	
	/**
	 * A stored language preference wins; an error while reading it is printed and treated as no
	 * preference. The code then maps the default Locale onto one of zh_CN, zh_TW, en_US, ko_KR,
	 * th_TH or id_ID, with en_US as the fallback.
	 */
	public String getLanguage(Context context){
        String language = null;
        try {
            language = GHLib.getInstance().getConfigSP(context).getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (language != null) {
			return language;
		}
		
		Locale l = Locale.getDefault();
		// Splitting on underscores means "zh_TW_#Hant" yields zh and TW, and any script or variant
		// piece after the second is ignored.
		String[] ls = l.toString().split("_");
		if (ls.length > 1) {
			String lang = ls[0]+"_"+ls[1];
			// A zh_HK device is reported as "zh_TW", while an unlisted locale such as fr_FR gets
			// "en_US".
			if (lang.equalsIgnoreCase("zh_HK")) {
				lang = "zh_TW";
			}
			if (lang.equalsIgnoreCase("zh_CN") || lang.equalsIgnoreCase("zh_TW")
					||lang.equalsIgnoreCase("en_US")
					||lang.equalsIgnoreCase("ko_KR")
					||lang.equalsIgnoreCase("th_TH")
					||lang.equalsIgnoreCase("id_ID")) {
				
				return lang;
			}else{
				return "en_US";
			}
		}else{
			// Language-only locales are matched on the part before the underscore, so "ko" gives
			// "ko_KR", "zh" gives "zh_CN", and anything unmatched gives "en_US".
			String lang = ls[0];
			if (lang.equalsIgnoreCase("en_US".split("_")[0])) {
				return "en_US";
			}
			if (lang.equalsIgnoreCase("ko_KR".split("_")[0])) {
				return "ko_KR";
			}
			if (lang.equalsIgnoreCase("th_TH".split("_")[0])) {
				return "th_TH";
			}
			if (lang.equalsIgnoreCase("id_ID".split("_")[0])) {
				return "id_ID";
			}
			if (lang.equalsIgnoreCase("zh_CN".split("_")[0])) {
				return "zh_CN";
			}
			return "en_US";
		}
	}
	
	public String getMachineID(Context context){
		return GHInfo.getInstance().getMachineID(context);
	}
	
	/**
	 * The store built with true is only queried when the false-flagged store returns nothing. A
	 * non-empty result is copied back, so later reads are served by the first store.
	 */
	public List<GHPhoneAreaCodeInfo> getPhoneAreaCode(Context context){
		GHPhoneAreaDB db = new GHPhoneAreaDB(context, false);
		List<GHPhoneAreaCodeInfo> infoList = db.query();
		
		if (infoList == null || infoList.size() == 0) {
			infoList = new GHPhoneAreaDB(context, true).query();
			if (infoList.size() > 0) {
				db.save(infoList);
			}
		}
		return infoList;
	}
	
	public String getPlatform(Context context){
		return getPluginParams(context).getPlatform();
	}
	
	public GHPluginParams getPluginParams(Context context){
		// Once a value is cached, later changes to the stored JSON are not seen unless
		// setPluginParams replaces the cache.
		if (pluginParams != null) {
			return pluginParams;
		}
		
		pluginParams = JSON.parseObject(GHLib.getInstance().getConfigSP(context).getPluginParams(), GHPluginParams.class);
		return pluginParams;
	}
	
	public String getPluginVersion(Context context){
		return getPluginParams(context).getPluginVersionCode();
	}
	
	public List<GHQuestionType> getQuestionType(Context context){
		GHCsQuestionTypeDb db = new GHCsQuestionTypeDb(context, false);
		List<GHQuestionType> infoList = db.query();
		if (infoList==null||infoList.size()==0) {
			infoList = new GHCsQuestionTypeDb(context, true).query();
			if (infoList!=null&&infoList.size()>0) {
				db.save(infoList);
			}
		}
		return infoList;
	}
	
	public GHRoleIdInfo getRoleInfo(Context context){
		// getUserInfo returns null after reporting error 5001: no user, so no role.
		GHInfoUser user = getUserInfo(context);
		return user == null ? null : GHLib.getInstance().getRoleInfo(context, user.getUserid());
	}
	
	public GHRoleIdInfo getRoleInfo(Context context,String userId){
		return GHLib.getInstance().getRoleInfo(context, userId);
	}
	
	/**
	 * The result is null when there is no user or when neither store holds a server for that user
	 * id. A hit found only in the true-flagged store is copied into the other store.
	 */
	public GHUserServer getServer(Context context){
		GHUserServerRecordDb localDb = new GHUserServerRecordDb(context, false);
		GHUserServer server = null;
		if (getUserInfo(context) != null) {
			String userId = getUserInfo(context).getUserid();
			server = localDb.queryByUid(userId);
			if (server == null) {
				server = new GHUserServerRecordDb(context, true).queryByUid(userId);
				if (server != null) {
					localDb.save(server);
				}
			}
		}
		
		return server;
	}
	
	/**
	 * Login type 1 gives "fb", 5 gives "g+", and every other type gives
	 * GHConfig.GH_VALUE_GAMEDREAMER.
	 */
	public String getSitecode(GHInfoUser user)
	{
		String siteCode = GHConfig.GH_VALUE_GAMEDREAMER;
		switch(user.getLoginType())
		{
		case 1:siteCode = "fb";break;
		case 5:siteCode = "g+";break;
		default:siteCode = GHConfig.GH_VALUE_GAMEDREAMER;
		}
		
		return siteCode;
	}
	
	public GHBindingUserRecord getUserBindingAccount(Context context,String account){
		GHBindingUserRecordDb localDb = new GHBindingUserRecordDb(context, false);
		GHBindingUserRecord record = localDb.query(account);
		
		if (record == null) {
			record = new GHBindingUserRecordDb(context, true).query(account);
			if (record != null) {
				localDb.save(record);
			}
		}
		return record;
	}
	
	/**
	 * A missing user is reported to GHAppError with code 5001 but still returned as null, so each
	 * caller has to check the result.
	 */
	public GHInfoUser getUserInfo(Context context){
		GHInfoUser userInfo = GHLib.getInstance().getUserInfo(context);
		if (userInfo == null) {
			GHAppError.getInstance().onNull(context, 5001);
		}
		return userInfo;
	}
	
	/**
	 * Records are copied back one at a time, and only when the false-flagged store is empty.
	 */
	public List<GHUserRecordInfo> getUserRecord(Context context){
		GHUserRecordDb localDb =  new GHUserRecordDb(context, false);
		List<GHUserRecordInfo> list = localDb.query();
		if (list.size() == 0) {
			GHUserRecordDb globeDb = new GHUserRecordDb(context, true);
			list = globeDb.query();
			if (list.size()>0) {
				for(GHUserRecordInfo info : list){
					localDb.save(info);
				}
			}
		}
		
		return list;
	}
	
	public String getVersion(Context context) {

		PackageInfo pi = null;
		PackageManager pm = context.getPackageManager();
		try {
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version code is returned as a decimal string; for example, a versionCode of 42
		// becomes "42".
		return pi.versionCode+"";
	}
	
	/**
	 * The false-flagged store is seeded from the true-flagged one only when it holds no message
	 * records at all. The read state then always comes from the false-flagged store.
	 */
	public int isSystemMessageRead(Context context,int sysMessageId){
		GHSystemMessageRecordDb localDb = new GHSystemMessageRecordDb(context, false);
		GHSystemMessageRecordDb globeDb = new GHSystemMessageRecordDb(context, true);
		int read = 0;
		if(localDb.query().size() == 0){
			List<GHSystemMessageRecord> list = globeDb.query();
			if (list.size()>0) {
				for(GHSystemMessageRecord record : list){
					localDb.save(record);
				}
			}
		}
		read = localDb.isRead(sysMessageId);
		return read;
	}
	
	public void savePhoneAreaCode(Context context,List<GHPhoneAreaCodeInfo> infoList){
		new GHPhoneAreaDB(context, false).save(infoList);
		new GHPhoneAreaDB(context, true).save(infoList);
	}
	
	/**
	 * The two arrays are paired by index, so questionValue needs at least as many entries as
	 * questionType. For example, types {"a","b"} with values {"1","2"} give the entries a=1 and
	 * b=2.
	 */
	public void saveQuestionType(Context context,String[] questionType,String[] questionValue){
		List<GHQuestionType> infolist = new ArrayList<GHQuestionType>();
		for(int i=0;i<questionType.length;i++){
			GHQuestionType info = new GHQuestionType();
			info.setName(questionType[i]);
			info.setValue(questionValue[i]);
			infolist.add(info);
		}
		new GHCsQuestionTypeDb(context, false).save(infolist);
		new GHCsQuestionTypeDb(context, true).save(infolist);
	}
	
	public void saveSystemMessage(Context context,GHSystemMessageRecord record){
		new GHSystemMessageRecordDb(context, false).save(record);
		new GHSystemMessageRecordDb(context, true).save(record);
	}
	
	/**
	 * For login type 2, each non-null phone or email name is first passed to
	 * GHBitmap.newSaveTrialAccountBitmap. For every login type, the record is then saved to both
	 * stores.
	 */
	public void saveUserBindingAccount(Context context,int loginType,GHBindingUserRecord record){
		if(loginType == 2){
			String phone = record.getUserPhoneName();
			String email = record.getUserEmailName();
			if(phone != null){
				GHBitmap.newSaveTrialAccountBitmap(context, record.getUserPhoneName());
			}
			if(email != null){
				GHBitmap.newSaveTrialAccountBitmap(context, record.getUserEmailName());
			}
		}
		
		new GHBindingUserRecordDb(context, false).save(record);
		new GHBindingUserRecordDb(context, true).save(record);
	}
	
	public void saveUserInfo(Context context,GHInfoUser infoUser){
		GHLib.getInstance().saveUserInfo(context, infoUser);
	}
	
	public void saveUserRecord(Context context,GHUserRecordInfo info){
		new GHUserRecordDb(context, false).save(info);
		new GHUserRecordDb(context, true).save(info);
	}
	
	public void saveUserServer(Context context,GHUserServer server){
		new GHUserServerRecordDb(context, false).save(server);
		new GHUserServerRecordDb(context, true).save(server);
	}
	
	public void setPluginParams(Context context,GHPluginParams pluginParams){
		this.pluginParams = pluginParams;
		// The JSON is persisted alongside the cache, so a later parse in getPluginParams on a
		// fresh instance yields the same values.
		GHLib.getInstance().getConfigSP(context).setPluginParams(GHUtil.toExtraJson(pluginParams));
	}

	public void updateSystemMessage(Context context,int sysMessageId,int read){
		new GHSystemMessageRecordDb(context, false).update(sysMessageId, read);
		new GHSystemMessageRecordDb(context, true).update(sysMessageId, read);
	}
	
	public void updateUserInfo(Context context,String userId,GHInfoUser infoUser){
		GHLib.getInstance().updateUserInfo(context, userId, infoUser);
	}

	public void updateUserRecord(Context context,GHUserRecordInfo info){
		new GHUserRecordDb(context, false).update(info);
		new GHUserRecordDb(context, true).update(info);
	}
}
