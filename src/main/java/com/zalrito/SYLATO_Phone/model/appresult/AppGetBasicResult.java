/*
 * Base of the JSON-parsed results, keeping the server status code, the message and, for a
 * not-logged-in reply, a bound pk and type. A WebServiceResult supplies status and message through
 * fillWithWebServiceResult or the one-argument constructor. Subclasses then override
 * fillWithJSONObject to read their own data. The is... methods test the status code against fixed
 * values: 1 for isNormal, -1 for isUnLogin, -1044 for isAuthorizedExpired and -1045 for
 * isBackIssue.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.WebServiceResult;

public abstract class AppGetBasicResult implements Serializable {
	private static final long serialVersionUID = -7528376734748838562L;

	protected int state;
	private String msg;
	private String pk;
	private String type;
	protected String refreshInterval;
	
	public static final int CHANNEL_BACKISSUE_FLAG = -1045;
	

	/**
	 * Null-safe check: a null result counts as not normal, so callers need no separate null test.
	 */
	public static boolean isNormalResult(AppGetBasicResult result){
		if(result == null || result.isNormal() == false){
			return false;
		}
		return true;
	}

	public AppGetBasicResult() {
		// A new result starts at state 1 with an empty message, so isNormal is true until a status
		// is filled in.
		state = 1;
		msg = "";
		pk = null;
		type = null;
	}

	/**
	 * Empty here; subclasses call it through super first and then parse their own keys.
	 */
	public void fillWithJSONObject( JSONObject object )
	{

	}


	public void fillWithWebServiceResult( WebServiceResult result )
	{
		new StringBuilder( ).append( "data: " ).append( result.getData() );

		msg = result.getMessage( );
		state = result.getStatus( );

		// pk and type are copied only for a not-logged-in reply; otherwise they keep their earlier
		// values.
		if ( result.isNotLoggedIn( ) )
		{
			pk = result.getBindPk( );
			type = result.getBindType( );
		}
	}

	/**
	 * 功能描述:从服务端获得的null 对象
	 * @param key
	 */
	public   JSONArray optJSONArray(JSONObject object, String key) {
		// optJSONArray returns null when the key is absent or is not an array, and that null is
		// returned to the caller, who must check it.
		JSONArray jsonArray=object.optJSONArray(key);
        if(jsonArray==null){
            try {
                throw new IllegalArgumentException("抱歉!极有可能,从服务端得到的某个字段为null");
            }catch (Exception e){
                e.getMessage();
            }
        }
        return jsonArray;
	}/**
	 * 功能描述:从服务端获得的null 对象
	 * @param key
	 */
	public   JSONObject optJSONObject(JSONObject object, String key) {
		// optJSONObject returns null when the key is absent or is not an object; the caller gets
		// that null and must check it.
		JSONObject jsonObject=object.optJSONObject(key);
        if(jsonObject==null){
            try {
                throw new IllegalArgumentException("抱歉!极有可能,从服务端得到的某个字段为null");
            }catch (Exception e){
                e.getMessage();
            }
        }
        return jsonObject;
	}
	
	/**
	 * Sets only message and status, so pk and type stay null on an object built this way.
	 */
	public AppGetBasicResult( WebServiceResult result )
	{
		msg = result.getMessage( );
		state = result.getStatus( );
	}

	public int getState( )
	{
		return state;
	}

	public void setState( int state )
	{
		this.state = state;
	}

	public boolean isBackIssue(){
		return state == CHANNEL_BACKISSUE_FLAG;
	}
	public boolean isNormal( )
	{
		return state == 1;
	}
	
	public boolean isUnLogin( )
	{
		return state == -1;
	}
	
	
	public String getType( )
	{
		return type;
	}
	
	public void setType( String type )
	{
		this.type = type;
	}
	
	public String getPk( )
	{
		return pk;
	}
	
	public void setPk( String pk )
	{
		this.pk = pk;
	}

	public String getMsg( )
	{
		return msg;
	}

	public void setMsg( String msg )
	{
		this.msg = msg;
	}

	public final String getRefreshInterval() {
		return refreshInterval;
	}
	
	
	public boolean isAuthorizedExpired(){
		return -1044 == state;
	}
}
