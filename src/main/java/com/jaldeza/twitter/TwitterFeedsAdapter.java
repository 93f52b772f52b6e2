/*
 * Binds a list of tweets to the rows of an Android list view, each row showing the author's name,
 * @handle, tweet text, creation time and avatar. The list asks getCount for a row count, which
 * comes from the noOfRows value passed in rather than from the list's size, then calls getView for
 * each position. getView inflates and styles a row only when no recycled view is given, caching
 * its child views in a ViewHolder tag, and on every call clears and refills the fields. Avatars
 * load asynchronously through the Universal Image Loader singleton, which the constructor
 * initializes.
 */
package com.jaldeza.twitter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.model.Tweet;
import com.jaldeza.util.UtilityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TwitterFeedsAdapter extends BaseAdapter {


    Activity activity;
    /**
     * Row count reported to the list; it is not checked against twitterListBean's size.
     */
    int noOfRows;
    /**
     * Tweets are read by position in getView, and the caller's list is held by reference, not
     * copied.
     */
    ArrayList<Tweet> twitterListBean;
    ImageLoader imageLoader;
    private LayoutInflater inflater = null;

    public TwitterFeedsAdapter(int noOfRows, Activity activity, ArrayList<Tweet> twitterListBean) {
        this.noOfRows = noOfRows;
        this.activity = activity;
        this.twitterListBean = twitterListBean;
        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide loader singleton with default settings built from the
        // activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return noOfRows;

    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the Tweet at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Styling happens only when a row is first inflated, and recycled rows keep the sizes and
        // fonts set here.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.multiline_list_item, null);

            holder = new ViewHolder();
            holder.userName = (TextView) vi.findViewById(R.id.user_name);
            holder.screenName = (TextView) vi.findViewById(R.id.screen_name);
            // The title view's id comes from the com.digits.sdk.android R class, not the app's own
            // R.
            holder.title = (TextView) vi.findViewById(com.digits.sdk.android.R.id.title);
            holder.date = (TextView) vi.findViewById(R.id.date);
            holder.linearLayout = (RelativeLayout) vi.findViewById(R.id.multiLineLinearLayout);

                holder.imageView=(ImageView)vi.findViewById(R.id.multiImageView);
            // On tablets the name and handle are hidden though still styled, and the title and
            // date get larger sizes, with the title in Medium rather than Light.
            if(UtilityManager.isTablet(activity)) {
                holder.userName.setVisibility(View.GONE);
                holder.screenName.setVisibility(View.GONE);

                holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                holder.userName.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));

                holder.screenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                holder.screenName.setTypeface(UtilityManager.Typeface(activity, "Roboto-Light"));

                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                holder.title.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));
                holder.title.setMaxLines(2);
                holder.title.setTextColor(Color.BLACK);

                holder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                holder.date.setTypeface(UtilityManager.Typeface(activity, "Roboto-Light"));
            }
            else
            {
                holder.userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.userName.setTypeface(UtilityManager.Typeface(activity, "Roboto-Medium"));

                holder.screenName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                holder.screenName.setTypeface(UtilityManager.Typeface(activity, "Roboto-Light"));

                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.title.setTypeface(UtilityManager.Typeface(activity, "Roboto-Light"));
                holder.title.setMaxLines(2);
                holder.title.setTextColor(Color.BLACK);

                holder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.date.setTypeface(UtilityManager.Typeface(activity, "Roboto-Light"));
            }

            // Stores the holder on the row so the recycled branch below can get it back without
            // repeating the findViewById lookups.
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();

        }

        // Any failure here, such as a position past the list end, a null user or an unparseable
        // date, is only logged, and fields not yet set stay blank.
        holder.userName.setText("");
        holder.screenName.setText("");
        holder.title.setText("");
        holder.date.setText("");
        // Cancels any avatar load still pending for this recycled ImageView so an earlier row's
        // picture cannot land on it, then shows the placeholder.
        imageLoader.cancelDisplayTask(holder.imageView);
        holder.imageView.setImageResource(R.drawable.user_pic);
        try {
            String name = twitterListBean.get(position).User.name;
            holder.userName.setText(name);
            String screenName = twitterListBean.get(position).User.screenName;
            // Prefixes the handle with @, so a screen name of theater shows as @theater.
            holder.screenName.setText("@" + screenName);
            String text = twitterListBean.get(position).Text;
            holder.title.setText(text);

                String datetext=twitterListBean.get(position).DateCreated;
                // Parses and reformats with the same pattern, so only the zone changes: "Wed Aug
                // 27 13:08:45 +0000 2008" comes out in device time. Day and month names are
                // English.
                SimpleDateFormat sdf=new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
                // Lenient parsing lets out-of-range fields roll over, so day 32 becomes a day in
                // the next month instead of failing.
                sdf.setLenient(true);
                // Throws ParseException when the text doesn't match the pattern, and the catch
                // below then leaves the date blank.
                String formattedDate=sdf.format(sdf.parse(datetext));

                holder.date.setText(formattedDate);



            // Options are rebuilt on each call: cache in memory and on disk, clear the view before
            // loading, and show the placeholder while loading and on failure.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageOnFail(R.drawable.user_pic)
                    .showImageOnLoading(R.drawable.user_pic).build();
            // Returns at once; the image is fetched in the background and set on the view when
            // ready.
            imageLoader.displayImage(twitterListBean.get(position).User.getProfileImageUrl(), holder.imageView, defaultOptions);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is returned even when filling it failed, so a bad tweet still yields a row.
        return vi;

    }

    /**
     * Holds a row's child views, found once at inflation and reused whenever the row is recycled.
     */
    public static class ViewHolder {
        public TextView userName;
        public TextView screenName;
        public TextView title;
        public TextView date;
        public ImageView imageView;
        public RelativeLayout linearLayout;
    }

}
