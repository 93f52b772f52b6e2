/*
 * Shows an info panel, drawn as a transparent window on the right edge on tablets and as a normal
 * screen on phones. A "Redirect" extra (default 1) decides whether the close icon and backgrounds
 * come from packaged drawables or from ResourceManager images. The terms text opens a browser, the
 * feedback text opens an email chooser, and the info image opens the info_text8 URL. Each of these
 * three checks for a network first and shows a no_internet toast without one. Tapping outside the
 * window or on the close icon finishes the activity.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.UtilityManager;

public class JaldezaInfo extends Activity{

	ImageView cs_close;
	String url;


	RelativeLayout myInfoLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and window settings are applied before setContentView so they affect the
		// inflated layout.
		if (UtilityManager.isTablet(getApplicationContext())){
			setTheme(R.style.Transparent);
			getWindow().setGravity(Gravity.RIGHT);
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		setFinishOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jaldeza_info);
		
		setRequestedOrientation(UtilityManager.screenOrientation);
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		System.out.println(" ************Device width and height***************"+"Width="+width+"****Height="+height);
		Bundle extr = getIntent().getExtras();
		// Falls back to 1 when there are no extras or no "Redirect" key, which selects the
		// packaged drawables below.
		int mess = extr != null ? extr.getInt("Redirect", 1) : 1;
		
		cs_close = (ImageView)findViewById(R.id.imgCres);
		ImageView infoTv = (ImageView)findViewById(R.id.text7);
		if(mess == 1){
			cs_close.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cs_close_icon));
		}else{
			cs_close.setBackground(ResourceManager.GetImageFromResources(getApplicationContext(), "CS_close_icon.png"));
		}
		myInfoLayout = (RelativeLayout) findViewById(R.id.widget);
		// Phones whose screen is at most 800 pixels tall get a fixed 600-pixel-high panel, a
		// 110-pixel top margin and tighter text padding.
		if( height <= 800 && !UtilityManager.isTablet(getApplicationContext()))
		{
			RelativeLayout.LayoutParams infolayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,600);
			infolayoutParams.setMargins(0, 110,0, 0);
			myInfoLayout.setLayoutParams(infolayoutParams);
			TextView text1 = (TextView) findViewById(R.id.text1);
			TextView text2 = (TextView) findViewById(R.id.text2);
			TextView text4 = (TextView) findViewById(R.id.text4);
			text1.setPadding(5, 5, 5, 0);
			text2.setPadding(15, 5, 15, 25);
			text4.setPadding(15, 5, 15, 5);
			
		}
		cs_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JaldezaInfo.this.finish();
			}
		});
		RelativeLayout jaldeza = (RelativeLayout)findViewById(R.id.jaldeza);
		if(mess == 1){
			if(UtilityManager.isTablet(getApplicationContext())){
				jaldeza.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cs_info1_tablet));
				infoTv.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.submit_btn_tablet));
			}else{
				jaldeza.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.cs_info1));
				infoTv.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.submit_btn));
			}
		}else{
			jaldeza.setBackground(ResourceManager.GetImageFromResources(getApplicationContext(), "cs_info1.png"));
			infoTv.setBackground(ResourceManager.GetImageFromResources(getApplicationContext(), "submit_btn.png"));
		}
		
			
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.widget35);
		String terms = getString(R.string.info_text2);
		// The underline spans from 0 to the string length, covering the whole text so it reads as
		// a link.
		SpannableString content = new SpannableString(terms);
		content.setSpan(new UnderlineSpan(), 0, terms.length(), 0);
		TextView termsTv = (TextView) findViewById(R.id.text2);
		termsTv.setText(content);
		termsTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UtilityManager.haveNetworkConnection(getApplicationContext())){
				String url ="http://"+ getString(R.string.info_text2);
		        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        startActivity(browserIntent);
				}else{
					Toast.makeText(JaldezaInfo.this.getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
				}
		        
			}
		});

		String feedback = getString(R.string.info_text5);
		SpannableString feedbackcontent = new SpannableString(feedback);
		feedbackcontent.setSpan(new UnderlineSpan(), 0, feedback.length(), 0);
		TextView feedbackTv = (TextView) findViewById(R.id.text5);
		feedbackTv.setText(feedbackcontent);
		
		feedbackTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UtilityManager.haveNetworkConnection(getApplicationContext())){
				String rcpnt = getString(R.string.info_text5);
		        Intent intent = new Intent(Intent.ACTION_SEND);
		        // The "message/rfc822" type limits the chooser to email apps, and the feedback
		        // text is used as the recipient.
		        intent.setType("message/rfc822");
		        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {rcpnt});
		        startActivity(Intent.createChooser(intent, "Select email application."));
				}else{
					Toast.makeText(JaldezaInfo.this.getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		String info = getString(R.string.info_text7);
		SpannableString cont = new SpannableString(info);
		cont.setSpan(new UnderlineSpan(), 0, info.length(), 0);
		// Stored in a field so the info image's click listener can read it.
		url = getString(R.string.info_text8);

		infoTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UtilityManager.haveNetworkConnection(getApplicationContext())){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
					
				}else{
					Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		// Both link-style texts are given the same blue, matching their underline.
		termsTv.setTextColor(Color.parseColor("#0a67be"));
		feedbackTv.setTextColor(Color.parseColor("#0a67be"));
	}
	
    
}
