/*
 * Keeps the login state in preferences through PreferencesUtils: the role as an int under
 * "ROLE_TYPE", the auth token under "token", and the user object under "login_user". The user
 * object is also cached in the field of a lazily built singleton. isLogin decides login by
 * comparing the stored token with a separately stored visitor token. Role strings from outside are
 * mapped onto the int constants, and anything unrecognized falls back to TYPE_VISITOR.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivara.dancelog.App;
import com.mivara.dancelog.model.LoginInfo;

/**
 * 登录工具类
 */
public class LoginUtils {
	/** 学生 */
    public static final int TYPE_STU = 1;
    /** 学校 */
    public static final int TYPE_SCH = 2;
    /** 老师 */
    public static final int TYPE_TEACH = 3;
    /** KOL */
    public static final int TYPE_KOL = 4;
    /** 游客 */
    public static final int TYPE_VISITOR = 5;
    
    /**
	 * 角色类型
	 */
    public static void setRoleType(Context context, String roleTypeStr){
        // The string is converted before storing, so a null, empty or unknown role is stored as
        // TYPE_VISITOR (5).
        PreferencesUtils.putInt(context, "ROLE_TYPE", getRoleTypeInt(roleTypeStr));
    }

    public static void setRoleType(Context context, int roleType){
    	PreferencesUtils.putInt(context, "ROLE_TYPE", roleType);
    }
    
    /**
     * 获取角色类型
     */
    public static int getRoleType(Context context){
        // When nothing has been stored, the result is whatever default PreferencesUtils.getInt
        // returns.
        return PreferencesUtils.getInt(context, "ROLE_TYPE");
    }
    
    /** 用户信息实体类 */
    private LoginInfo loginInfo;

    /** 单例对象 */
    public static class LoginHolder {
        /**
         * Holder idiom: the class loader creates this instance once, on first access to
         * LoginHolder, so getInstance needs no locking.
         */
        public static final LoginUtils log = new LoginUtils();
    }

    public static LoginUtils getInstance() {
        return LoginHolder.log;
    }
    
    public static void setToken(Context context, String token){
        PreferencesUtils.putString(context, "token", token);
    }
    
    public static String getToken(Context context) {
    	// A null context yields an empty token, which isLogin reads as not logged in.
    	if(context == null){
    		return "";
    	}
        return PreferencesUtils.getString(context, "token");
    }
    
    public void setLoginUser(Context context, LoginInfo loginInfo) {
        // Writing the cache and preferences together keeps getLoginInfo's cached copy equal to the
        // stored one within this process.
        this.loginInfo = loginInfo;
        PreferencesUtils.putObject(context, "login_user", loginInfo);
    }
    
    public LoginInfo getLoginInfo(Context context) {
        // After the first read the cached object is returned, so preference changes made outside
        // setLoginUser are not seen.
        if(loginInfo != null){
            return loginInfo;
        }
        loginInfo = PreferencesUtils.getObject(context, "login_user", LoginInfo.class);
        return loginInfo;
    }
    
    /**
     * 判断是否登录
     * 思路：直接判断是否存在token，再与游客token对比
     */
    public boolean isLogin(){
    	String token = getToken(App.getContext());
    	String visitorToken = PreferencesUtils.getString(App.getContext(), "common_visitor_token");
    	// A token of "abc" with a visitor token of "xyz" gives true, while "abc" with "abc" gives
    	// false. An empty token gives false whatever the visitor token holds.
    	if(!TextUtils.isEmpty(token) && !token.equals(visitorToken)){
    		return true;
    	}
    	return false;
    }
    
    public void setLoginTypeLogin(){
    	// This needs a stored user, since getLoginInfo returns whatever preferences hold under
    	// "login_user".
    	loginInfo = getLoginInfo(App.getContext());
    	loginInfo.type = "LOGIN";
    	setLoginUser(App.getContext(), loginInfo);
    }
    
	/**
	 * 获取角色Int
	 */
	public static int getRoleTypeInt(String roleType){
		// Matching is exact and case-sensitive: "teacher" gives 3, and "Teacher", "admin" or
		// "visitor" all reach the final return and give 5.
		if(!TextUtils.isEmpty(roleType)){
			if(roleType.equals("user")){
				return TYPE_STU;
			}else if(roleType.equals("school")){
				return TYPE_SCH;
			}else if(roleType.equals("teacher")){
				return TYPE_TEACH;
			}else if(roleType.equals("kol")){
				return TYPE_KOL;
			}else if(roleType.equals("visitor")){
				
			}
		}
		return TYPE_VISITOR;
	}

	public static String token1 = "Ljx5SgwqIUVMDwxAYDFRUQ9uLgM0HhI6HD0rU3AKYn1xN1guNEJmDQ";
	public static String token2 = "eTwjSwovIBIcVghDMmRbVA44ewIwT0doSml8US5bZSomOl17OkRsXg";
	public static String token3 = "fWt4TlgoIEMcVghDMmRbVA44ewIwT0doSml8US5bZSomOl17OkRsXw";
	public static String token4 = "fmVyTAMvIxNKBwpFZWNfVwM4KVcyRkRuSWp7Dn0PYioiaQh4PkRoCg";
	public static String token5 = "fTh0HgMrckBKAw1FM2VbUAgDANCEclBlRxM6H28sUSxaZHojOAwvaRBtUw";

}
