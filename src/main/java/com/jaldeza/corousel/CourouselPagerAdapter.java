/*
 * Pager adapter and scroll listener for a looping role carousel on the sign-up screen. getCount
 * repeats the PAGES roles LOOPS times, and getItem maps each position back to a role index. Pages
 * are created through CorouselFragment. While the user swipes, onPageScrolled finds the
 * neighbouring page views through the tags FragmentPagerAdapter gives its fragments. It
 * interpolates their scale between 0.8 and 1.1 and redraws each role image in selected or normal
 * colours. onPageSelected and setPrimaryItem mark the focused page, copy its role into
 * LoginActivity and the role header, and attach a click handler that opens the sign-up fragment
 * for that role. State is shared through the static fm, the cur, next and pre views and imageName.
 */
package com.jaldeza.corousel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.login.LoginActivity;
import com.jaldeza.AuburnStateTheater.login.LoginUtility;
import com.jaldeza.AuburnStateTheater.login.SignUpDobFragment;
import com.jaldeza.AuburnStateTheater.login.SignUpOrLoginFragment;
import com.jaldeza.AuburnStateTheater.login.SignUpSocialFragment;
import com.jaldeza.resource.ResourceManager;
import com.jaldeza.util.SingleClickListener;
import com.jaldeza.util.UtilityManager;
import com.digits.sdk.android.R;

public class CourouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

	/**
	 * Views last rescaled in onPageScrolled; each call reassigns them, so they hold no state
	 * between scroll events.
	 */
	private CorouselLinearLayout cur = null;
	private CorouselLinearLayout next = null;
	private CorouselLinearLayout pre = null;
	/**
	 * Written by getItem just before it creates a page, so it holds the scale of the most recently
	 * created page.
	 */
	private float scale;
	/**
	 * Scroll offsets below this take the first branch of onPageScrolled; 0.5 and above take the
	 * second.
	 */
	private static final float thresholdOffset = 0.5f;
	/**
	 * Static, so every adapter instance shares the manager passed to the most recent constructor;
	 * all tag lookups in this class go through it.
	 */
	static FragmentManager fm;
	/**
	 * Its mViewPager id forms the fragment tags, and its activity is cast to LoginActivity, so it
	 * must be hosted by a LoginActivity.
	 */
	private SignUpOrLoginFragment context;
	/**
	 * Cast to LoginActivity and to Activity in the click handler, so it must be that activity.
	 */
	Context mContext;
	public CourouselPagerAdapter(SignUpOrLoginFragment cntxt, Context mCntxt, FragmentManager fm) {
		super(fm);
		this.fm = fm;
		context = (SignUpOrLoginFragment) cntxt;
		mContext = mCntxt;
	}
	

	@Override
	 public Fragment getItem(int position) {
		// Only the page at FIRST_PAGE is created at the focused size of 1.1; every other page
		// starts at 0.8.
		if(position == SignUpOrLoginFragment.FIRST_PAGE)
			scale = 1.1f;
        else
           scale = 0.8f;

        // Positions span all LOOPS copies, so the modulo brings them back into 0..PAGES-1 for
        // carouselRoles; if PAGES were 5, position 12 would show role 2.
        position = position % SignUpOrLoginFragment.PAGES;
        return CorouselFragment.newInstance(context.getActivity(), position, scale);
	}

	@Override
	public int getCount() {
		// The repeated copies let the carousel be swiped far in either direction while showing the
		// same roles.
		return SignUpOrLoginFragment.PAGES*SignUpOrLoginFragment.LOOPS;
	}
	

	@Override
	public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
		
		// ViewPager reports the left page of the visible pair as position and the fraction toward
		// position+1 as positionOffset; the open bounds skip the settled states at 0 and 1.
		if (positionOffset > 0 && positionOffset < 1)
		{
			// In the first half of a swipe the current page keeps the selected colours and the
			// next keeps normal ones; the else branch swaps them, so the highlight jumps to the
			// incoming page at offset 0.5.
			if(thresholdOffset > positionOffset)
			{
				Log.i("<----------Scroll test","going left");
				try {

					// If no fragment or view exists yet for this position, getRootView throws; the
					// catch below logs it and the rest of this call is skipped.
					cur = getRootView(position);

		            // The current page shrinks from 1.1 at offset 0 to 0.95 at 0.5 and 0.8 at 1.
		            // The next page grows by the same amount, so the two sizes swap across the swipe.
		            cur.setScaleBoth( 1.1f -  0.3f * positionOffset);
		            TextView t=(TextView)cur.findViewById(R.id.text);
		            ImageView imageView = (ImageView) cur.findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
		            //called for selected
					imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.selectedRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.selectedRoleTextColor));

			        // Neighbours are rescaled only once position is PAGES or more, so while in the
			        // first copy of the roles only the current page changes.
			        if (position > SignUpOrLoginFragment.PAGES - 1 && position + 1 > 0) {
			        	
			        	next = getRootView( position+1);

			        	// At offset 0.25 this gives next 0.875 while cur is 1.025.
			        	next.setScaleBoth( 0.8f +  0.3f * positionOffset);
			        	
			            t=(TextView)next.findViewById(R.id.text);
				        imageView = (ImageView) next.findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
						imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.normalRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.normalRoleTextColor));

			        	// position is at least PAGES here, so position - 1 is a valid page index.
			        	pre = getRootView( position - 1);
			            
						// The previous page is leaving, so it stays at the small scale.
						pre.setScaleBoth( 0.8f);
			            t=(TextView)pre.findViewById(R.id.text);
				        imageView = (ImageView) pre.findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
			            imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.normalRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.normalRoleTextColor));
			        }
					
				} catch (Exception ex) {
				    Log.e("YOUR_APP_LOG_TAG", "I got an error", ex);
				}

			
			}

			else
			{
				// Offset 0.5 or more: the incoming page takes the selected colours; at 0.75 cur is
				// 0.875 and next is 1.025.
				Log.i("Scroll test-------->","going Right");

				try {

					cur = getRootView( position);

		            cur.setScaleBoth( 1.1f -  0.3f * positionOffset);
		            TextView t=(TextView)cur.findViewById(R.id.text);
		            ImageView imageView = (ImageView) cur.findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
					imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.normalRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.normalRoleTextColor));

			        if (position > SignUpOrLoginFragment.PAGES - 1 && position + 1 > 0) {
			        	next = getRootView( position+1);
			        	
			        	next.setScaleBoth( 0.8f +  0.3f * positionOffset);
			        	
			            t=(TextView)next.findViewById(R.id.text);
				        imageView = (ImageView) next.findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
			            //called for selected
						imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.selectedRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.selectedRoleTextColor));

			        	pre = getRootView( position - 1);
			            
						pre.setScaleBoth( 0.8f);
			            t=(TextView)pre.findViewById(R.id.text);
				        imageView = (ImageView) pre.findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
			            imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.normalRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.normalRoleTextColor));
			        }
					
				} catch (Exception ex) {
				    Log.e("YOUR_APP_LOG_TAG", "I got an error", ex);
				}
			
			}
		}
	}


	@Override
	public void onPageSelected(int position) {

        // Same tag format as getFragmentTag; the fragment is null if the pager has not created
        // this page, and then nothing is changed.
        Fragment fragment = fm.findFragmentByTag("android:switcher:" + context.mViewPager.getId()+ ":" + position);
        if (fragment != null) {
            // Moves the page view to the end of its parent's drawing order, so it is drawn after,
            // and over, its neighbours.
            fragment.getView().bringToFront();
	        TextView t=(TextView)fragment.getView().findViewById(R.id.text);
	        ImageView imageView = (ImageView) fragment.getView().findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
            //called for selected
			imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.selectedRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.selectedRoleTextColor));
			String selectedRole = (String) t.getText();
	         
	        // setPrimaryItem, called below, then sets the click listener on this image that is
	        // kept.
	        imageView.setOnClickListener(new SingleClickListener() {
	                
	                @Override
	                public void onClicked(View v)
	                {
	                	Toast.makeText(context.getActivity(), selectedRole.toString(), Toast.LENGTH_SHORT).show();
	                }
	        });
	        // Runs the header and LoginActivity updates at once for the newly selected page,
	        // without waiting for the pager's own setPrimaryItem call.
	        setPrimaryItem(context.mViewPager, position, fragment);
        }
	}


	/**
	 * Throws if the tag has no fragment or the fragment has no view; onPageScrolled catches this.
	 */
	private CorouselLinearLayout getRootView(int pos) {
        return (CorouselLinearLayout) fm.findFragmentByTag(getFragmentTag(pos)).getView().findViewById(com.jaldeza.AuburnStateTheater.R.id.root);
    }
	// Tag under which FragmentPagerAdapter stores the fragment for a position
	public String getFragmentTag(int pos) {
		// For a pager id of 7 and pos 3 this gives "android:switcher:7:3".
		return "android:switcher:" + context.mViewPager.getId() + ":" + pos;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Header image file for the role last shown by setPrimaryItem; the click handler also
	 * overwrites it for some roles.
	 */
	String imageName= "image_not_available";
	
	/**
	 * The pager calls this for the focused page, and onPageSelected calls it too, so the work
	 * below can repeat for the same page; it must stay repeatable.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		// Called first so FragmentPagerAdapter updates which fragment is marked visible before the
		// views are changed.
		super.setPrimaryItem(container, position, object);
		
		// The tag is built from the container id, which matches getFragmentTag only when the
		// container is the view pager itself.
		Fragment fragment = fm.findFragmentByTag("android:switcher:" + container.getId()+ ":" + position);
        if (fragment != null)
        {
            fragment.getView().bringToFront();
	        TextView t=(TextView)fragment.getView().findViewById(R.id.text);
            ImageView imageView = (ImageView) fragment.getView().findViewById(com.jaldeza.AuburnStateTheater.R.id.content);
            //called for selected
			imageView.setImageBitmap(SignUpOrLoginFragment.SetBGColor(context.getActivity(),SignUpOrLoginFragment.selectedRoleBGColor,t.getText().toString(),SignUpOrLoginFragment.selectedRoleTextColor));
	        
			// The cast needs the TextView to hold a plain String, as set by CorouselFragment.
			String selectedRole = (String) t.getText();
			((com.jaldeza.AuburnStateTheater.login.LoginActivity)context.getActivity()).ScreenTitle = selectedRole;
			((com.jaldeza.AuburnStateTheater.login.LoginActivity)context.getActivity()).SelectedRoleOnCarousel=((com.jaldeza.AuburnStateTheater.login.LoginActivity)context.getActivity()).ScreenTitle;
			// Final copy so the click handler below can capture the role as it was when this page
			// became primary.
			final String roleForSignUp = selectedRole;

	        // The role header lives in the activity layout, not in the page, so it is looked up
	        // through the activity.
	        TextView roleName = (TextView) fragment.getActivity().findViewById(com.jaldeza.AuburnStateTheater.R.id.roleName);
	        ImageView roleImage = (ImageView) fragment.getActivity().findViewById(com.jaldeza.AuburnStateTheater.R.id.imageViewRoleBased);

	        TextView roleIam = (TextView) fragment.getActivity().findViewById(com.jaldeza.AuburnStateTheater.R.id.textIam);
				// A failure applying the typeface is printed and skipped, so sizing and the image
				// below still run.
				try {
					roleIam.setTypeface(BootStrapActivity.robotoNormal, Typeface.BOLD);
					roleName.setTypeface(BootStrapActivity.robotoNormal);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Tablets get larger header text, 20sp for the label and 22sp for the role name.
				if(UtilityManager.isTablet(context.getActivity())){
					roleIam.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
					roleName.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
				}

			// Role names are compared case-insensitively with the role strings; a name matching
			// none of them falls back to userother.png.
			if(selectedRole.equalsIgnoreCase(context.getResources().getString(com.jaldeza.AuburnStateTheater.R.string.role_parent))){
				imageName="userparent.png";
			}
			else if(selectedRole.equalsIgnoreCase(context.getResources().getString(com.jaldeza.AuburnStateTheater.R.string.role_teacher))){
				imageName="usereducator.png";					
			}
			else if(selectedRole.equalsIgnoreCase(context.getResources().getString(com.jaldeza.AuburnStateTheater.R.string.role_student))){
				imageName="userstudent.png";
			}
			else
			{
				imageName="userother.png";
			}
			

			// Loading the image and setting the name share one try, so if the image fails to load
			// the name is not updated.
			try {
				roleImage.setImageDrawable(ResourceManager.GetImageFromResources(context.getActivity(), imageName));
				roleName.setText(selectedRole);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
            // A view keeps one click listener, so this replaces any earlier one, including the
            // toast listener from onPageSelected.
            imageView.setOnClickListener(new SingleClickListener() {
                    
                    @Override
                    public void onClicked(View v)
                    {
        			    LoginUtility lutil = new LoginUtility();
        	    		// Without a connection nothing is navigated; only the toast in the else
        	    		// branch is shown.
        	    		if(UtilityManager.haveNetworkConnection(mContext))
        	    		{
        	                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).GoogleButtonCalledForLogin = false;
            				// The loop below looks for the first RoleTypes entry matching both
            				// this id and the role name; with no match, UserTypeIndexInJson stays
            				// 0 and LoginActivity.ID keeps its previous value.
            				int User_Type = LoginUtility.getRoleIdBasedOnRoleName(context.getActivity(),roleForSignUp);
            				int UserTypeIndexInJson = 0;
            				com.jaldeza.AuburnStateTheater.login.LoginActivity.RoleId = User_Type;
            				//look for roleId and roleName
            					
								for(int i=0;i<BootStrapActivity.LoginData.RoleTypes.size();i++){
									if(BootStrapActivity.LoginData.RoleTypes.get(i).RoleId == User_Type && roleForSignUp.equalsIgnoreCase(BootStrapActivity.LoginData.RoleTypes.get(i).Name)){
										UserTypeIndexInJson = i;
										com.jaldeza.AuburnStateTheater.login.LoginActivity.ID = BootStrapActivity.LoginData.RoleTypes.get(i).Id;
										((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).userType = BootStrapActivity.LoginData.RoleTypes.get(i).RoleId;
										break;
									}
								}
        	                
                            
                        	// The parent, teacher and fallback roles open SignUpSocialFragment;
                        	// the student role opens SignUpDobFragment. All four pass the same
                        	// bundle keys and start at Stage 0.
                        	if(roleForSignUp.equalsIgnoreCase(context.getResources().getString(com.jaldeza.AuburnStateTheater.R.string.role_parent))){
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).isSignUpFlowActivated = true;
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)context.getActivity()).ScreenTitle = roleForSignUp;

                                SignUpSocialFragment fragment= new SignUpSocialFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("Role_ID", User_Type);
                                bundle.putString("Selected_Role_Name", roleForSignUp);
                                bundle.putInt("ROLE_TYPE_INDEX_IN_JSON", UserTypeIndexInJson);
                                bundle.putInt("Stage", 0);
                                fragment.setArguments(bundle);
                                
								((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).viewsCollectionMap.clear();

                                // This is the framework FragmentManager of the hosting fragment,
                                // separate from the support manager in fm that holds the carousel
                                // pages.
                                android.app.FragmentManager fragmentManager = context.getFragmentManager();
                                
                                // The sign-up fragment replaces the login container and is added
                                // to the back stack, so Back returns to the carousel.
                                fragmentManager.beginTransaction()
                                .setCustomAnimations(com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_exit, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_exit)
                                .replace(com.jaldeza.AuburnStateTheater.R.id.login_frame_container, fragment)
                                .addToBackStack(null).commit();
                            }
                            else if(roleForSignUp.equalsIgnoreCase(context.getResources().getString(com.jaldeza.AuburnStateTheater.R.string.role_teacher))){
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).isSignUpFlowActivated = true;
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)context.getActivity()).ScreenTitle = roleForSignUp;
                                // Only the teacher and fallback branches set imageName here; the
                                // next setPrimaryItem call overwrites it either way.
                                imageName="usereducator.png";

                            SignUpSocialFragment fragment= new SignUpSocialFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("Role_ID", User_Type);
                            bundle.putString("Selected_Role_Name", roleForSignUp);
                            bundle.putInt("ROLE_TYPE_INDEX_IN_JSON", UserTypeIndexInJson);
                            bundle.putInt("Stage", 0);
                            fragment.setArguments(bundle);

    						((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).viewsCollectionMap.clear();

                            android.app.FragmentManager fragmentManager = context.getFragmentManager();
                            
                            fragmentManager.beginTransaction()
                            .setCustomAnimations(com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_exit, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_exit)
                            .replace(com.jaldeza.AuburnStateTheater.R.id.login_frame_container, fragment)
                            .addToBackStack(null).commit();
                            }
                            else if(roleForSignUp.equalsIgnoreCase(context.getResources().getString(com.jaldeza.AuburnStateTheater.R.string.role_student))){
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).isSignUpFlowActivated = true;
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)context.getActivity()).ScreenTitle = roleForSignUp;
                                // The student role goes to the date-of-birth step instead of the
                                // social sign-up screen.
                                SignUpDobFragment fragment= new SignUpDobFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("Role_ID", User_Type);
                                bundle.putString("Selected_Role_Name", roleForSignUp);
                                bundle.putInt("ROLE_TYPE_INDEX_IN_JSON", UserTypeIndexInJson);
                                bundle.putInt("Stage", 0);
                                fragment.setArguments(bundle);
                                
								((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).viewsCollectionMap.clear();

                                android.app.FragmentManager fragmentManager = context.getFragmentManager();
                                
                                fragmentManager.beginTransaction()
                                .setCustomAnimations(com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_exit, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_exit)
                                .replace(com.jaldeza.AuburnStateTheater.R.id.login_frame_container, fragment)
                                .addToBackStack(null).commit();
                            }
                            else{
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).isSignUpFlowActivated = true;
                                ((com.jaldeza.AuburnStateTheater.login.LoginActivity)context.getActivity()).ScreenTitle = roleForSignUp;
                                imageName="userother.png";

                                SignUpSocialFragment fragment= new SignUpSocialFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("Role_ID", User_Type);
                                bundle.putString("Selected_Role_Name", roleForSignUp);
                                bundle.putInt("ROLE_TYPE_INDEX_IN_JSON", UserTypeIndexInJson);
                                bundle.putInt("Stage", 0);
                                fragment.setArguments(bundle);
                                
								((com.jaldeza.AuburnStateTheater.login.LoginActivity)mContext).viewsCollectionMap.clear();

                                android.app.FragmentManager fragmentManager = context.getFragmentManager();
                                
                                fragmentManager.beginTransaction()
                                .setCustomAnimations(com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_left_exit, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_enter, com.jaldeza.AuburnStateTheater.R.animator.fragment_slide_right_exit)
                                .replace(com.jaldeza.AuburnStateTheater.R.id.login_frame_container, fragment)
                                .addToBackStack(null).commit();
                            }
        	    		}
        	    		else
        	    		{
    						// mContext is cast to Activity for the toast, so it must be an
    						// Activity.
    						lutil.GetAppMsgToast((Activity)mContext, mContext.getResources().getString(com.jaldeza.AuburnStateTheater.R.string.no_internet_top_toast));
        	    		}
                    }
            });
        }
	}
    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
            // The superclass detaches the fragment but keeps it in the FragmentManager under its
            // tag, so later tag lookups still find it.
            super.destroyItem(container, position, object);
    }
}
