/*
 * Stand-in for the old Facebook SDK (com.facebook.android), a sign-in service that is not
 * rebuilt: not the real SDK. Its session is valid while LoginManager has signed an account in;
 * a wall post is kept in posts and answered with its id.
 */
package com.facebook.android;

import android.os.Bundle;

import com.facebook.login.LoginManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {

	public static final List<Bundle> posts = new ArrayList<Bundle>();

	public boolean isSessionValid() {
		return LoginManager.getInstance().isSignedIn();
	}

	public String request(String graphPath, Bundle parameters, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (!isSessionValid())
			throw new IOException("not signed in");
		posts.add(parameters);
		return "{\"id\":\"" + posts.size() + "\"}";
	}
}
