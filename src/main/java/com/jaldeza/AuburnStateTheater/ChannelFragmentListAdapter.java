/*
 * Binds channel rows with a name coloured by TemplateManager, a checkbox image, a lock icon for
 * protected channels and a navigation arrow for channels with children, and toggles a channel's
 * selection when its checkbox image is tapped. A tap flips the row's status and copies it into
 * BootStrapActivity.dataContentChannelDetails.Channels for that channel and for its type "2"
 * children. It then refreshes the label views that ChildListChannelFragment exposes statically.
 * Protected channels (type 3) toggle only when the database reports them unlocked; otherwise a
 * password dialog opens. The row list is a static field, so each new adapter replaces the data
 * every instance and other class reads.
 */
package com.jaldeza.AuburnStateTheater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DataResponse;
import com.jaldeza.template.TemplateManager;
import com.jaldeza.util.UtilityManager;

import java.util.List;

public class ChannelFragmentListAdapter extends ArrayAdapter<DataResponse.Channel> {

    Context context;
    /**
     * Static, so each constructor call replaces the list seen by all instances and by other
     * classes; getView and the click handler read this field rather than the adapter's own items.
     */
    public static List<DataResponse.Channel> channelList = null;

    boolean hasChild = false;
    /**
     * Caches a row's child views; it is stored as the row's plain tag, which is what the reuse
     * path reads back.
     */
    public static class ViewHolder {
        TextView tv;
        ImageView ib,lockImageView,navigation;
    }

    /**
     * The list is handed to ArrayAdapter and also published through the static channelList, so
     * both refer to the same list object.
     */
    public ChannelFragmentListAdapter(Context context, List<DataResponse.Channel> checkBoxList) {
        super(context,R.layout.channel_list_row,checkBoxList);
        this.context=context;
        channelList=checkBoxList;
    }


    /**
     * With an empty list, the one reported row makes getView call channelList.get(0), which
     * throws; the catch at the end then clears the checkbox image and hides the lock without
     * setting any text.
     */
    @Override
    public int getCount() {
        /** Always reports at least one row, even when the list is empty */
        return  channelList.size() > 0 ? channelList.size() : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder tmp, holder;
        View view;
        // A row is inflated only when there is no view to recycle; the Activity cast means the
        // adapter must be built with an Activity context.
        if (convertView == null) {
            view = ((Activity)context).getLayoutInflater().inflate(R.layout.channel_list_row, parent, false);
            holder = new ViewHolder();


            holder.ib = (ImageView) view.findViewById(R.id.channelCheckBoxAsImageView);
            holder.tv = (TextView) view.findViewById(R.id.channelTextView);
            holder.lockImageView = (ImageView) view.findViewById(R.id.lockImageView);
            holder.navigation = (ImageView) view.findViewById(R.id.navigation);


            // The holder goes in the plain tag for reuse below; the keyed tags additionally expose
            // each child view by its id.
            view.setTag(holder);
            view.setTag(R.id.channelCheckBoxAsImageView, holder.ib);
            view.setTag(R.id.channelTextView, holder.tv);
            view.setTag(R.id.lockImageView, holder.lockImageView);
            view.setTag(R.id.navigation,holder.navigation);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }


        // The old listener is cleared before the new one is attached; the handler below uses the
        // captured position, not this tag.
        holder.ib.setTag(position);
        holder.ib.setOnClickListener(null);
        try {
            // tmp is assigned exactly once so the click handler can capture this row's views.
            tmp = holder;
            holder.tv.setText(channelList.get(position).Name);
            holder.tv.setTypeface(UtilityManager.Typeface(context, "Roboto-Light"));
            holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            // The colour string comes from the template for this channel's type and id and must be
            // accepted by Color.parseColor, otherwise the catch at the end takes over.
            final String color = TemplateManager.GetChannelTextColor(context, channelList.get(position).ChannelType,channelList.get(position).Id,0);
            holder.tv.setTextColor(Color.parseColor(color));

            holder.ib.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    ImageView imageView = tmp.ib;
                    ImageView lockimage=tmp.lockImageView;
                    TextView tv=tmp.tv;

                    // Protected rows are toggled only when the database says the channel is
                    // unlocked; otherwise the password dialog opens and no status changes on this
                    // tap.
                    if(Integer.parseInt(channelList.get(position).ChannelType) == 3)
                    {
                        int status = 0;
                        DataResponse.Channel ch = channelList.get(position);

                        if (!DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(channelList.get(position).getId()))
                        {
                            TemplateManager.channelPasswordDialog(context, ch, "mainchannel");
                        }
                        else
                        {
                            // Toggle: a selected row (1) becomes 0 and the select-all image is
                            // reset to its unselected drawable; any other value becomes 1.
                            if (channelList.get(position).status == 1) {
                                status = 0;
                                channelList.get(position).setStatus(status);

                                try {
                                    ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
                                } catch (Exception ex) {
                                }
                            } else {
                                status = 1;
                                channelList.get(position).setStatus(status);
                            }

                            // Mirrors the new status into the global channel data: the entry with
                            // the same id, and every type "2" channel whose ParentId is this id,
                            // get the same value. Example: unselecting channel 7 also sets status
                            // 0 on each type "2" channel with ParentId 7.
                            for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++) {

                                if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).getId() == channelList.get(position).Id) {
                                    BootStrapActivity.dataContentChannelDetails.Channels.get(i).setStatus(status);
                                }

                                if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == channelList.get(position).Id) {
                                    if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ChannelType.equals("2")) {
                                        BootStrapActivity.dataContentChannelDetails.Channels.get(i).status = status;

                                    }
                                }
                            }
                            // The scan stops at the first row with status 0; otherwise each row
                            // sets the flag from the parent at ChildListChannelFragment.position.
                            // The result is true only when no row is 0 and that parent is not 0,
                            // and it stays true for an empty list.
                            boolean isAllChildSelected = true;
                            try{
                                for(int i=0; i<channelList.size(); i++)
                                {
                                    if(channelList.get(i).status == 0)
                                    {
                                        isAllChildSelected = false;
                                        break;
                                    }
                                    else if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status == 0)
                                    {
                                        isAllChildSelected = false;
                                    }
                                    else
                                    {
                                        isAllChildSelected = true;
                                    }
                                }

                                if(isAllChildSelected) {
                                    ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all_select));
                                }
                                else {
                                    ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
                                }
                            }
                            catch (Exception ex){}
                        }

                    }
                    else if(Integer.parseInt(channelList.get(position).ChannelType) != 2)
                    {
                        // Reached for every type except 2 and 3: the same toggle, propagation and
                        // select-all update as above, with no protection check; tapping a type 2
                        // row changes no status.
                        int status = 0;
                        if (channelList.get(position).status == 1) {
                            status = 0;
                            channelList.get(position).setStatus(status);
                            try{
                                ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
                            }catch(Exception ex){}
                        } else {
                            status = 1;
                            channelList.get(position).setStatus(status);
                        }

                        for (int i = 0; i < BootStrapActivity.dataContentChannelDetails.Channels.size(); i++) {

                            if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).getId() == channelList.get(position).Id) {
                                BootStrapActivity.dataContentChannelDetails.Channels.get(i).setStatus(status);
                            }

                            if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ParentId == channelList.get(position).Id) {
                                if (BootStrapActivity.dataContentChannelDetails.Channels.get(i).ChannelType.equals("2")) {
                                    BootStrapActivity.dataContentChannelDetails.Channels.get(i).status = status;

                                }
                            }
                        }
                        boolean isAllChildSelected = true;
                        try{
                            for(int i=0; i<channelList.size(); i++)
                            {
                                if(channelList.get(i).status == 0)
                                {
                                    isAllChildSelected = false;
                                    break;
                                }
                                else if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status == 0)
                                {
                                    isAllChildSelected = false;
                                }
                                else
                                {
                                    isAllChildSelected = true;
                                }
                            }

                            if(isAllChildSelected) {
                                ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all_select));
                            }
                            else {
                                ChildListChannelFragment.childParentLabelSelectUnselectImageView.setBackground(context.getResources().getDrawable(R.drawable.subchannels_all));
                            }
                        }
                        catch (Exception ex){}

                    }


                    // Refresh the parent label of the child list
                    try{
                        // Recolours the parent label and shows a full checkbox when the parent's
                        // status is 1, a partial one otherwise; ChildListChannelFragment.position
                        // indexes the global Channels list, and any failure, such as those static
                        // views being unset, is ignored.
                        String col=TemplateManager.GetChannelTextColor(context,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).ChannelType,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).Id,0);
                        ChildListChannelFragment.childParentLabelTextView.setTextColor(Color.parseColor(col));
                        if(BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).status == 1){
                            ChildListChannelFragment.childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxImage(context,col));
                        }else {
                            ChildListChannelFragment.childParentLabelImageView.setBackground(TemplateManager.GetCheckBoxPartialImage(getContext(),col,BootStrapActivity.dataContentChannelDetails.Channels.get(ChildListChannelFragment.position).ChannelType));
                        }
                    }catch(Exception ex){}


                    /**
                     *
                     * SET TEXT COLOR FOR EACH ACTIVE ELEMENT
                     *
                     */

                    //Change checkbox color according to template setting color
                    int channeltype = 100;
                    // channeltype stays 100 when parsing fails, so neither case below matches and
                    // the row's images are left as they were.
                    try {
                        channeltype = Integer.parseInt(channelList.get(position).ChannelType);
                    } catch (Exception ex) {
                    }

                    final String col = TemplateManager.GetChannelTextColor(context, channelList.get(position).ChannelType, channelList.get(position).Id,0);
                    Drawable checkboxImage;
                    // Recolours through the captured row views, not the view passed to onClick,
                    // which is only the checkbox image.
                    tv.setTextColor(Color.parseColor(col));

                    switch (channeltype){
                        case 1:

                            if (channelList.get(position).status == 1) {
                                checkboxImage = TemplateManager.GetCheckBoxImage(getContext(),col);
                            } else {
                                checkboxImage = TemplateManager.GetCheckBoxPartialImage(getContext(),col,channelList.get(position).ChannelType);
                            }

                            imageView.setBackground(checkboxImage);
                            lockimage.setVisibility(View.INVISIBLE);

                            break;
                        // The lock icon follows the database's protect status at the moment of the
                        // tap: open when unlocked, closed otherwise.
                        case 3: // Protected
                            if (channelList.get(position).status == 1) {
                                checkboxImage = TemplateManager.GetCheckBoxImage(getContext(),col);
                            } else {
                                checkboxImage = TemplateManager.GetCheckBoxPartialImage(getContext(),col,channelList.get(position).ChannelType);
                            }

                            imageView.setBackground(checkboxImage);
                            lockimage.setVisibility(View.VISIBLE);

                            if(DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(channelList.get(position).getId())){
                                lockimage.setBackground(context.getResources().getDrawable(R.drawable.lock_open));
                            }else {
                                lockimage.setBackground(context.getResources().getDrawable(R.drawable.lock_close));
                            }

                            break;
                    }
                }
            });


            // Initial drawing by type; a type that fails to parse keeps 100 and falls to default,
            // which only hides the lock.
            int channeltype = 100;
            try {
                channeltype = Integer.parseInt(channelList.get(position).ChannelType);
            } catch (Exception ex) {
            }

            Drawable checkboxImage;
            switch (channeltype){
                case 1:

                    if (channelList.get(position).status == 1) {
                        checkboxImage = TemplateManager.GetCheckBoxImage(getContext(),color);
                    } else {
                        checkboxImage = TemplateManager.GetCheckBoxPartialImage(getContext(),color,channelList.get(position).ChannelType);
                    }

                    holder.ib.setBackground(checkboxImage);
                    holder.lockImageView.setVisibility(View.INVISIBLE);

                    break;
                // Type 2 always gets the partial image, whatever its status.
                case 2:

                    checkboxImage = TemplateManager.GetCheckBoxPartialImage(getContext(),color,channelList.get(position).ChannelType);

                    holder.ib.setBackground(checkboxImage);
                    holder.lockImageView.setVisibility(View.INVISIBLE);
                    break;
                // Protected rows always show the lock, open when the database marks the channel
                // unlocked.
                case 3: // protected

                    if (channelList.get(position).status == 1) {
                        checkboxImage = TemplateManager.GetCheckBoxImage(getContext(),color);
                    } else {
                        checkboxImage = TemplateManager.GetCheckBoxPartialImage(getContext(),color,channelList.get(position).ChannelType);
                    }

                    holder.ib.setBackground(checkboxImage);
                    holder.lockImageView.setVisibility(View.VISIBLE);
                    if(DatabaseHelper.getmDatabaseHelperInstance(context).getChannelProtectStatus(channelList.get(position).getId())){
                        holder.lockImageView.setBackground(context.getResources().getDrawable(R.drawable.lock_open));
                    }else {
                        holder.lockImageView.setBackground(context.getResources().getDrawable(R.drawable.lock_close));
                    }
                    break;
                default:
                    holder.lockImageView.setVisibility(View.INVISIBLE);

            }


            // The navigation arrow shows only for channels that
            // TemplateManager.channelContainChild reports as having children.
            if(TemplateManager.channelContainChild(channelList.get(position).getId(), 0))
            {
                holder.navigation.setVisibility(View.VISIBLE);
            }
            else
            {

                holder.navigation.setVisibility(View.INVISIBLE);
            }



       }catch(Exception ex){
            // Any failure while binding, including an out-of-range position or an unparsable
            // colour, leaves the row with no checkbox image and no lock.
            holder.ib.setBackground(null);
            holder.lockImageView.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
