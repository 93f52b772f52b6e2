/*
 * Builds one page of a role carousel. newInstance packs a position and a starting scale into the
 * fragment arguments, and onCreateView reads them back. It draws the role name at that position of
 * SignUpOrLoginFragment.carouselRoles into the image in the normal colours, puts the same name in
 * the text view and sizes the root layout. CourouselPagerAdapter creates these pages and later
 * rescales and recolours them during swipes.
 */
package com.jaldeza.corousel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.AuburnStateTheater.login.SignUpOrLoginFragment;

public class CorouselFragment extends Fragment{
	public static Fragment newInstance(Context context, int pos,
			float scale) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
 
		return Fragment.instantiate(context, CorouselFragment.class.getName(), b);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		LinearLayout root;
		// With no container the page is never attached, so null is returned before any argument is
		// read.
		if (container == null) {
			root = null;
		}
		else {
			root = (LinearLayout) inflater
				.inflate(R.layout.corousel_currentpage, container, false);

			// pos must be a valid index of carouselRoles; the adapter reduces it modulo PAGES
			// before passing it.
			int pos = this.getArguments().getInt("pos");
			
			TextView tv = (TextView) root.findViewById(com.digits.sdk.android.R.id.text);
			ImageView mImage = (ImageView) root.findViewById(R.id.content);
			CorouselLinearLayout carouselRoot = (CorouselLinearLayout) root.findViewById(R.id.root);
 
			float scale = this.getArguments().getFloat("scale");
			
			mImage.setImageBitmap(SignUpOrLoginFragment.SetBGColor(getActivity(),SignUpOrLoginFragment.normalRoleBGColor,SignUpOrLoginFragment.carouselRoles.get(pos).toString(),SignUpOrLoginFragment.normalRoleTextColor));
			tv.setText(SignUpOrLoginFragment.carouselRoles.get(pos).toString());
			carouselRoot.setScaleBoth(scale);
		}
 
		return root;
	}
}
