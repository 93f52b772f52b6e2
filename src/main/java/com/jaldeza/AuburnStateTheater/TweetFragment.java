/*
 * Builds the compose-tweet screen and posts its text, with or without a captured photo, to
 * Twitter. onCreateView inflates the layout and passes it to getTweetView, which stores the
 * editor, counter and image views in static fields, prefills the hashtag and wires listeners that
 * keep a remaining-character count. That count lives in the shared static charandimagelength,
 * which the text watcher and getImageinDialog recompute and postTweet reads before sending. The
 * Tweet menu item calls postTweet, which uploads on a background thread behind a progress dialog
 * and reports the answer through the static toast runnables.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldeza.resource.ResourceManager;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.twitter.TwitterApp;
import com.jaldeza.util.UtilityManager;

import java.io.File;

/**
 * Tweet Fragment, Shows tweet view for capturing a twitter post from User.
 *
 */

public class TweetFragment extends Fragment {
        
    /**
     * These static view references are replaced on each getTweetView call, so the static methods
     * act on the views of the latest compose screen.
     */
    public static EditText edit;
    public static TextView counterText;
    public static ImageView tweetImage;
    public static ImageView cancelimage;
    /**
     * Set in onCreateView; the toast runnables and getImageinDialog rely on it because they
     * receive no context of their own.
     */
    public static Context context;
    /**
     * Characters left: 140 minus the text length, or 117 minus the text length while an image is
     * shown. For example, 130 characters with an image give -13. postTweet refuses to send when
     * this is below zero.
     */
    public static int charandimagelength;
    static String tweet = "";
    /**
     * postTweet takes the image-upload branch only while this is true and an image name is set,
     * and resets it to false once that branch sends.
     */
    public static boolean sharebutton = false;
    /**
     * Created on the UI thread by postTweet and dismissed by the background posting code, whether
     * the request returns or throws.
     */
    public static ProgressDialog progress;
    
    public TweetFragment()    {
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)    {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.compose_tweet));
        // The action bar icon is looked up by file name through ResourceManager rather than by
        // resource id.
        Drawable d = ResourceManager.GetImageFromResources(getActivity(), "twtbird_icon.png");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(d);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, so the Tweet action would not appear.
        setHasOptionsMenu(true);
        
        View rootView = inflater.inflate( R.layout.tweet_layout, container,false);
        // Stored before getTweetView runs so that later static callbacks can reach the hosting
        // activity.
        context = this.getActivity();
        getTweetView(rootView, this.getActivity(),this);
        UtilityManager.addListener(((Activity) context).getFragmentManager(), rootView);
        
        /***
        Analytics code to track screens
        ***/
        Activity m = this.getActivity();
        // Records the screen view under the compose_tweet title with "Twitter" as the second
        // value.
        UtilityManager.Analytics_trackScreen(m, this.getActivity().getResources().getString(R.string.compose_tweet),"Twitter");              
        return rootView;
    }

    /***
    It will retrieve tweet view 
    ***/
    
    public static void getTweetView(final View rootView, Context context,final Fragment currentFragment)    {
        RelativeLayout rel = (RelativeLayout)rootView.findViewById(R.id.rel);
        counterText=(TextView) rootView.findViewById(R.id.counter); 
        edit=(EditText) rootView.findViewById(R.id.tweetedit);
        tweetImage=(ImageView) rootView.findViewById(R.id.tweetimage);
        cancelimage = (ImageView) rootView.findViewById(R.id.cancelimage);
        cancelimage.setImageDrawable(ResourceManager.GetImageFromResources(context, "close_twt.png"));
        ImageButton cam = (ImageButton)rootView.findViewById(R.id.cambtn);
        
        // Tapping the background layout hides the soft keyboard. The focus check is needed because
        // getCurrentFocus returns null when no view has focus.
        rel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                View focus = ((Activity) context).getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        });
        // Clears any earlier image name, so a fresh compose screen starts with no attachment and
        // postTweet takes the text-only path unless a photo is taken.
        CameraFragment.imagename = "";
        // The host activity class differs between tablet and phone, so the cast must match
        // isTablet. The hashtag comes from that activity's loaded data content.
        if (UtilityManager.isTablet(context))
        {
            UtilityManager.TWITTER_HASHTAG = ((MainActivity_Tablet)context).dataContent.TwitterView.HashTag;
        }
        else
        {
            UtilityManager.TWITTER_HASHTAG = ((MainActivity)context).dataContent.TwitterView.HashTag;
        }
          
         // The starting count reserves room for the hashtag plus its trailing space. For example,
         // an 8-character hashtag gives 140 - 9 = 131.
         int counter = 140 - (UtilityManager.TWITTER_HASHTAG.length() + 1);
         counterText.setText(String.valueOf(counter));
         edit.append(UtilityManager.TWITTER_HASHTAG+" ");
         
        // When the condition matches, the listener drops the last character itself, refreshes the
        // counter against 140 and returns true, so the EditText does not also handle the key.
        edit.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean stopDeletion = false;
                if (event.getAction() == KeyEvent.KEYCODE_DEL) {
                    String tstr = edit.getText().toString();
                    tstr = tstr.substring(0, tstr.length()-1);
                    edit.setText(tstr);
                    counterText.setText(String.valueOf(140 - edit.getText().length()));
                    stopDeletion = true;
                    return stopDeletion;               
                }
                return stopDeletion;   
             }
        });
       
        
        // beforeTextChanged and onTextChanged run the same calculation. The first sees the old
        // text and the second the new text, so the displayed count ends up matching the new text.
        // The counter turns red when the count is negative and black otherwise. For example, 120
        // characters with an image give -3 in red.
        final TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
                charandimagelength = 140 - s.length();
                if (tweetImage.getDrawable() != null)
                {
                    charandimagelength = (117 - s.length());
                }
                
                if (charandimagelength < 0)
                {
                    counterText.setTextColor(Color.parseColor("#ff0000"));
                }
                else
                {
                    counterText.setTextColor(Color.parseColor("#000000"));
                }
                
                counterText.setText(String.valueOf(charandimagelength));
                }
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                charandimagelength = 140 - s.length();
                if (tweetImage.getDrawable() != null)
                {
               
                charandimagelength = ( 117 - s.length());
                }
                if (charandimagelength < 0)
                {
                    counterText.setTextColor(Color.parseColor("#ff0000"));
                }
                else
                {
                    counterText.setTextColor(Color.parseColor("#000000"));
                }
                counterText.setText(String.valueOf(charandimagelength));
            }
            public void afterTextChanged(Editable s) { 

            }

           
        };
        // The watcher is registered after the hashtag is appended, so the prefill does not trigger
        // it; the initial count is therefore set by hand above.
        edit.addTextChangedListener(mTextEditorWatcher);
        cam.setBackground(context.getResources().getDrawable(R.drawable.camera_twt));
        cam.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Flags the camera as opened for Twitter before navigating. The tablet path uses
                // TabletMoveToNextFragment with a "SingleFrame" layout, while the phone path uses
                // MoveToNextFragment.
                CameraFragment fragment = new CameraFragment();
                UtilityManager.twitterCamera = true;
                if (UtilityManager.isTablet(context))
                {
                    ((MainActivity_Tablet)context).camera_view_type = "Twitter";
                    TemplateManager.TabletMoveToNextFragment("",currentFragment,fragment, "",rootView,"SingleFrame");                    
                }
                else
                {
                    ((MainActivity)context).camera_view_type = "Twitter";
                    TemplateManager.MoveToNextFragment("",currentFragment,fragment, "",rootView);
                }
            }
            
        });
        // Removing the attachment clears both the drawable and the image name, so postTweet falls
        // back to text only. The counter is not recomputed here; it returns to the 140 budget on
        // the next text change, because the watcher tests getDrawable.
        cancelimage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                tweetImage.setVisibility(View.GONE);
                tweetImage.setImageDrawable(null);
                cancelimage.setVisibility(View.GONE);
                CameraFragment.imagename = "";
            }
            
        });
        
    }

    /**
     * menu.clear drops any items already in the menu before the tweet menu is inflated. On phones
     * the first item is renamed to the action_tweet string.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
       
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.tweet_fragment,menu);
        if (!UtilityManager.isTablet(this.getActivity()))
            menu.getItem(0).setTitle(this.getActivity().getResources().getString(R.string.action_tweet));
             
    }

    /**
     * Only the Tweet item is handled, and false is returned in every case, so the event still
     * propagates.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
        case R.id.Tweet_fragment:                 
            postTweet(this.getActivity());
            break;
        default:
            break;
        }
        return false;
    }
    
    public static void postTweet(Context c)
    {
        // The trimmed text is kept in the static tweet field, because the background threads read
        // it there instead of receiving it as an argument.
        tweet = edit.getText().toString().trim();
        
        /***        
        Analytics code to track events
        ***/
        String twDetail = tweet;
        // The analytics label is cut to 60 characters plus "...". For example, a 75-character
        // tweet is logged as its first 60 characters followed by "...".
        if (tweet.length() > 60)
        {
            twDetail = tweet.subSequence(0, 60) + "...";
        }
        
        UtilityManager.Analytics_trackEvent(c, "", "Tweet Post",twDetail);
        
        // Upload with image only when an image name is set and sharebutton is true; otherwise the
        // text alone is sent, even if an image is displayed.
        if (CameraFragment.imagename != "" && sharebutton == true)
        {            
            // The file path is built from the storage directory and the image name before the name
            // is cleared below.
            File file = new File(UtilityManager.getStorage(c)+"/"+CameraFragment.imagename);
            // The budget check uses the last stored count and does not recompute it. When the
            // tweet fits, it sends and then pops the back stack at once, leaving the screen while
            // the upload continues; otherwise it stays with a toast.
            if (charandimagelength >= 0)
            {
                    sharebutton = false;
                    try {
                        // The name is cleared and the image hidden before uploading, so a reopened
                        // screen does not carry the old attachment.
                        CameraFragment.imagename = "";
                        tweetImage.setVisibility(View.GONE);
                        
                        InputMethodManager imm = (InputMethodManager)c.getSystemService(
                                Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        
                        ((Activity) c).runOnUiThread(new Runnable() {
                            public void run() {
                                progress= ProgressDialog.show(c, null, c.getResources().getString(R.string.SendTweet),true, false);
                                progress.getWindow().setGravity(Gravity.CENTER);
                            }

                        });
                        // Network work runs off the UI thread. A status containing "duplicate" or
                        // "over 140 characters", an empty status, or "error" each select a
                        // different toast through runOnUiThread; any other status shows nothing.
                        new Thread() {
                            public void run() {

                                try {
                                    // Uploads the image together with the tweet text
                                    String status = UtilityManager.twitter.uploadPic(file,tweet);
                                    
                                    progress.dismiss();
                                    
                                if (status.contains("duplicate")) {
                                    ((Activity) c).runOnUiThread(mStatusDuplicateNotification);
                                }
                                else if (status.contains("over 140 characters")) {
                                    ((Activity) c).runOnUiThread(mstatusover140Notification);
                                } 
                                else if (status.equalsIgnoreCase("")) {
                                    ((Activity) c).runOnUiThread(mUpdateTwitterNotification);
                                } 
                                else if (status.equalsIgnoreCase("error")) {                                   
                                    ((Activity) c).runOnUiThread(mServerErrorNotification);
                                }
                              
                                } catch (Exception ex) {
                                   // On any exception the dialog is still dismissed and the
                                   // server-error toast is shown.
                                   ex.printStackTrace();
                                   progress.dismiss();
                                   ((Activity) c).runOnUiThread(mServerErrorNotification);
                                }
                            }
                        }.start();

                        
                    } catch (Exception ex) {
                      ex.printStackTrace();
                    }
                ((Activity) c).getFragmentManager().popBackStackImmediate();
            }
            else
            {
               Toast.makeText((Activity)c, "Tweet is too long", 100).show();
            }
                
        }
        else{
                // The text-only path hides the keyboard first, whatever the outcome.
                InputMethodManager imm = (InputMethodManager)((Activity) c).getSystemService(
                Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        
                if (charandimagelength >= 0)
                {
                // A blank tweet makes no request and only posts the BlankTweet message; the back
                // stack is still popped.
                if (tweet.equalsIgnoreCase(""))
                {                    
                    UtilityManager.mHandler.post(mBlankTweetNotification);
                }
                else
                { 
                    ((Activity) c).runOnUiThread(new Runnable() {
                        public void run() {
                            progress= ProgressDialog.show((Activity) c, null, 
                                    ((Activity) c).getResources().getString(R.string.SendTweet),true, false);
                            progress.getWindow().setGravity(Gravity.CENTER);
                        }

                    });
                    // The text-only update runs on a background thread and reports back through
                    // tweetWithValidAuth.
                    new Thread() {
                        public void run() {
                            tweetWithValidAuth(UtilityManager.twitter);
                        }
                    }.start();
                    
                    
                }
                ((Activity) c).getFragmentManager().popBackStackImmediate();
            }
            else
            {
               Toast.makeText((Activity)c, "Tweet is too long", 100).show();
            }
        }
    }
    
    /**
     * Each notification runnable shows a long toast built from the static context. They are run
     * either through runOnUiThread or through UtilityManager.mHandler.
     */
    static final Runnable mStatusDuplicateNotification = new Runnable() {
         public void run() {
             Toast.makeText(context, 
                context.getResources().getString(R.string.StatusDuplicate),
                Toast.LENGTH_LONG).show();
         }
     };
    
    static final Runnable mstatusover140Notification = new Runnable() {
         public void run() {
             Toast.makeText(context, 
                context.getResources().getString(R.string.statusover140),
                Toast.LENGTH_LONG).show();
         }
     };
    static final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {
            Toast.makeText(context, 
               context.getResources().getString(R.string.UpdateTwitter),
               Toast.LENGTH_LONG).show();
        }
    };
    
    static final Runnable mServerErrorNotification = new Runnable() {
        public void run() {
            Toast.makeText(context, 
               context.getResources().getString(R.string.ServerError),
               Toast.LENGTH_LONG).show();
        }
    };
    
    static final Runnable mBlankTweetNotification = new Runnable() {
        public void run() {
            Toast.makeText(context, 
               context.getResources().getString(R.string.BlankTweet),
               Toast.LENGTH_LONG).show();
        }
    };
    
    /***
    Tweeting tweets using Twitter API event after authentication 
    ***/
    
    private static void tweetWithValidAuth(TwitterApp twitter) {

        // Same status handling as the image upload. Because this runs on a worker thread, the
        // toasts are posted through UtilityManager.mHandler rather than an activity.
        try {  
            // Direct Tweeting 
            String status = twitter.updateStatus(tweet);
            
            progress.dismiss();
            
            if (status.contains("duplicate")) {
                UtilityManager.mHandler.post(mStatusDuplicateNotification);
            }
            else if (status.contains("over 140 characters")) {
                UtilityManager.mHandler.post(mstatusover140Notification);
            } 
            else if (status.equalsIgnoreCase("")) {
                UtilityManager.mHandler.post(mUpdateTwitterNotification);
            } 
            else if (status.equalsIgnoreCase("error")) {
               
                UtilityManager.mHandler.post(mServerErrorNotification);
            }
          
       
        } catch (Exception ex) {
           ex.printStackTrace();
           progress.dismiss();
           UtilityManager.mHandler.post(mServerErrorNotification);
        }
        
    }
    
    /***
    Getting image from the file path and set to image view to show into tweet dialog
    ***/
    
    public static void getImageinDialog(){
        // Loads the file named by CameraFragment.imagename and shows it with its cancel button.
        // Drawable.createFromPath returns null for a file it cannot decode, in which case the 140
        // budget stays in force.
        if (CameraFragment.imagename != "")
        {
            String pathName = UtilityManager.getStorage(context)+"/"+CameraFragment.imagename;
            Drawable d = Drawable.createFromPath(pathName);
            tweetImage.setVisibility(View.VISIBLE);
            cancelimage.setVisibility(View.VISIBLE);
            tweetImage.setImageDrawable(d);
            tweetImage.setAdjustViewBounds(true);
            // The count is recomputed here so the counter shows the 117 budget as soon as the
            // image appears, without waiting for a text change.
            charandimagelength = 140 - edit.getText().toString().length();
            if (tweetImage.getDrawable() != null)
            {
            charandimagelength = ( 117 - edit.getText().toString().length());
            }
            if (charandimagelength < 0)
            {
                counterText.setTextColor(Color.parseColor("#ff0000"));
            }
            else
            {
                counterText.setTextColor(Color.parseColor("#000000"));
            }
            counterText.setText(String.valueOf(charandimagelength));
        }
    }
    @Override
    public void onResume() {
       // Runs each time the screen returns. It shows the action bar, sets the title colour from
       // navigationBarBgTextColor through an HTML font tag (using larger text on tablets), and
       // applies the configured screen orientation.
       super.onResume();
        
        /**
        Show the action bar
        **/
       ((AppCompatActivity)getActivity()).getSupportActionBar().show();
       
       if (UtilityManager.isTablet(this.getActivity()) == true)
       {
           ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'><big>"+ getActivity().getResources().getString(R.string.compose_tweet) + "</big></font>"));
           
       }
       else
       {
           ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='" + UtilityManager.navigationBarBgTextColor + "'>"+ getActivity().getResources().getString(R.string.compose_tweet) + "</font>"));
       }
       
       this.getActivity().setRequestedOrientation(UtilityManager.screenOrientation);
      
    }
    
}
