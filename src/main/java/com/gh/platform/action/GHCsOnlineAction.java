/*
 * Supports customer service screens. It builds requests for the question list, question details
 * and refreshes, new questions, replies, scores and question types, and turns each reply into
 * entries of the shared map from getMap. Each request method puts session data from GHAppInfo into
 * a map and posts it with a numeric id; jsonRequestHandle branches on that id and on the reply
 * code to set "code", "msg", "list", "isFinish" or the type arrays. It also checks user input
 * before a question is submitted. It scans the media store for JPEG and PNG images and groups
 * their paths by folder, and subGroupOfImage turns those groups into folder summaries with the
 * all-images group first.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHCsQAList;
import com.gh.platform.dto.GHImageFloder;
import com.gh.platform.dto.GHQuestionListInfo;
import com.gh.platform.dto.GHQuestionType;
import com.gh.platform.dto.GHQuestionTypeList;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHFileUtil;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.MD5;
import com.gh.sdk.util.ResLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GHCsOnlineAction extends GHAction {
	/**
	 * Used as the message what value; scanImgs sends it with mGruopMap as the message object.
	 */
	public static final int SCAN_IMG_FINISH = 17;//扫描到本地图片的结果码
	/**
	 * Maps a folder name to its image paths, plus one entry under the localized all-images key
	 * holding every path.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	
	public GHCsOnlineAction(Context context) {
		super(context);
	}

	@Override
	public void requestBefore() {

	}

	@Override
	public void jsonRequestHandle(JSONObject jsonObj, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		// The code is stored before any branching, so every reply, even one with an unknown id,
		// leaves at least "code" in the map.
		map.put("code", code);
		switch (urlid) {
		// Question list: 1000 gives the list; 1001 is a login error and sets isFinish true; 3505
		// is an empty list and sets isFinish false; any other code uses the server's own message.
		case 302:
			switch (code) {
			case 1000:
				ArrayList<?> list = ((GHQuestionListInfo) bean.getObj()).getData();
				map.put("list", list);
				break;
			case 1001:
				map.put("isFinish", true);
				map.put("msg", getString("gh_cs_login_error"));
				break;
			case 3505:
				map.put("isFinish", false);
				map.put("msg", getString("gh_cs_list_empty"));
				break;
			default:
				map.put("isFinish", false);
				String msg = ((GHQuestionListInfo) bean.getObj()).getMessage();
				map.put("msg", msg);
				break;
			}
			break;
		case 303:
			switch (code) {
			case 1000:
				ArrayList<?> infoList = ((GHCsQAList) bean.getObj()).getData();
				// A success code with a missing or empty detail list is treated as an error:
				// isFinish is set with the detail error text and no list is stored.
				if(infoList == null || infoList.size() == 0){
					map.put("isFinish", true);
					String msg = getString("gh_cs_get_detail_error");
					map.put("msg", msg);
					return;
				}
				map.put("list", infoList);
				break;
			case 1001:
				map.put("isFinish", true);
				map.put("msg", getString("gh_cs_login_error"));
				break;
			default:
				map.put("isFinish", true);
				String msg = getString("gh_cs_get_detail_error");
				map.put("msg", msg);
				break;
			}
			break;
		case 305:
			switch (code) {
			// Submitting a question: 1000 leaves only the code, 3507 gives the login error text,
			// and any other code gives the network failure text.
			case 3507:// 登录出错
				map.put("msg", getString("gh_cs_login_error"));
				break;
			case 1000:// 提交请求成功
				break;
			default:// 其它错误
				map.put("msg", getString("gh_network_fail"));
				break;
			}
			break;
		// The refresh variant of 303: only a success adds the list, and other codes leave just the
		// code, with no message or isFinish.
		case 3031:
			switch (code) {
			case 1000:
				ArrayList<?> qaList = ((GHCsQAList) bean.getObj()).getData();
				map.put("list", qaList);
				break;
			default:
				break;
			}
			break;
		// Saving a reply: the codes 3501, 3502 and 3507 map to their own resource texts, and any
		// other non-success code maps to the network failure text.
		case 306:
			switch (code) {
			case 1000:
				break;
			case 3501:
				map.put("msg", getString("gh_cs_score_3501_error"));
				break;
			case 3502:
				map.put("msg", getString("gh_cs_get_detail_error"));
				break;
			case 3507:
				map.put("msg", getString("gh_cs_login_error"));
				break;
			default:
				map.put("msg", getString("gh_network_fail"));
				break;
			}
			break;
		// Scoring: unlike the other branches, a success also carries a message,
		// gh_cs_score_success.
		case 304:
			switch (code) {
			case 1000:
				map.put("msg", getString("gh_cs_score_success"));
				break;
			case 3007:
				map.put("msg", getString("gh_cs_score_net_error"));
				break;
			case 3501:
				map.put("msg", getString("gh_cs_score_3501_error"));
				break;
			default:
				map.put("msg", getString("gh_network_fail"));
				break;
			}
			break;
		case 410:
			switch (code) {
			case 1000:// 提交请求成功
				ArrayList<GHQuestionType> dataList = ((GHQuestionTypeList) bean.getObj()).getData();
				// A null or empty list gives length 0, and then types and values are not put; for
				// two types, length is 2, types holds both names and values holds both values at
				// matching indexes.
				int length = dataList == null ? 0 : dataList.size();
				map.put("length", length);
				if(length > 0){
					String[] types = new String[length];
					String[] values = new String[length];
					for(int i = 0;i < length;i++){
						types[i] = dataList.get(i).getName();
						values[i] = dataList.get(i).getValue();
					}
					map.put("types", types);
					map.put("values", values);
				}
				break;
			default:// 其它错误
				break;
			}
			break;
		}
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
		// Failures are only printed, and the result map is not updated.
		error.printStackTrace();
	}

	/**
	 * 获取问题列表
	 */
	public void getQuestionList() {
		HashMap<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context)
				.getSessionid();
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();

		map.put("sessionid", sessionid);
		map.put("gamecode", gamecode);
		map.put("token", token);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		map.put("comefrom", "android");

		// Id 302 routes the reply to the question list branch, and GHQuestionListInfo.class is the
		// type that branch reads back through bean.getObj().
		GHPostBean bean = new GHPostBean(GHConfig.GET_QUESTION_LIST,
				302, map,
				GHQuestionListInfo.class);
		bean.setShowLoading(false);
		bean.setHandlerService(false);
		jsonRequest(bean);

	}

	/**
	 * 发送问题到服务器
	 * 
	 * @param question
	 *            问题内容
	 * @param filePaths
	 *            图片存放路径集合
	 */
	public void sendQuestion(String module, String title, String question,
                             List<String> filePaths, String serverCode, String roleId, String roleName) {
		HashMap<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context)
				.getSessionid();
		// This timestamp is taken from System.currentTimeMillis rather than GHTimeUtil, and it
		// must be the same value that is signed and sent.
		String timestamp = "" + System.currentTimeMillis();
		String gamecode = GHAppInfo.getInstance().getGameCode(context);

		map.put("sessionid", sessionid);
		map.put("gamecode", gamecode);
		map.put("content", question);
		map.put("title", title);
		map.put("type", module);
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();
		map.put("token", token);

		// Only gamecode, module and timestamp are signed with the key; title, content and images
		// are outside the hash.
		String signature = gamecode + module + timestamp + GHConfig.LOGIN_KEY;
		signature = MD5.getMD5(signature);

		map.put("signature", signature);
		map.put("timestamp", timestamp);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		// servercode is left out when null, while roleId and roleName are always put.
		if(serverCode != null){
			map.put("servercode", serverCode);
		}
		int size = filePaths == null ? 0 : filePaths.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				try {
					// Each path is loaded through GHFileUtil.getImage with 100 and Base64-encoded.
					// Keys count from 1, and a failing image is skipped without renumbering, so
					// the keys can run file1, file3.
					String img = GHFileUtil.imgToBase64(GHFileUtil.getImage(filePaths.get(i), 100));

					int index = i + 1;
					map.put("file" + index, img);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		GHPostBean bean = new GHPostBean(GHConfig.SEND_QUESTION,
				305, map);
		bean.setHandlerService(false);
		jsonRequest(bean);

	}

	/**
	 * 校验输入内容是否合法
	 * 
	 * @param type
	 * @param title
	 * @param content
	 */
	public boolean checkCommitInput(String type, String title, String content) {
		// type "0" counts as no type chosen; the checks run in order, and only the first one that
		// fails shows its toast before returning false.
		if ((type == null) || (Integer.valueOf(type) == 0)) {
			GHToast.showFastToast(context, "gh_cs_question_type_not_null");
			return false;
		}
		if ((title == null) || (title.trim().equals(""))) {
			GHToast.showFastToast(context, "gh_cs_question_title_not_null");
			return false;
		}
		if ((content == null) || (content.trim().equals(""))) {
			GHToast.showFastToast(context, "gh_cs_question_content_not_null");
			return false;
		}
		// The trimmed title must be 6 to 50 characters inclusive; for example, a 5-character title
		// is rejected.
		if (title.trim().length() < 6 || title.trim().length() > 50) {
			GHToast.showFastToast(context, "gh_cs_question_title_size_error");
			return false;
		}
		// The trimmed content must be 6 to 200 characters inclusive.
		if (content.trim().length() < 6 || content.trim().length() > 200) {
			GHToast.showFastToast(context, "gh_cs_question_content_size_error");
			return false;
		}
		if (checkSpecialChar(title)) {
			GHToast.showFastToast(context, "gh_cs_question_title_error");
			return false;
		}
		if (checkSpecialChar(content)) {
			GHToast.showFastToast(context, "gh_cs_question_content_error");
			return false;
		}
		return true;
	}

	/**
	 * 判断是否含有特殊字符
	 * 
	 * @param str
	 * @return true为包含
	 */
	private boolean checkSpecialChar(String str) {
		// The only character tested is '%'; find returns true if it appears anywhere in the text.
		String regEx = "%";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param activity
	 */
	public int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// The widthPixels value comes from the default display's metrics.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels; // 获取分辨率宽度
		return screenWidth;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param activity
	 */
	public int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// The heightPixels value comes from the default display's metrics.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels; // 获取分辨率高度
		return screenHeight;
	}

	/**
	 * 获取QA列表
	 * 
	 * @param mId
	 *            问题id
	 */
	public void getQAList(long mId) {
		HashMap<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context)
				.getSessionid();
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();

		map.put("sessionid", sessionid);
		map.put("token", token);
		// The question id is sent as a decimal string.
		map.put("qpid", "" + mId);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));

		GHPostBean bean = new GHPostBean(GHConfig.GET_QA_LIST,
				303, map,
				GHCsQAList.class);
		bean.setShowLoading(false);
		bean.setHandlerService(false);
		jsonRequest(bean);
	}

	/**
	 * 刷新消息请求
	 * 
	 * @param mId
	 *            问题id
	 */
	public void refreshMsg(long mId) {
		HashMap<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context)
				.getSessionid();
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();
		map.put("sessionid", sessionid);
		map.put("token", token);
		map.put("qpid", "" + mId);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));

		// This uses the same endpoint and parse type as getQAList, but id 3031 sends the reply to
		// the refresh branch, which sets no message or isFinish.
		GHPostBean bean = new GHPostBean(GHConfig.GET_QA_LIST,
				3031, map,
				GHCsQAList.class);
		bean.setShowLoading(false);
		bean.setHandlerService(false);
		jsonRequest(bean);
	}

	/**
	 * 扫描本地图片
	 */
	public void scanImgs(final Handler handler) {

		Uri imagEguri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; // 外部存储
		// The query runs on the calling thread, and only the result is delivered through handler.
		ContentResolver cResolver = context.getContentResolver();

		// 只查询jpeg和png的图片
		Cursor cursor = cResolver.query(imagEguri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "+MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);


		//本地全部图片
		ArrayList<String> allImgPaths = new ArrayList<String>();
		// Rows come sorted by DATE_MODIFIED in the default ascending order, so each list holds
		// paths oldest first.
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 获取图片的路径
			
			File file = new File(path);
			if (file.exists()) {// 只处理本地存在的文件
				// The all-images entry is keyed by a localized string, and it shares the same list as
				// allImgPaths; it is put only once a file exists, so it is never empty.
				mGruopMap.put(ResLoader.getString(context, "gh_cs_all_img"), allImgPaths);
				
				// The group key is the parent folder's name; for example,
				// /sdcard/DCIM/Camera/a.jpg goes under "Camera".
				String parentFileName = new File(path).getParentFile().getName();

				mGruopMap.get(ResLoader.getString(context, "gh_cs_all_img")).add(path);
				// 根据父路径名将图片放入到mGruopMap中
				if (!mGruopMap.containsKey(parentFileName)) {
					// Each new folder list starts with the path that created it, so no folder list
					// is empty.
					List<String> chileList = new ArrayList<String>();
					chileList.add(path);
					mGruopMap.put(parentFileName, chileList);
				} else {
					mGruopMap.get(parentFileName).add(path);
				}
			}
		}

		// The cursor is closed before the handler is notified, and the map is passed itself, not a
		// copy.
		cursor.close();
		// 通知Handler扫描图片完成
		handler.obtainMessage(SCAN_IMG_FINISH, mGruopMap).sendToTarget();

	}

	/**
	 * 对图片进行分组
	 */
	public List<GHImageFloder> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		// An empty map returns null rather than an empty list, so callers must check for null.
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<GHImageFloder> list = new ArrayList<GHImageFloder>();

		Iterator<Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while (it.hasNext()) {
			GHImageFloder mImageFloder = new GHImageFloder();
			Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageFloder.setFolderName(key);
			mImageFloder.setImageCounts(value.size());
			// get(0) is safe because each list has at least one path, and that path is the oldest
			// by modification date.
			mImageFloder.setTopImagePath(value.get(0));

			// The all-images entry is moved to the front, and the other folders follow HashMap
			// iteration order, which is unspecified.
			if (key.equals(getString("gh_cs_all_img"))) {
				list.add(0, mImageFloder);
			} else {
				list.add(mImageFloder);
			}

		}
		return list;

	}

	public String getString(String key){
		return ResLoader.getString(context,key);
	}

	/**
	 * 客服评分
	 */
	public void score(long qpid,int mark) {
		// The reply comes back under id 304; mark and qpid are sent as decimal strings.
		HashMap<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();

		map.put("qpid", "" + qpid);
		map.put("mark", "" + mark);
		map.put("sessionid", sessionid);
		map.put("token", token);
		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));

		GHPostBean bean = new GHPostBean(GHConfig.CS_SCORE, 304, map);
		bean.setHandlerService(false);
		bean.setShowLoading(false);
		jsonRequest(bean);
	}

	/**
	 * 客服保存
	 */
	public void save(long mQpid,String content,List<String> filePaths) {
		HashMap<String, String> map = new HashMap<String, String>();
		String sessionid = GHAppInfo.getInstance().getUserInfo(context).getSessionid();
		String token = GHAppInfo.getInstance().getUserInfo(context).getToken();
		String timestamp = ""+System.currentTimeMillis();

		map.put("qpid", ""+mQpid);
		map.put("sessionid", sessionid);
		map.put("token", token);

		// The signature covers only qpid, the timestamp and the key; content and images are not
		// signed.
		String signature = ""+mQpid+timestamp+GHConfig.LOGIN_KEY;

		signature = MD5.getMD5(signature);
		map.put("signature", signature);
		map.put("timestamp", timestamp);

		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("comefrom", "android");
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));

		int size = filePaths == null ? 0 : filePaths.size();
		// When images are given, content is not sent at all. The first image that fails stops the
		// loop, so later images are dropped, unlike in sendQuestion.
		if(size > 0){
			for (int i = 0; i < size; i++) {
				try {
					String img = GHFileUtil.imgToBase64(GHFileUtil.getImage(filePaths.get(i), 100));
					
					int index = i + 1;
					map.put("file" + index, img);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}else{
			map.put("content", content);
		}
		GHPostBean bean = new GHPostBean(GHConfig.CS_SAVE, 306, map);
		bean.setHandlerService(false);
		bean.setShowLoading(false);
		jsonRequest(bean);
	}

	/**
	 * 获取问题分类列表
	 */
	public void getQuestionTypeList() {
		// No session or token is sent, so the type list can be fetched before login.
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("language", GHAppInfo.getInstance().getLanguage(context));
		map.put("timestamp", GHTimeUtil.getTimestamp());
		map.put("platform", GHAppInfo.getInstance().getPlatform(context));
		map.put("comefrom", "android");

		// Id 410 sends the reply to the branch that builds the parallel types and values arrays.
		GHPostBean bean = new GHPostBean(GHConfig.GET_QUESTION_TYPE_LIST, 410, map, GHQuestionTypeList.class);
		bean.setShowLoading(false);
		bean.setHandlerService(false);
		jsonRequest(bean);
	}
}
