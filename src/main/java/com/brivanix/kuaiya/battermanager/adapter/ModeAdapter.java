/*
 * Fills a RecyclerView with power-saving modes, with a banner ad row at position 0 and each entry
 * of the modes list one row later. Tapping a mode row opens a detail dialog that lists the mode's
 * settings. On Apply, that dialog applies the mode through BatteryState and stores it in
 * ModePreferences as the selected, active mode. Long-pressing a deletable mode opens a confirm
 * dialog that removes it from the list and from ModeStore. Both dialogs end with
 * notifyDataSetChanged, so the check icons and the row set follow the stored selection. The modes
 * list is held by reference, so a delete also changes the caller's list in place.
 */
package com.brivanix.kuaiya.battermanager.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.google.gson.Gson;
import com.tools.doc.battery.R;

import app.promo.AdHelper;
import app.promo.BatteryState;
import app.promo.DisplayUtils;
import app.promo.ModePreferences;
import app.promo.ModeStore;

import java.util.ArrayList;

/**
 * Holds the host activity, used for inflating, reading preferences and building dialogs, plus the
 * mode list; the constructor keeps both references as given and copies neither.
 */
public class ModeAdapter extends RecyclerView.Adapter{
    private Activity activity = null;
    private ArrayList<Advance_Mode_data> modes = null;
    public ModeAdapter(Activity activity, ArrayList<Advance_Mode_data> modes){
        this.activity = activity;
        this.modes = modes;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createModeViewHolder(parent,viewType);
    }

    /**
     * viewType 1 inflates the ad layout into an AdModeViewHolder, and any other value inflates a
     * mode row. The ad holder still runs the ModeViewHolder lookups, and findViewById returns null
     * for ids the ad layout lacks, so its mode fields are never touched when binding row 0.
     */
    public ModeViewHolder createModeViewHolder(ViewGroup parent, int viewType){
        ModeViewHolder holder;
        if(viewType == 0){
            View view = LayoutInflater.from(activity).inflate(R.layout.mode_item_layout, parent,false);
            holder = new ModeViewHolder(view);
        }
        else{
            View view = LayoutInflater.from(activity).inflate(R.layout.google_ad, parent,false);
            holder = new AdModeViewHolder(view);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for both row kinds because AdModeViewHolder extends ModeViewHolder.
        bindModeViewHolder((ModeViewHolder)holder,position);
    }
    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 1, the ad. createModeViewHolder keys on these same values, so
        // changing one side means changing the other.
        if(position == 0){
            return 1;
        }else {
            return 0;
        }
    }

    public void bindModeViewHolder(final ModeViewHolder holder , int position){

        // Row 0 is the ad, so mode rows read modes.get(position - 1): row 1 shows the first mode
        // and row 4 the fourth.
        if(position == 0){
            loadAdView(holder);
        }else{

            final Advance_Mode_data mode = modes.get(position-1);
            if(mode != null){
                holder.titleView.setText(mode.getName());
            }
            // Each bind sets fresh listeners that capture this row's mode, replacing the ones left
            // from the holder's previous position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModeDialog(mode);
                }
            });
            // Ids -2 to -5 are protected, as are the ids ModePreferences returns for the default
            // and custom modes. Only other ids reach the delete dialog. For protected ids the long
            // press returns false and is left unhandled.
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // built-in modes cannot be deleted
                    if( mode.getId() != -2 &&  mode.getId() != -4 &&  mode.getId() != -3  && mode.getId() != -5 &&  mode.getId() !=  ModePreferences.getDefaultModeId(activity) && mode.getId() != ModePreferences.getCustomModeId(activity)) {
                        showDeleteDialog(holder, mode);
                        // Consumed, so the click does not also open the mode dialog.
                        return true;
                    }
                    return false;
                }
            });
            // Reset to unchecked before testing the selection, since a recycled holder may still
            // show the check from another mode. Only the mode whose id equals the stored selected
            // id is marked.
            holder.powerIcon.setImageResource(R.drawable.check_no);
            if( ModePreferences.getSelectedModeId(activity) == mode.getId()){
                holder.powerIcon.setImageResource(R.drawable.check_yes);
            }

            // Ids -1 to -5 get fixed summary texts, and -2 to -5 also get their own icon. Any
            // other id gets the generic summary. The rest show no icon: cleared first, since
            // holders are recycled.
            holder.userIcon.setBackgroundResource(0);
            if( mode.getId() == -1){
                holder.summaryView.setText(R.string.Super_Power_Saving_Mode_Data);
            }else if(mode.getId() == -2){
                holder.summaryView.setText(R.string.prolong_text);
                holder.userIcon.setBackgroundResource(R.drawable.savemode_prolong);
            }else if(mode.getId() == -3){
                holder.summaryView.setText(R.string.general_text);
                holder.userIcon.setBackgroundResource(R.drawable.savemode_general);
            }else if(mode.getId() == -4){
                holder.summaryView.setText(R.string.sleep_text);
                holder.userIcon.setBackgroundResource(R.drawable.savemode_sleep);
            }else if(mode.getId() == -5){
                holder.summaryView.setText(R.string.default_text);
                holder.userIcon.setBackgroundResource(R.drawable.savemode_default);
            }else{
                holder.summaryView.setText(R.string.mode_item_summary_text);
            }
        }
    }

    /**
     * Passes the ad row's fl_adView5 container and slot 0 to AdHelper. Any exception from the
     * lookup, the cast or the ad call is caught, so binding carries on and the row just stays
     * empty.
     */
    public void loadAdView(ModeViewHolder holder){
        try {
            AdHelper.showBannerAdSlot((FrameLayout) (holder.itemView.findViewById(R.id.fl_adView5)),0);
        }catch (Exception e){
        }

    }

    /**
     * Looks up a row's views once, so that binding only sets their contents.
     */
    class ModeViewHolder extends RecyclerView.ViewHolder{
        ImageView powerIcon;
        ImageView userIcon;
        TextView titleView;
        LinearLayout container;
        TextView summaryView;

        public ModeViewHolder(View view){
            super(view);
            powerIcon = (ImageView) view.findViewById(R.id.imgpowersave);
            userIcon = (ImageView) view.findViewById(R.id.iv_mil_user_icon);
            titleView = (TextView) view.findViewById(R.id.txtsavingmode);
            container = (LinearLayout) view.findViewById(R.id.llSuper_Power_Saving_Mode);
            summaryView = (TextView) view.findViewById(R.id.txtsavingmodedata);
        }
    }

    /**
     * Only marks the ad row and adds nothing to ModeViewHolder; keeping it a subclass lets
     * onBindViewHolder cast every holder the same way.
     */
    class AdModeViewHolder extends ModeViewHolder {

        public AdModeViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Shows a confirm dialog that names the mode. Only the positive button changes any state; the
     * negative button just dismisses the dialog.
     */
    private void showDeleteDialog(final ModeViewHolder holder, final Advance_Mode_data mode) {
        new MaterialDialog.Builder(activity)
                .backgroundColor(activity.getResources().getColor(R.color.white))
                .titleColor(activity.getResources().getColor(R.color.color_black))
                .contentColor(activity.getResources().getColor(R.color.color_black))
                .title(android.R.string.dialog_alert_title)
                .content(String.format(activity.getString(R.string.delete_dialog_message), mode.getName()))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .cancelable(true)
                .widgetColor(Color.BLUE)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // If the deleted mode is the selected one, the selection is first set
                            // to -1, no mode is marked active, and the stored default mode value
                            // is applied through BatteryState. This way the applied settings fall
                            // back to the default before the mode disappears.
                            if(ModePreferences.getSelectedModeId(activity) == mode.getId()){
                                ModePreferences.setSelectedModeId(activity,-1);
                                ModePreferences.setModeActive(activity, false);
                                BatteryState.applyMode(activity,ModePreferences.getDefaultModeValue(activity));
                            }
                            // ArrayList.remove(Object) drops the first entry equal to mode. The
                            // rows are refreshed before ModeStore deletes the stored copy.
                            modes.remove(mode);
                            notifyDataSetChanged();
                            ModeStore.getInstance(activity).deleteMode(mode);
                            dialog.dismiss();
                        }
                        if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Fills a custom view with the mode's settings, one ON or OFF label per switch, and offers
     * Apply and Cancel. The phone-and-SMS line is inverted: it reads OFF when flight mode is on.
     * Brightness is shown as the stored number followed by "%", e.g. 60 gives "60%".
     */
    private void showModeDialog(final Advance_Mode_data mode) {
        View view = LayoutInflater.from(activity).inflate(R.layout.mode_dialog_layout, null);
        ((TextView)view.findViewById(R.id.name)).setText(mode.getName());
        ((TextView)view.findViewById(R.id.mute_off)).setText(mode.isMute() ? R.string.ON : R.string.OFF);
        ((TextView)view.findViewById(R.id.phone_and_sms_off)).setText(mode.isFlight_mode() ? R.string.OFF : R.string.ON);
        ((TextView)view.findViewById(R.id.vibration_off)).setText(mode.isVibrate() ? R.string.ON : R.string.OFF);
        ((TextView)view.findViewById(R.id.wifi_off)).setText(mode.isWifi()? R.string.ON: R.string.OFF);
        ((TextView)view.findViewById(R.id.bluetooth_off)).setText(mode.isBluetooth()? R.string.ON:R.string.OFF);
        ((TextView)view.findViewById(R.id.mobile_network_off)).setText(mode.isMobiledata()? R.string.ON:R.string.OFF);
        ((TextView)view.findViewById(R.id.mobile_synchronize)).setText(mode.isSynch()? R.string.ON:R.string.OFF);
        TextView tactileView = (TextView)view.findViewById(R.id.mobile_tactile_feedback);
        // getTactile can return null. In that case the label keeps whatever text the freshly
        // inflated layout holds.
        if(mode.getTactile() != null){
            tactileView.setText(mode.getTactile()? R.string.ON:R.string.OFF);
        }
        ((TextView)view.findViewById(R.id.screenbrightness_value)).setText(mode.getBrightness()+ "%");

        // The stand-by label comes from BatteryState.standByLabels, looked up by the mode's stored
        // index.
        TextView standByTimeView = (TextView)view.findViewById(R.id.stand_by_time);
        TextView standByToggleView = (TextView)view.findViewById(R.id.stand_by_time_toggle);
        // getStandbytime indexes standByLabels, so it must be within its bounds.
        String text = BatteryState.standByLabels[mode.getStandbytime()];
        standByTimeView.setText(activity.getString(R.string.Stand_By_Time));
        standByToggleView.setText(text);
        // For the mode with DEFAULT_MODE_ID, the label shows the live system screen-off timeout
        // instead. Values below one minute are shown in whole seconds and the rest in whole
        // minutes. For example, 30000 ms gives "30 sec", and 90000 ms gives "1 min" through
        // integer division. A missing setting reads as 0 and gives "0 sec".
        if( mode.getId() == ModePreferences.DEFAULT_MODE_ID){
            int tempTime = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0 );
            if( tempTime < 60000 ){
                tempTime = tempTime/1000;
                standByToggleView.setText(tempTime+" sec");
            } else{
                tempTime = tempTime/1000/60;
                standByToggleView.setText(tempTime+" min");
            }
        }
        new MaterialDialog.Builder(activity)
                .backgroundColor(activity.getResources().getColor(R.color.white))
                .titleColor(activity.getResources().getColor(R.color.color_black))
                .contentColor(activity.getResources().getColor(R.color.color_black))
                .positiveColor(activity.getResources().getColor(R.color.color_00E1D2_main_color))
                .negativeColor(activity.getResources().getColor(R.color.color_00E1D2_main_color))
                .positiveText(R.string.dialog_apply_text)
                .negativeText(android.R.string.cancel)
                .title(mode.getName())
                .contentLineSpacing(DisplayUtils.dpToPx(1.0F))
                .contentLineSpacing(5.0F)
                .customView(view,false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // The mode with DEFAULT_MODE_ID is not applied through BatteryState.
                            // Like every other mode, it is still saved as JSON, marked as selected
                            // and marked as active.
                            if(mode.getId()!= ModePreferences.DEFAULT_MODE_ID){
                                BatteryState.applyMode(activity,mode,false,true);
                            }
                            ModePreferences.setModeJson(activity,new Gson().toJson(mode));
                            ModePreferences.setSelectedModeId(activity,mode.getId());
                            ModePreferences.setModeActive(activity, true);

                            // Rebinds all rows so the check icon moves to the newly selected mode.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                        if (which == DialogAction.NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }
    
    /**
     * Replaces the list reference and redraws every row. A null list leaves just the ad row.
     */
    public void setModes(ArrayList<Advance_Mode_data> modes) {
        this.modes = modes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
         // One extra row holds the ad at position 0: three modes give four rows, and a null list
         // gives one.
         return modes==null? 1:modes.size() + 1;
    }
}
