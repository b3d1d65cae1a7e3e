/*
 * Lazily created single instance that reads, updates and deletes stored HTTP request records
 * (TB_httprequest) through LitePal. Records are selected by user id and server name. The methods
 * catch no exceptions, so query failures reach the caller.
 */
package com.galnelor.zeroner.biz.httprequest;

import com.galnelor.zeroner.SQLiteTable.TB_httprequest;

import java.util.List;

import org.litepal.crud.DataSupport;

public class HttpRequestBiz {
	
	private static HttpRequestBiz mHttpRequestBiz = null;

	public static HttpRequestBiz getInstance() {
		if (mHttpRequestBiz == null) {
			mHttpRequestBiz = new HttpRequestBiz();
		}
		return mHttpRequestBiz;
	}
	
	private HttpRequestBiz(){
		
	}

	/**
	 * True when at least one row matches uid, server name and upload value.
	 */
	public boolean queryServerExists(long uid,String servername,int _uploaded){
		boolean hasData = false;
		List<TB_httprequest> mlist = DataSupport.where("uid=? and serverName=? and upload=? ",
				""+uid,servername,""+_uploaded).find(TB_httprequest.class);
		if(mlist.size() > 0){
			hasData = true;
		}else{
			hasData = false;
		}
		return hasData;
	}
	
	/**
	 * Newest row by time. Returns an empty TB_httprequest rather than null when none match.
	 */
	public TB_httprequest queryServerByDate(long uid, String servername) {
		TB_httprequest httprequest = new TB_httprequest();
		List<TB_httprequest> mlist = DataSupport.where("uid=? and servername=? ",
				""+uid,servername).order("time desc").find(TB_httprequest.class);
		if(mlist.size() > 0){
			httprequest = mlist.get(0);
		}
		return httprequest;
	}
	
	public int uploadServerTime(long uid,TB_httprequest http) {
		// Marks the upload column to be written with its default value. updateAll applies that
		// together with the other set fields of http to every matching row, and returns the count.
		http.setToDefault("upload");
		int index = http.updateAll("uid=? and servername=? ",
				""+uid,http.getServerName());
		return index;
	}
	
	public int uploadServerUrl(long uid,TB_httprequest http) {
		
		// The match also requires the same detial value, so only that entry's rows change.
		int index = http.updateAll("uid=? and servername=? and detial=?",
				""+uid,http.getServerName(),http.getDetial());
		return index;
	}
	
	public int deleteAdUrl(long uid){
		// Removes only this user's rows whose server name is "ads", and returns how many were
		// deleted.
		int deleteIndex = DataSupport.deleteAll(TB_httprequest.class,
				"uid=? and servername=?",
				""+uid,
				"ads");
		return deleteIndex;
	}
	
}
