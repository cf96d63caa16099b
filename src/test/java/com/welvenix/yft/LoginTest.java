/*
 * Walks login from empty-field toasts through a wrong password and an unreachable server to a real
 * login. It then checks that a fresh Application.onCreate restores the login from userInfo.txt.
 * Last, it checks that logging out in settings deletes the file, so the next start is logged out.
 */
package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;

import com.welvenix.util.FilesHelp;
import com.welvenix.util.UrlHelp;
import com.welvenix.util.UserInfoHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void loginStaysAcrossStartsUntilLogout() throws Exception {
		logout();
		final UserLoginActivity login = open(UserLoginActivity.class);
		tap(login, R.id.userLogin_login);
		assertEquals("请输入手机号!", toast());
		type(login, R.id.userLogin_userName, RICH);
		tap(login, R.id.userLogin_login);
		assertEquals("请输入密码!", toast());
		type(login, R.id.userLogin_userPwd, "wrong");
		tap(login, R.id.userLogin_login);
		await(() -> "手机号或密码错误!".equals(toast()));
		// A refused login must not mark the user logged in.
		assertFalse(UserInfoHelp.isLogin);
		String server = UrlHelp.WEB_SERVICE_IP;
		UrlHelp.WEB_SERVICE_IP = server + "none/"; // the server answers 404
		try {
			tap(login, R.id.userLogin_login);
			await(() -> "您的网络或服务器异常".equals(toast()));
		} finally {
			UrlHelp.WEB_SERVICE_IP = server;
		}

		login(RICH);
		assertEquals("u1", UserInfoHelp.userId);
		// The assertion expects onCreate to log in again from userInfo.txt after Support's logout.
		logout();
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(UserInfoHelp.isLogin);
		assertEquals("张三", UserInfoHelp.userName);

		MySettingsActivity settings = open(MySettingsActivity.class);
		assertEquals(RICH, text(settings, R.id.mySettings_phoneNum));
		assertEquals("退出", text(settings, R.id.mySettings_btn_loginOut));
		// The settings logout clears the login state, the phone and the saved file, and the button
		// label changes back.
		tap(settings, R.id.mySettings_btn_loginOut);
		assertFalse(UserInfoHelp.isLogin);
		assertEquals("登录", text(settings, R.id.mySettings_btn_loginOut));
		assertEquals("", text(settings, R.id.mySettings_phoneNum));
		assertFalse(new FilesHelp().fileIsExists("userInfo.txt", settings));
		RuntimeEnvironment.getApplication().onCreate();
		assertFalse(UserInfoHelp.isLogin);
	}
}
