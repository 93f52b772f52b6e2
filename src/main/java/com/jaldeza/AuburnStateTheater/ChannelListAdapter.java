/*
 * Shows each channel as a checkbox row whose checked state is kept in
 * BootStrapActivity.mCheckStates, keyed by row position, rather than in the views. Mandatory
 * channels are forced checked and disabled. User changes write to that shared state and keep
 * ChannelActivity's select-all box and button colour in step: blue once any row is checked, grey
 * when none are.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldeza.model.DataResponse;
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<DataResponse.Channel> {

    Context context;
    /**
     * Used only for its size, which bounds the all-checked and all-unchecked scans.
     */
    List<DataResponse.Channel> checkBoxList = null;
    private LayoutInflater inflater;

    public ChannelListAdapter(Context context, List<DataResponse.Channel> checkBoxList) {
        super(context,R.layout.checkbox_row,checkBoxList);
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.checkBoxList=checkBoxList;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View mView = convertView;
        if (mView == null) {
            ((Activity)context).getLayoutInflater();
            mView = inflater.inflate(R.layout.checkbox_row, parent, false);
            holder = new ViewHolder();
            holder.cb = (CheckBox) mView.findViewById(R.id.checkBox1);
            holder.tv = (TextView) mView.findViewById(R.id.textView1);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        holder.cb.setTag(position);
        DataResponse.Channel chData =  getItem(position);
        holder.tv.setText(chData.Name);
        holder.tv.setTypeface(UtilityManager.Typeface(context,"Roboto-Medium"));

        if(UtilityManager.isTablet(context)) {
            holder.cb.setPadding(0,20,0,20);
            holder.tv.setPadding(0,20,0,20);
            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

        }

        holder.cb.setOnCheckedChangeListener(null);
        if (chData.IsMandatory == true){ // a mandatory channel's check box is checked and disabled.
            holder.cb.setChecked(true);
            holder.cb.setEnabled(false);
            // Recording true means mandatory rows count as checked in the all-checked scan and
            // turn the button blue during binding.
            BootStrapActivity.mCheckStates.put(position, true);

        }else{
            // The listener is detached above, so restoring the stored state does not record anything.
            holder.cb.setChecked(BootStrapActivity.mCheckStates.get(position, false));
            holder.cb.setEnabled(true);
        }
        // Binding only turns the blue button and the select-all tick on from stored state; turning
        // them off happens in the listener.
        if(BootStrapActivity.mCheckStates.get(position)){
            ChannelActivity.button.setBackgroundColor(Color.parseColor("#3266cc"));
       }
        if(isAllValuesChecked()){
            ChannelActivity.selectall.setChecked(true);
        }
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The position comes from the checkbox tag set during binding, so a recycled
                // checkbox records under its current row.
                if(isChecked){
                    BootStrapActivity.mCheckStates.put((Integer) buttonView.getTag(), isChecked);
                    ChannelActivity.button.setBackgroundColor(Color.parseColor("#3266cc"));

                    if(isAllValuesChecked()){
                        ChannelActivity.selectall.setChecked(isChecked);
                    }


                } else{
                    // Any uncheck clears select-all first, then records the state; the button
                    // turns grey only when no position in the list is checked.
                    ChannelActivity.selectall.setChecked(isChecked);
                    BootStrapActivity.mCheckStates.put((Integer) buttonView.getTag(), isChecked);

                    if(isAllValuesUnChecked()){

                        ChannelActivity.button.setBackgroundColor(Color.parseColor("#999999"));
                    }
                }

            }
        });
        return mView;
    }

    /**
     * These helpers read and write only the shared state and redraw nothing; for example toggle(3)
     * on an unset position stores true, and the list must be refreshed to show it.
     */
    public boolean isChecked(int position) {
        return BootStrapActivity.mCheckStates.get(position, false);
    }

    public void setChecked(int position, boolean isChecked) {
        BootStrapActivity.mCheckStates.put(position, isChecked);


    }

    public void toggle(int position) {
        setChecked(position, !isChecked(position));
    }

    /**
     * Checks positions 0 to size-1; an empty list counts as all checked and also as all unchecked.
     */
    protected boolean isAllValuesChecked(){
        for (int i=0;i<checkBoxList.size();i++){
            if (!BootStrapActivity.mCheckStates.get(i)){
                return false;
            }
        }
        return true;
    }
    protected boolean isAllValuesUnChecked(){
        for (int i=0;i<checkBoxList.size();i++){
            if (BootStrapActivity.mCheckStates.get(i)){
                return false;
            }
        }
        return true;
    }

    static class ViewHolder {

        CheckBox cb;
        TextView tv;

    }


}
