/*
 * Receives WeChat SDK callbacks and completes the WeChat sign-in or bind flow. onCreate and
 * onNewIntent pass each incoming intent to the SDK handler, which then calls onReq or onResp. A
 * successful auth response starts a worker thread that parses a token and an openid and caches the
 * openid. The thread then either builds a bind request for the connected band or opens the login
 * screen with profile fields. Non-OK responses, missing device data and JSON errors finish the
 * activity.
 */
package com.galnelor.zeroner.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnelor.zeroner.activity.Login_activity;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.uploadModel.WxBind;
import com.galnelor.zeroner.moldel.version_3.uploadModel.WxBindRequest;
import com.galnelor.zeroner.moldel.version_3.userconfig.V3_userConfig;
import com.galnelor.zeroner.util.Base64;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.widgets.Toast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements
		IWXAPIEventHandler {

	//IWXAPI 是第三方app和微信通信的openapi接口
	public IWXAPI api;
	/**
	 * Refers to this activity, so the worker thread can reach the config singletons, toasts and
	 * startActivity.
	 */
	private Context mContext;
	/**
	 * Parameters for exchanging the auth code for a token: app id, secret, code and grant type.
	 */
	private HashMap<String,Object> map;
	private HashMap<String,Object> userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The API must exist before handleIntent, which routes the launching intent straight to
		// onReq or onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.handleIntent(getIntent(), this);
		mContext = this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the running activity is reused for a new
		// callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		LogUtil.i("微信req============================"+req.checkArgs()+"args"+req.transaction+"transaction"+req.openId);
		// No request type is handled; incoming requests are only logged.
		switch (req.getType()) {
			default:
				break;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Requires that an OK response reaching this activity is a SendAuth response,
				// since its auth code is read through this cast.
				String code = ((SendAuth.Resp) resp).code;
				map = new HashMap<>();
				map.put("appid","YOUR_WX_APP_ID");
				map.put("secret","YOUR_WX_APP_SECRET");
				map.put("code", code);
				map.put("grant_type","authorization_code");
				// Parsing and config writes run off the main thread; the activity stays open until
				// a branch calls finish.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String response = "";
							LogUtil.i("微信response"+response);
							try {
								JSONObject dataJson = new JSONObject(response);
								// getString throws JSONException when a key is absent, which jumps
								// to the catch that finishes the activity.
								String token = dataJson.getString("access_token");
								String openId = dataJson.getString("openid");
								userInfo = new HashMap<String,Object>();
								userInfo.put("access_token",token);
								userInfo.put("openid",openId);
								//缓存微信openid
								V3_userConfig.getInstance(mContext).setWechatOpenId(openId);
								V3_userConfig.getInstance(mContext).save(mContext);
								// 2: 绑定, 1: 登录
								if (V3_userConfig.getInstance(mContext).getWxLoingOrBind() == 2){
									if (!TextUtils.isEmpty(openId) &&!TextUtils.isEmpty(token)){
										if (!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDerviceAddress()) && !TextUtils.isEmpty(UserConfig.getInstance(mContext).getDerviceName())){
											// Address and name are also rejected when they hold
											// the literal text "null", which TextUtils.isEmpty
											// does not catch.
											if (!"null".equals(UserConfig.getInstance(mContext).getDerviceAddress())&&!""
													.equals
															(UserConfig.getInstance(mContext).getDerviceAddress())){
												if (!"null".equals(UserConfig.getInstance(mContext).getDerviceName())&&!""
														.equals
																(UserConfig.getInstance(mContext).getDerviceName())){
													HashMap<String,Object> map = new HashMap<>();
													WxBind wxBind = new WxBind();
													wxBind.setUid(UserConfig.getInstance(mContext).getNewUID());
													wxBind.setPassword(UserConfig.getInstance(mContext).getPassword());
													WxBindRequest wxBindRequest =new WxBindRequest();
													wxBindRequest.setOpenId(openId);
													wxBindRequest.setAccessToken(token);
													wxBindRequest.setName(UserConfig.getInstance(mContext).getDerviceName());
													wxBindRequest.setMac(UserConfig.getInstance(mContext).getDerviceAddress());
													wxBind.setContent(wxBindRequest);
													// The request body is the WxBind JSON,
													// Base64-encoded and passed to Utils.getRequestMap
													// under the key "weixin#rank".
													String bindJson = wxBind.toJson();
													String WXbindRank = Base64.encode(bindJson.getBytes());
													Utils.getRequestMap("weixin#rank",WXbindRank);
												}else{
													Toast.makeText(mContext, "请先连接手环", Toast.LENGTH_SHORT).show();
													finish();
												}
											}else{
												Toast.makeText(mContext, "请先连接手环", Toast.LENGTH_SHORT).show();
												finish();
											}
										}else{
											Toast.makeText(mContext, "请先连接手环", Toast.LENGTH_SHORT).show();
											finish();
										}
									}else {
										Toast.makeText(mContext, "微信授权失败", Toast.LENGTH_SHORT).show();
										finish();
									}
								}
								else{
									try {
										// Resets the mode to login (1) and saves it, so later
										// callbacks take this path unless bind mode is set again.
										V3_userConfig.getInstance(mContext).setWxLoingOrBind(1);
										V3_userConfig.getInstance(mContext).save(mContext);
										String result = "";
										if (result != null) {
											JSONObject resultJson = new JSONObject(result);
											String openid = resultJson.getString("openid");
											String nick = resultJson.getString("nickname");
											// sex is read as an int and sent as the gender extra;
											// openid, nickname and headimgurl are sent as strings.
											int gender = resultJson.getInt("sex");
											String headurl = resultJson.getString("headimgurl");
											Intent intent = new Intent(WXEntryActivity.this, Login_activity.class);
											intent.putExtra("openid", openid);
											intent.putExtra("nick", nick);
											intent.putExtra("gender", gender);
											intent.putExtra("headurl", headurl);
											startActivity(intent);
											// The activity finishes right after starting
											// Login_activity, so it does not stay in the back
											// stack.
											WXEntryActivity.this.finish();
										} else {
											WXEntryActivity.this.finish();
										}
									}catch (Exception e) {

										// Any failure in the login branch, such as bad JSON or a
										// missing field, closes the activity.
										WXEntryActivity.this.finish();
										e.printStackTrace();
									}
								}

							} catch (JSONException e) {
								WXEntryActivity.this.finish();
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).

			start();

			break;
			// Cancelled, denied or failed responses fall here and close the activity without a
			// message.
			default:
				finish();
				break;
	}
}
}
