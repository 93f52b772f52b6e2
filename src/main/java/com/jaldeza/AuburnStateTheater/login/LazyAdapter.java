/*
 * Shows a list of SearchUserBean entries as rows with a bold user name, an image fetched through
 * ImageLoader, and a checkbox. The selection is not stored in the adapter but in the static
 * LoginActivity.chkBoxArrayList, which holds user IDs as strings. Tapping either the checkbox or
 * the whole row toggles the row's ID in that list. Every getView call then rebuilds the checkbox
 * state from the list, so a reused row view shows the state of the user it now displays. The data
 * list is the caller's own list, so its owner changes it and then calls notifyDataSetChanged.
 */
package com.jaldeza.AuburnStateTheater.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.AuburnStateTheater.BootStrapActivity;
import com.jaldeza.AuburnStateTheater.R;
import com.jaldeza.model.SearchUserBean;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The same list object the caller passed in, with no copy made, so getCount and getItem always
     * see the caller's current contents.
     */
    private ArrayList<SearchUserBean> data;

    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    View vi;
    ImageView image;
    LinearLayout searchTecherSingleRow;
    String mTag;

    public LazyAdapter(Activity a, ArrayList<SearchUserBean> d, String tag) {
        activity = a;
        data = d;
        mTag = tag;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loader is built from the application context rather than the activity itself.
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the ID, so an ID names a row slot rather than a user and changes
        // whenever the data list is refiltered.
        return position;
    }
    View buttonView;

    /**
     * Reuses convertView when the list supplies one and inflates a new row otherwise. The vi,
     * image and searchTecherSingleRow fields are overwritten on each call, so they only ever refer
     * to the row built most recently.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        vi=convertView;

        if(convertView==null) {
            vi = inflater.inflate(R.layout.search_teacher_row_view, null);
        }
        TextView text=(TextView)vi.findViewById(R.id.textRow);

        text.setTypeface(BootStrapActivity.robotoNormal, Typeface.BOLD);
        image = (ImageView) vi.findViewById(R.id.search_teacher_roundImage);
        searchTecherSingleRow =(LinearLayout) vi.findViewById(R.id.searchteacherfullrow);
        final CheckBox chkBox = (CheckBox) vi.findViewById(R.id.chkBox);
        text.setText(data.get(position).getUserName());

        imageLoader.DisplayImage(data.get(position).getImageURL(), image);
        // By the time this listener runs, the platform has already flipped the box. The listener
        // only mirrors that change into chkBoxArrayList: if the ID is there, it removes the first
        // entry that matches ignoring case, and otherwise it appends the ID. For example, user ID
        // 42 is stored as "42".
        chkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonView = v;
                hideSoftKeyBoard();
                if (LoginActivity.chkBoxArrayList.contains("" + data.get(position).getUserID())) {


                    for (int i = 0; i < LoginActivity.chkBoxArrayList.size(); i++) {

                        if (LoginActivity.chkBoxArrayList.get(i).equalsIgnoreCase(String.valueOf(data.get(position).getUserID()))) {
                            LoginActivity.chkBoxArrayList.remove(i);
                            break;
                        }
                    }

                } else {

                    LoginActivity.chkBoxArrayList.add("" + data.get(position).getUserID());

                }
            }
        });

        // A row tap flips the box by hand. setChecked does not fire the checkbox's
        // OnClickListener, so the list update below runs only once per tap and is not doubled.
        searchTecherSingleRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if(chkBox.isChecked()) {
                    chkBox.setChecked(false);
                } else {
                    chkBox.setChecked(true);
                }

                if(LoginActivity.chkBoxArrayList.contains(""+data.get(position).getUserID())){


                    for(int i=0; i<LoginActivity.chkBoxArrayList.size(); i++){

                            if(    LoginActivity.chkBoxArrayList.get(i).equalsIgnoreCase(String.valueOf(data.get(position).getUserID()))){
                                LoginActivity.chkBoxArrayList.remove(i);
                                break;
                            }
                    }

                } else {

                    LoginActivity.chkBoxArrayList.add(""+data.get(position).getUserID());

                }
            }
        });
        // This step is needed because a recycled view keeps the checked state of the row it showed
        // before. The box is ticked only when the ID is listed and a user with the same numeric ID
        // is also found in BootStrapActivity.searchUserBeans. If the ID is not listed, the box is
        // cleared.
        try{
            if(LoginActivity.chkBoxArrayList.contains(""+data.get(position).getUserID())) {
                for (int i = 0; i < BootStrapActivity.searchUserBeans.size(); i++) {
                    if (BootStrapActivity.searchUserBeans.get(i).getUserID() == data.get(position).getUserID()) {
                        chkBox.setChecked(true);
                        break;
                    }
                }

            } else {
                chkBox.setChecked(false);
            }
        } catch (Exception e){

        }


        return vi;
    }


    /**
     * Hides the keyboard for the view that currently has focus, and does nothing when no view has
     * focus.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) ((Activity) activity).getSystemService(activity.INPUT_METHOD_SERVICE);

        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
