package com.jaldeza.AuburnStateTheater;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a previewed app: takes up its settings, then starts the screen named in TargetScreen
 * (MainActivity, MainActivity_Tablet or ChannelMainActivity), passing Message on.
 */
public class AppDetailSplash extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BootStrapActivity.loadUserSettings(this);
		String target = getIntent().getStringExtra("TargetScreen");
		Class<?> screen = MainActivity.class;
		if ("MainActivity_Tablet".equals(target))
			screen = MainActivity_Tablet.class;
		else if ("ChannelMainActivity".equals(target))
			screen = ChannelMainActivity.class;
		Intent next = new Intent(this, screen);
		next.putExtra("Message", getIntent().getIntExtra("Message", 2));
		next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(next);
		finish();
	}
}
