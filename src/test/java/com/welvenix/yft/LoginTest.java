package com.welvenix.yft;

import static com.welvenix.yft.Support.*;
import static org.junit.Assert.*;

import com.welvenix.util.FilesHelp;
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
		type(login, R.id.userLogin_userPwd, "wrong");
		tap(login, R.id.userLogin_login);
		await(() -> "手机号或密码错误!".equals(toast()));
		assertFalse(UserInfoHelp.isLogin);

		login(RICH);
		assertEquals("u1", UserInfoHelp.userId);
		logout();
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(UserInfoHelp.isLogin);
		assertEquals("张三", UserInfoHelp.userName);
	}
}
